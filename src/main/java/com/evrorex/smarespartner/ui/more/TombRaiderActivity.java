package com.evrorex.smarespartner.ui.more;

import android.os.Bundle;
import android.view.View;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseActivity;

/**
 * Hidden screen behind the About gesture: returns 101 to sign in to the demo account or 102 to
 * sign in to the monitor account.
 */
public class TombRaiderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tomb_raider);
        findViewById(R.id.btnDemo).setOnClickListener(this::onAccountClick);
        findViewById(R.id.btnMonitor).setOnClickListener(this::onAccountClick);
    }

    private void onAccountClick(View view) {
        setResult(view.getId() == R.id.btnDemo ? 101 : 102);
        finish();
    }
}
