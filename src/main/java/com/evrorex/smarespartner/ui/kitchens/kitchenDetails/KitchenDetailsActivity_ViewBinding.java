/*
 * Looks up KitchenDetailsActivity's three views in the given root and assigns them to its fields.
 * The badge is also wired to call onBadgeClick. unbind reverses this: it nulls the fields and the
 * click listener, and it works only once per binding.
 */
package com.evrorex.smarespartner.ui.kitchens.kitchenDetails;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.views.Badge;
import com.evrorex.smarespartner.ui.views.SmaresRecyclerView;

public class KitchenDetailsActivity_ViewBinding implements Unbinder
{
	private KitchenDetailsActivity target;

	private View badgeView;

	public KitchenDetailsActivity_ViewBinding(KitchenDetailsActivity target, View source)
	{
		this.target = target;

		target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SmaresRecyclerView.class);
		View view;
		// The badge is kept in badgeView so unbind can remove its click listener.
		view = Utils.findRequiredView(source, R.id.badge, "field 'badge' and method 'onBadgeClick'");
		target.badge = Utils.castView(view, R.id.badge, "field 'badge'", Badge.class);
		badgeView = view;
		// The debouncing listener drops rapid repeat taps before they reach onBadgeClick.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onBadgeClick(v);
			}
		});
	}

	@Override
	public void unbind()
	{
		KitchenDetailsActivity target = this.target;
		// A second unbind throws, because the target was cleared the first time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.swipeRefresh = null;
		target.recyclerView = null;
		target.badge = null;

		badgeView.setOnClickListener(null);
		badgeView = null;
	}
}
