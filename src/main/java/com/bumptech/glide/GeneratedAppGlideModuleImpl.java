// Stand-in for the GeneratedAppGlideModuleImpl that Glide's annotation processor (glide compiler
// 4.8.0) generates for the app's AppGlideModule. Glide loads it by name with its no-argument
// constructor.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.evrorex.smarespartner.infrastructure.GlideRequests;
import com.evrorex.smarespartner.infrastructure.SmaresPartnerGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hands the module calls to {@link SmaresPartnerGlideModule} and makes Glide build
 * {@link GlideRequests}, so that GlideApp's casts hold.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final SmaresPartnerGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new SmaresPartnerGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle,
                    RequestManagerTreeNode treeNode, Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
