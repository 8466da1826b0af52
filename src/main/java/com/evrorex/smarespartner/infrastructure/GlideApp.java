// Stand-in for the GlideApp that Glide's annotation processor (glide compiler 4.8.0) generates for
// the app's AppGlideModule; only the entry points that the screens use.
package com.evrorex.smarespartner.infrastructure;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point of the Glide API of the app. The casts hold because the generated module
 * (com.bumptech.glide.GeneratedAppGlideModuleImpl) makes Glide build {@link GlideRequests}.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
