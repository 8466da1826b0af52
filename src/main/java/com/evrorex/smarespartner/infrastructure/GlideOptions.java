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
     * Each named method casts the superclass result to GlideOptions, and the cast throws
     * ClassCastException if that result is of another class.
     */
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.a();
    }

    public final GlideOptions firstPreset() {
        return (GlideOptions) super.d();
    }

    public final GlideOptions secondPreset() {
        return (GlideOptions) super.e();
    }

    public final GlideOptions thirdPreset() {
        return (GlideOptions) super.f();
    }

    public final GlideOptions fourthPreset() {
        return (GlideOptions) super.g();
    }

    public final GlideOptions fifthPreset() {
        return (GlideOptions) super.h();
    }

    public final GlideOptions sixthPreset() {
        return (GlideOptions) super.i();
    }

    /**
     * The overrides hand back to the named methods, which call super rather than these overrides.
     * So there is no loop, and calls through a RequestOptions reference still return a
     * GlideOptions at runtime.
     */
    @Override
    public RequestOptions a() {
        return cloneOptions();
    }

    @Override
    public RequestOptions a(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public RequestOptions a(int value) {
        return intOption(value);
    }

    @Override
    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    @Override
    public RequestOptions a(Option option, Object value) {
        return set(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return bitmapTransformation(transformation);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestOptions a(boolean flag) {
        return firstToggle(flag);
    }

    @Override
    public RequestOptions b(Key key) {
        return signature(key);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return decode(resourceClass);
    }

    @Override
    public RequestOptions b(boolean flag) {
        return secondToggle(flag);
    }

    public final GlideOptions sizeMultiplier(float multiplier) {
        return (GlideOptions) super.a(multiplier);
    }

    public final GlideOptions intOption(int value) {
        return (GlideOptions) super.a(value);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    /**
     * The generic signature ties the value's type to the option. The raw override with the same
     * parameters accepts any Object.
     */
    public final <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.a(option, value);
    }

    /**
     * This accepts only Bitmap transformations, while the raw override accepts any Transformation
     * and passes it through.
     */
    public final GlideOptions bitmapTransformation(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public final GlideOptions apply(RequestOptions options) {
        return (GlideOptions) super.a(options);
    }

    public final GlideOptions signature(Key key) {
        return (GlideOptions) super.b(key);
    }

    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.b(strategy);
    }

    public final GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.b(resourceClass);
    }

    public final GlideOptions firstToggle(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    /**
     * Cloning goes through cloneOptions, so it follows the same cast rule and yields a
     * GlideOptions.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions d() {
        return firstPreset();
    }

    public final GlideOptions secondToggle(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    public RequestOptions e() {
        return secondPreset();
    }

    @Override
    public RequestOptions f() {
        return thirdPreset();
    }

    @Override
    public RequestOptions g() {
        return fourthPreset();
    }

    @Override
    public RequestOptions h() {
        return fifthPreset();
    }

    @Override
    public RequestOptions i() {
        return sixthPreset();
    }
}
