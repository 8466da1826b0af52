/*
 * Holds one archive card. bind stores the Session and fills in the session number, total and name,
 * and a click on the card passes the stored session to the adapter's current listener. The text
 * views are found once per holder and reused when the holder is rebound to other positions.
 */
package com.evrorex.smarespartner.ui.archive;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;

public class ArchiveOrderViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener
{

    private final ArchiveAdapter adapter;

    private Session session;

    private final CardView cardView;

    @BindView(R.id.txtSessionNo)
    TextView txtSessionNo;

    @BindView(R.id.txtPlaceName)
    TextView txtPlaceName;

    @BindView(R.id.txtTotal)
    TextView txtTotal;

    public ArchiveOrderViewHolder(View itemView, ArchiveAdapter adapter)
    {
        super(itemView);
        // The inflated root must be a CardView, or this cast fails.
        this.cardView = (CardView) itemView;
        this.adapter = adapter;
        ButterKnife.bind(this, cardView);
        this.cardView.setOnClickListener(this);
    }

    public void bind(Session session)
    {
        this.session = session;

        // The receipt number gets a leading '#', so "1024" shows as "#1024".
        txtSessionNo.setText(String.format("#%s", session.getReceiptNo()));
        txtTotal.setText(Utilities.formatCurrency(session.getTotal(), true));

        txtPlaceName.setText(session.getName());
    }

    @Override
    public void onClick(View v)
    {
        // The listener is read from the adapter on every click; with none set, clicks are ignored.
        if (adapter.getListener() == null) return;
        adapter.getListener().onPlaceSelected(session);
    }
}
