/*
 * Subclass of Glide's RequestOptions whose chain methods return GlideOptions, so a chain such as
 * placeholder(r).override(100, 100) keeps the subclass type. Each method calls the base
 * implementation and casts its result. This relies on the base returning an object of this runtime
 * class. The methods are final, so further subclasses cannot change this return behaviour.
 */
package com.evrorex.smarespartner.infrastructure;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls keep returning {@link GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Glide scales the target size by this factor, e.g. 0.5 loads an image at half the view's
     * size.
     */
    public final GlideOptions sizeMultiplier(float multiplier) {
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    public final GlideOptions placeholder(int value) {
        return (GlideOptions) super.placeholder(value);
    }

    /**
     * Width and height are the target size in pixels, replacing the size Glide would take from the
     * view.
     */
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    /**
     * The generic signature ties the value's type to the option.
     */
    public final <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    /**
     * This accepts only Bitmap transformations.
     */
    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    public final GlideOptions apply(RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    public final GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * The strategy decides whether source data, transformed results, both or neither are written
     * to the disk cache.
     */
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    /**
     * Cloning follows the same cast rule and yields a GlideOptions.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }
}
