/*
 * Glide request options subclass whose overrides each call the parent and cast the result back, so
 * chained calls on default options keep this type. TypedRequestManager.setRequestOptions wraps
 * other options objects in an instance of it, copying them in through applyOptions.
 */
package app.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class TypedRequestOptions extends RequestOptions {
    /**
     * Same as apply, but typed for RequestOptions; used to copy an existing options object into a
     * fresh instance.
     */
    public TypedRequestOptions applyOptions(RequestOptions requestOptions) {
        return (TypedRequestOptions) super.apply(requestOptions);
    }

    /**
     * With autoClone on, changing locked options makes a copy instead of throwing.
     */
    public TypedRequestOptions autoClone() {
        return (TypedRequestOptions) super.autoClone();
    }

    public TypedRequestOptions centerCrop() {
        return (TypedRequestOptions) super.centerCrop();
    }

    public TypedRequestOptions centerInside() {
        return (TypedRequestOptions) super.centerInside();
    }

    public TypedRequestOptions circleCrop() {
        return (TypedRequestOptions) super.circleCrop();
    }

    /**
     * The cast relies on the parent's copy keeping this runtime class.
     */
    public TypedRequestOptions clone() {
        return (TypedRequestOptions) super.clone();
    }

    /**
     * decode sets the resource class that the request decodes into.
     */
    public TypedRequestOptions decode(Class<?> cls) {
        return (TypedRequestOptions) super.decode(cls);
    }

    public TypedRequestOptions disallowHardwareConfig() {
        return (TypedRequestOptions) super.disallowHardwareConfig();
    }

    public TypedRequestOptions format(DecodeFormat decodeFormat) {
        return (TypedRequestOptions) super.format(decodeFormat);
    }

    /**
     * frame sets which video frame is decoded, in microseconds.
     */
    public TypedRequestOptions frame(long j) {
        return (TypedRequestOptions) super.frame(j);
    }

    public TypedRequestOptions error(@Nullable Drawable drawable) {
        return (TypedRequestOptions) super.error(drawable);
    }

    public TypedRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (TypedRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * An error resource id is drawn when the load fails.
     */
    public TypedRequestOptions error(@DrawableRes int i) {
        return (TypedRequestOptions) super.error(i);
    }

    /**
     * fallback is drawn instead when the model is null.
     */
    public TypedRequestOptions fallback(@DrawableRes int i) {
        return (TypedRequestOptions) super.fallback(i);
    }

    /**
     * set stores a value for a decoder or encoder option, keyed by the option.
     */
    public <T> TypedRequestOptions set(Option<T> option, T t) {
        return (TypedRequestOptions) super.set(option, t);
    }

    public TypedRequestOptions theme(Resources.Theme theme) {
        return (TypedRequestOptions) super.theme(theme);
    }

    /**
     * Optional transforms apply only to the given resource class and skip any other class.
     */
    public <Y> TypedRequestOptions optionalTransform(Class<Y> cls, Transformation<Y> transformation) {
        return (TypedRequestOptions) super.optionalTransform(cls, transformation);
    }

    /**
     * override fixes the decode size, so 200 and 100 decode to 200x100 regardless of the view.
     */
    public TypedRequestOptions override(int i, int i2) {
        return (TypedRequestOptions) super.override(i, i2);
    }

    public TypedRequestOptions fallback(@Nullable Drawable drawable) {
        return (TypedRequestOptions) super.fallback(drawable);
    }

    public TypedRequestOptions priority(Priority priority) {
        return (TypedRequestOptions) super.priority(priority);
    }

    public TypedRequestOptions optionalCenterInside() {
        return (TypedRequestOptions) super.optionalCenterInside();
    }

    public TypedRequestOptions optionalCircleCrop() {
        return (TypedRequestOptions) super.optionalCircleCrop();
    }

    public TypedRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (TypedRequestOptions) super.optionalTransform(transformation);
    }

    public TypedRequestOptions encodeFormat(Bitmap.CompressFormat compressFormat) {
        return (TypedRequestOptions) super.encodeFormat(compressFormat);
    }

    /**
     * A single value is used for both width and height.
     */
    public TypedRequestOptions override(int i) {
        return (TypedRequestOptions) super.override(i);
    }

    public TypedRequestOptions placeholder(@DrawableRes int i) {
        return (TypedRequestOptions) super.placeholder(i);
    }

    public TypedRequestOptions placeholder(@Nullable Drawable drawable) {
        return (TypedRequestOptions) super.placeholder(drawable);
    }

    /**
     * lock makes later option calls throw unless autoClone is set.
     */
    public TypedRequestOptions lock() {
        return (TypedRequestOptions) super.lock();
    }

    /**
     * encodeQuality runs from 0 to 100 and applies when bitmaps are compressed for the disk cache.
     */
    public TypedRequestOptions encodeQuality(int i) {
        return (TypedRequestOptions) super.encodeQuality(i);
    }

    /**
     * apply copies the other object's settings into this one, and settings set there replace the
     * same settings here.
     */
    public TypedRequestOptions apply(BaseRequestOptions<?> baseRequestOptions) {
        return (TypedRequestOptions) super.apply(baseRequestOptions);
    }

    public TypedRequestOptions signature(Key key) {
        return (TypedRequestOptions) super.signature(key);
    }

    /**
     * sizeMultiplier must be between 0 and 1, so 0.5 on a 400-pixel target decodes at 200.
     */
    public TypedRequestOptions sizeMultiplier(float f) {
        return (TypedRequestOptions) super.sizeMultiplier(f);
    }

    public TypedRequestOptions transform(Transformation<Bitmap> transformation) {
        return (TypedRequestOptions) super.transform(transformation);
    }

    /**
     * Several transformations run one after another, in the order given.
     */
    public TypedRequestOptions transform(Transformation<Bitmap>... transformationArr) {
        return (TypedRequestOptions) super.transform(transformationArr);
    }

    /**
     * transforms is the same as transform with several transformations.
     */
    public TypedRequestOptions transforms(Transformation<Bitmap>... transformationArr) {
        return (TypedRequestOptions) super.transforms(transformationArr);
    }

    public <Y> TypedRequestOptions transform(Class<Y> cls, Transformation<Y> transformation) {
        return (TypedRequestOptions) super.transform(cls, transformation);
    }

    /**
     * useAnimationPool runs animated resources on a separate thread pool.
     */
    public TypedRequestOptions useAnimationPool(boolean z) {
        return (TypedRequestOptions) super.useAnimationPool(z);
    }

    /**
     * useUnlimitedSourceGeneratorsPool lets source loads run on a pool without a thread limit.
     */
    public TypedRequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return (TypedRequestOptions) super.useUnlimitedSourceGeneratorsPool(z);
    }

    public TypedRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (TypedRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public TypedRequestOptions dontAnimate() {
        return (TypedRequestOptions) super.dontAnimate();
    }

    public TypedRequestOptions dontTransform() {
        return (TypedRequestOptions) super.dontTransform();
    }

    /**
     * When true, a request that misses the caches fails instead of reaching the source.
     */
    public TypedRequestOptions onlyRetrieveFromCache(boolean z) {
        return (TypedRequestOptions) super.onlyRetrieveFromCache(z);
    }

    public TypedRequestOptions optionalCenterCrop() {
        return (TypedRequestOptions) super.optionalCenterCrop();
    }

    /**
     * optionalFitCenter scales to fit inside the target and skips resources it cannot transform.
     */
    public TypedRequestOptions optionalFitCenter() {
        return (TypedRequestOptions) super.optionalFitCenter();
    }

    public TypedRequestOptions skipMemoryCache(boolean z) {
        return (TypedRequestOptions) super.skipMemoryCache(z);
    }

    public TypedRequestOptions fitCenter() {
        return (TypedRequestOptions) super.fitCenter();
    }

    /**
     * timeout is in milliseconds.
     */
    public TypedRequestOptions timeout(int i) {
        return (TypedRequestOptions) super.timeout(i);
    }
}
