// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (its native library cannot
// load under Robolectric). A GIF resource is shown as the platform decodes it, without animation.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
