/*
 * Displays a list of kitchens in a RecyclerView and hands each holder a reference to this adapter,
 * so row taps reach whichever listener is set at that moment. The list is held by reference. The
 * owner must therefore notify the adapter after each change it makes to the list.
 */
package com.evrorex.smarespartner.ui.kitchens;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Kitchen;

import java.util.List;

public class KitchenAdapter extends RecyclerView.Adapter<KitchenViewHolder> {


    private final List<Kitchen> kitchens;

    public KitchenAdapter(List<Kitchen> kitchens){
        this.kitchens=kitchens;

    }

    /**
     * Can be null or replaced at any time, because holders read it through getListener on every
     * click.
     */
    private KitchenListener listener;
    public KitchenListener getListener() {
        return listener;
    }

    public void setListener(KitchenListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is requested for it.
        if (this.kitchens==null)
            return 0;
        return this.kitchens.size();
    }

    @Override
    public KitchenViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        Context context=parent.getContext();
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.item_kitchen,parent,false);
        // The adapter itself is given to the holder, not the listener, so a later setListener
        // still applies to rows that already exist.
        return new KitchenViewHolder(view,this);
    }

    @Override
    public void onBindViewHolder(KitchenViewHolder holder, int position){
       holder.bind(this.kitchens.get(position));
    }

}
