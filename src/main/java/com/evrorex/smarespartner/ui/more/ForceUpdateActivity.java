package com.evrorex.smarespartner.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseActivity;

/**
 * Shown when the server requires a newer version; the button opens the app's store page.
 */
public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_update);
    }

    public void onUpdateAppClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }
}
