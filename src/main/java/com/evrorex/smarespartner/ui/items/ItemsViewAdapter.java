/*
 * Shows the items of one category as rows, each with a name, an image, an availability switch and
 * a coloured indicator, and passes user switch changes to a listener. The adapter reads
 * category.getItems() on every count and bind, so it follows the live list and is not working from
 * a copy. Each holder remembers the item it last bound. onCheckedChanged compares the switch
 * against that item's availability, so switch updates made while binding do not reach the
 * listener.
 */
package com.evrorex.smarespartner.ui.items;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.infrastructure.GlideApp;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.SmaresPartnerApi;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Category;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.Item;

class ItemsViewAdapter extends RecyclerView.Adapter<ItemsViewAdapter.ItemViewHolder> {
    private final Category category;
    private final ItemChangeStateListener stateListener;

    ItemsViewAdapter(ItemChangeStateListener changeStateListener, Category category){
        this.category=category;
        stateListener=changeStateListener;
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the category and its item list must both be non-null while
        // the adapter is attached.
        return category.getItems().size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        Context context=parent.getContext();
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.item_manager_row,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position){
        holder.bind(category.getItems().get(position));
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        @BindView(R.id.imgImage)
        RoundedImageView imgImage;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.switchActive)
        Switch switchActive;
        @BindView(R.id.sessionIndicator)
        View sessionIndicator;

        private Item item;



        ItemViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is registered once and stays on the holder through reuse. That is why
            // bind sets item before it touches the switch.
            switchActive.setOnCheckedChangeListener(this);
        }

        void bind(Item item){
            this.item=item;
            txtName.setText(item.getName());
            // The switch is only set when it differs from the item. If this does fire
            // onCheckedChanged, item already holds the new value, the two compare equal, and the
            // listener is not called.
            if (switchActive.isChecked()!=item.getAvailable())
                switchActive.setChecked(item.getAvailable());

            String imageId=item.getImageId();
            // A null or empty image id shows the local placeholder. Otherwise the URL is loaded,
            // with the same placeholder shown while it loads.
            if (TextUtils.isEmpty(imageId))
                imgImage.setImageResource(R.drawable.placeholder1);
            else {
                String imageUrl= SmaresPartnerApi.with().getImageUrl(imageId);
                GlideApp.with(imgImage.getContext()).load(imageUrl).placeholder(R.drawable.placeholder1).into(imgImage);
            }

            // Available items get the pie1 colour and unavailable ones pie2. The colour is applied
            // as a SRC_ATOP tint over the indicator drawable.
            int colorId=this.item.getAvailable()?R.color.pie1: R.color.pie2;
            Drawable drawable= Utilities.getInstance().getDrawable(R.drawable.generic_indicator);
            drawable.setColorFilter(Utilities.getInstance().getColor(colorId), PorterDuff.Mode.SRC_ATOP);
            sessionIndicator.setBackground(drawable);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (stateListener==null)
                return;

            if (item.getAvailable()==isChecked) //switch has been restored
                return;

            // Turning the switch on calls onActivate and turning it off calls onDeactivate. The
            // holder is passed along with the item so the listener can work on this row.
            if (isChecked)
                stateListener.onActivate(item,this);
            else
                stateListener.onDeactivate(item,this);
        }

    }
}
