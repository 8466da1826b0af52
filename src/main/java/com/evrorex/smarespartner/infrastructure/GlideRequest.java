package com.evrorex.smarespartner.infrastructure;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * This class lets us call the extension methods from the {@link GlideOptions} class.
 */
@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection", "unused"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Narrows the result to GlideRequest so calls can keep chaining the typed methods of this
    // class.
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> load(Object obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @Override
    public GlideRequest<TranscodeType> load(String obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    // Options that are not GlideOptions yet are first applied onto a new GlideOptions so the
    // extension method can be called; the result replaces this.requestOptions.
    public GlideRequest<TranscodeType> placeholder(int placeholderResource) {
        this.requestOptions =
                (getMutableOptions() instanceof GlideOptions
                        ? ((GlideOptions) getMutableOptions())
                        : new GlideOptions().apply(this.requestOptions))
                        .placeholder(placeholderResource);
        return this;
    }

    // Same GlideOptions conversion as in placeholder before the transformation is set.
    public GlideRequest<TranscodeType> applyTransformation(Transformation<Bitmap> transforms) {
        this.requestOptions =
                (getMutableOptions() instanceof GlideOptions
                        ? ((GlideOptions) getMutableOptions())
                        : new GlideOptions().apply(this.requestOptions)).transform(transforms);
        return this;
    }

    // Same GlideOptions conversion as in placeholder.
    public GlideRequest<TranscodeType> dontTransform() {
        this.requestOptions =
                (getMutableOptions() instanceof GlideOptions
                        ? ((GlideOptions) getMutableOptions())
                        : new GlideOptions().apply(this.requestOptions)).dontTransform();
        return this;
    }
}
