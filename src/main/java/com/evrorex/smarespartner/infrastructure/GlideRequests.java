/*
 * Makes a request manager hand out GlideRequest builders, so that the extension methods of
 * GlideOptions can be chained on any request it starts. setRequestOptions turns plain
 * RequestOptions into a GlideOptions copy, and as() builds every request as a GlideRequest.
 */
package com.evrorex.smarespartner.infrastructure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * This class lets us call the extension methods from the {@link GlideOptions} class.
 */
@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection", "unused"})
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // A plain RequestOptions is copied into a new GlideOptions, so the options stored in the
        // manager are of the extension type.
        if (!(requestOptions instanceof GlideOptions)) {
            requestOptions = new GlideOptions().apply(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes this manager together with its Glide instance and context, so the new builder
        // loads under this manager.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds because RequestManager builds bitmap, drawable and load requests through
        // as(), which here always returns a GlideRequest.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(String obj) {
        return (GlideRequest<Drawable>) super.load(obj);
    }
}
