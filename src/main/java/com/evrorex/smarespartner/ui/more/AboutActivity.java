/*
 * Shows the app version and a website link, and keeps a hidden screen behind a gesture. Clicking
 * the version text switches between two version strings. Dragging a finger from the top-left
 * corner of the container down past touchSlop and back into the corner makes a long-press on the
 * version open the hidden screen. When that screen returns result code 101 or 102, this activity
 * passes the code on to its own caller and closes.
 */
package com.evrorex.smarespartner.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.ui.bases.BaseActivity;
import com.evrorex.smarespartner.utilities.Utilities;

/**
 * About activity
 */
public class AboutActivity extends BaseActivity {
    /**
     * Because this field is static, it is computed once when the class loads, so the Utilities
     * singleton must be ready by then.
     */
    private static final int touchSlop = Utilities.getInstance().getDimensionPixelSize(R.dimen.button_increase_height);
    @BindView(R.id.txtVersion)
    TextView txtVersion;

    private boolean showingAltVersion = false;
    /**
     * cornerTouched means the touch began in the corner square. sequenceArmed means the finger
     * then went below touchSlop while staying in the left strip. easterEggReady means it came back
     * into the corner after that, and only this last flag enables the long-press.
     */
    private boolean cornerTouched = false;
    private boolean sequenceArmed = false;
    private boolean easterEggReady = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 and 102 are forwarded unchanged, and this screen closes so that its caller can
        // act on them.
        if (resultCode == 101 || resultCode == 102) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        txtVersion.setText(getString(R.string.txtVersion, "3.3.4"));
    }

    @OnLongClick(R.id.txtVersion)
    public boolean onLongClick(View view) {
        // The press is consumed only after a completed gesture. Both flags are then reset, so
        // opening the screen again needs a new gesture.
        if (easterEggReady) {
            Intent intent = new Intent(this, TombRaiderActivity.class);
            startActivityForResult(intent, 101);
            sequenceArmed = easterEggReady = false;
            return true;
        }
        return false;
    }

    @OnTouch(R.id.container)
    public boolean onTouch(View view, MotionEvent event) {
        // For example, if touchSlop is 120 px, the corner zone is x and y below 20 px, and arming
        // needs y above 120 px.
        int sensitivity = touchSlop / 6;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any new touch starts the sequence over. cornerTouched is set only when the touch
                // lands in the corner square; otherwise it keeps its value, which ACTION_UP has
                // already cleared.
                sequenceArmed = easterEggReady = false;
                if (event.getX() < sensitivity && event.getY() < sensitivity) {
                    cornerTouched = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (cornerTouched) {
                    if (event.getX() < sensitivity) {
                        if (sequenceArmed && event.getY() < sensitivity) {
                            easterEggReady = true;
                        } else if (event.getY() > touchSlop) {
                            sequenceArmed = true;
                        }
                    } else {
                        // Moving out of the left strip at any point cancels the whole gesture.
                        cornerTouched = sequenceArmed = easterEggReady = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                cornerTouched = false;
                // Lifting the finger keeps a completed gesture ready for the long-press, but drops
                // one that was only armed.
                if (!easterEggReady) {
                    sequenceArmed = false;
                }
                break;
        }
        // The method returns true for every event, so the container keeps receiving the rest of
        // each gesture after ACTION_DOWN.
        return true;
    }

    @OnClick(R.id.txtVersion)
    public void onVersionClick() {
        // The text alternates on each click: the first click shows the numeric value, and the next
        // one shows the version name again.
        String version = showingAltVersion ? "3.3.4" : String.valueOf(91903034);
        txtVersion.setText(getString(R.string.txtVersion, version));
        showingAltVersion = !showingAltVersion;
    }

    @OnClick(R.id.txtLink)
    public void openWebsite() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
        startActivity(browserIntent);
    }
}
