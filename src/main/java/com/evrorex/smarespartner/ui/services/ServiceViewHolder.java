/*
 * Renders one service as a name, an on/off switch and a coloured status dot, and reports user
 * toggles of the switch to the adapter's listener. The switch listener is registered once in the
 * constructor and stays in place across rebinds. For that reason, bind must store the new service
 * before it touches the switch.
 */
package com.evrorex.smarespartner.ui.services;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Service;

class ServiceViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private Service service;
    private final ServiceAdapter adapter;

    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.switchActive)
    Switch switchActive;
    @BindView(R.id.sessionIndicator)
    View sessionIndicator;

    ServiceViewHolder(View itemView, ServiceAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
        switchActive.setOnCheckedChangeListener(this);
    }

    void bind(Service service) {
        this.service = service;
        txtName.setText(service.getName());
        // The service is already stored at this point, so if setChecked fires onCheckedChanged,
        // that method sees the switch and availability agree and forwards nothing. Calling
        // setChecked only when they differ avoids the callback in the common case.
        if(switchActive.isChecked() != service.getAvailable()){
            switchActive.setChecked(service.getAvailable());
        }

        // The dot is tinted pie1 when the service is available and pie2 otherwise.
        int colorRes = this.service.getAvailable() ? R.color.pie1 : R.color.pie2;
        Drawable drawable = Utilities.getInstance().getDrawable(R.drawable.generic_indicator);
        drawable.setColorFilter(Utilities.getInstance().getColor(colorRes), PorterDuff.Mode.SRC_ATOP);
        sessionIndicator.setBackground(drawable);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a switch state that differs from the stored availability counts as a user request.
        // The availability itself is not changed here.
        if(adapter.getListener() == null){
            return;
        }else if(service.getAvailable() == isChecked){
            return;
        }

        if(isChecked) {
            adapter.getListener().onActivateService(service, this);
        }else {
            adapter.getListener().onDeactivateService(service, this);
        }
    }
}
