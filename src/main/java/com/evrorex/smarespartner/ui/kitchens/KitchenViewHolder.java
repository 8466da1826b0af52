/*
 * Shows one kitchen's name in a grid cell. A tap anywhere on the cell reports the kitchen last
 * bound to the adapter's current listener. Because the holder is reused, bind replaces the stored
 * kitchen for each new position.
 */
package com.evrorex.smarespartner.ui.kitchens;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Kitchen;

public class KitchenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    @BindView(R.id.txtKitchenName )
    TextView txtKitchenName;

    private Kitchen kitchen;
    private final KitchenAdapter adapter;

    public KitchenViewHolder(View itemView, KitchenAdapter adapter) {
        super(itemView);
        this.adapter=adapter;
        ButterKnife.bind(this,itemView);
        // The whole row is clickable, not just the name text.
        itemView.setOnClickListener(this);
    }

    public void bind(Kitchen kitchen){
        this.kitchen=kitchen;
        txtKitchenName.setText(kitchen.getName());
    }

    @Override
    public void onClick(View view) {
        // The listener is fetched at click time. If none is set, the tap is ignored.
        if (this.adapter.getListener()!=null)
            this.adapter.getListener().onKitchenClick(this.kitchen);
    }
}
