/*
 * Glide request builder whose overrides each call the parent method and cast the result back to
 * this type, so chained option calls keep returning TypedRequestBuilder. Instances come from
 * TypedRequestManager.as, or from the copy constructor when a download-only request is derived.
 * Each cast relies on the parent returning this builder or a copy with the same runtime class.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

public final class TypedRequestBuilder extends RequestBuilder {
    /**
     * Used by TypedRequestManager.as to start a builder for the requested resource class.
     */
    public TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<?> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    /**
     * Copies the settings of another builder while switching the resource class, as
     * getDownloadOnlyRequest does for File.
     */
    public TypedRequestBuilder(Class<?> cls, RequestBuilder<?> requestBuilder) {
        super(cls, requestBuilder);
    }

    /**
     * Once autoClone is set, an option call on a locked builder changes a copy rather than
     * failing.
     */
    public TypedRequestBuilder autoClone() {
        return (TypedRequestBuilder) super.autoClone();
    }

    /**
     * centerCrop scales the image to fill the target and crops the overflow.
     */
    public TypedRequestBuilder centerCrop() {
        return (TypedRequestBuilder) super.centerCrop();
    }

    /**
     * centerInside scales down only as needed to fit, and never scales up.
     */
    public TypedRequestBuilder centerInside() {
        return (TypedRequestBuilder) super.centerInside();
    }

    /**
     * circleCrop crops the image to a circle after centering it.
     */
    public TypedRequestBuilder circleCrop() {
        return (TypedRequestBuilder) super.circleCrop();
    }

    /**
     * The cast relies on the parent's copy keeping the runtime class of this builder.
     */
    public TypedRequestBuilder clone() {
        return (TypedRequestBuilder) super.clone();
    }

    public TypedRequestBuilder decode(Class cls) {
        return (TypedRequestBuilder) super.decode(cls);
    }

    public TypedRequestBuilder disallowHardwareConfig() {
        return (TypedRequestBuilder) super.disallowHardwareConfig();
    }

    /**
     * format sets the preferred bitmap config for decoding.
     */
    public TypedRequestBuilder format(DecodeFormat decodeFormat) {
        return (TypedRequestBuilder) super.format(decodeFormat);
    }

    /**
     * frame picks which video frame to decode, given in microseconds.
     */
    public TypedRequestBuilder frame(long j) {
        return (TypedRequestBuilder) super.frame(j);
    }

    public TypedRequestBuilder error(Drawable drawable) {
        return (TypedRequestBuilder) super.error(drawable);
    }

    public TypedRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
        return (TypedRequestBuilder) super.downsample(downsampleStrategy);
    }

    /**
     * listener replaces any listeners set before, while addListener below appends to them.
     */
    public TypedRequestBuilder listener(RequestListener requestListener) {
        return (TypedRequestBuilder) super.listener(requestListener);
    }

    /**
     * An error builder starts that second request when this one fails.
     */
    public TypedRequestBuilder error(RequestBuilder requestBuilder) {
        return (TypedRequestBuilder) super.error(requestBuilder);
    }

    public TypedRequestBuilder transition(TransitionOptions transitionOptions) {
        return (TypedRequestBuilder) super.transition(transitionOptions);
    }

    public TypedRequestBuilder addListener(RequestListener requestListener) {
        return (TypedRequestBuilder) super.addListener(requestListener);
    }

    public TypedRequestBuilder error(int i) {
        return (TypedRequestBuilder) super.error(i);
    }

    /**
     * fallback is shown when the loaded model is null.
     */
    public TypedRequestBuilder fallback(int i) {
        return (TypedRequestBuilder) super.fallback(i);
    }

    public TypedRequestBuilder optionalTransform(Class cls, Transformation transformation) {
        return (TypedRequestBuilder) super.optionalTransform(cls, transformation);
    }

    /**
     * Derives a File-typed builder from this one and applies Glide's download-only options, so the
     * data is fetched into the disk cache rather than decoded.
     */
    public RequestBuilder getDownloadOnlyRequest() {
        return (TypedRequestBuilder) ((TypedRequestBuilder) new TypedRequestBuilder(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS));
    }

    /**
     * A single size sets both width and height to that value.
     */
    public TypedRequestBuilder override(int i) {
        return (TypedRequestBuilder) super.override(i);
    }

    public TypedRequestBuilder override(int i, int i2) {
        return (TypedRequestBuilder) super.override(i, i2);
    }

    /**
     * placeholder is shown while the load is running.
     */
    public TypedRequestBuilder placeholder(int i) {
        return (TypedRequestBuilder) super.placeholder(i);
    }

    public TypedRequestBuilder thumbnail(@Nullable RequestBuilder requestBuilder) {
        return (TypedRequestBuilder) super.thumbnail(requestBuilder);
    }

    public final TypedRequestBuilder thumbnail(@Nullable RequestBuilder[] requestBuilderArr) {
        return (TypedRequestBuilder) super.thumbnail(requestBuilderArr);
    }

    public TypedRequestBuilder transform(Transformation[] transformationArr) {
        return (TypedRequestBuilder) super.transform(transformationArr);
    }

    public TypedRequestBuilder transforms(Transformation[] transformationArr) {
        return (TypedRequestBuilder) super.transforms(transformationArr);
    }

    public final TypedRequestBuilder load(Bitmap bitmap) {
        return (TypedRequestBuilder) super.load(bitmap);
    }

    public final TypedRequestBuilder set(Option option, Object obj) {
        return (TypedRequestBuilder) super.set(option, obj);
    }

    public final TypedRequestBuilder theme(Resources.Theme theme) {
        return (TypedRequestBuilder) super.theme(theme);
    }

    public final TypedRequestBuilder transform(Class cls, Transformation transformation) {
        return (TypedRequestBuilder) super.transform(cls, transformation);
    }

    public TypedRequestBuilder error(@Nullable Object obj) {
        return (TypedRequestBuilder) super.error(obj);
    }

    /**
     * A float thumbnail loads the same model at that fraction of the target size, for example 0.25
     * for a quarter.
     */
    public TypedRequestBuilder thumbnail(float f) {
        return (TypedRequestBuilder) super.thumbnail(f);
    }

    public TypedRequestBuilder load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder) super.load(drawable);
    }

    public TypedRequestBuilder load(@Nullable String str) {
        return (TypedRequestBuilder) super.load(str);
    }

    public TypedRequestBuilder load(@Nullable Uri uri) {
        return (TypedRequestBuilder) super.load(uri);
    }

    public TypedRequestBuilder load(@Nullable File file) {
        return (TypedRequestBuilder) super.load(file);
    }

    /**
     * An Integer is read as a resource id.
     */
    public TypedRequestBuilder load(@Nullable Integer num) {
        return (TypedRequestBuilder) super.load(num);
    }

    public TypedRequestBuilder load(@Nullable URL url) {
        return (TypedRequestBuilder) super.load(url);
    }

    public TypedRequestBuilder load(@Nullable byte[] bArr) {
        return (TypedRequestBuilder) super.load(bArr);
    }

    /**
     * The Object overload takes any model type that Glide has a loader for.
     */
    public TypedRequestBuilder load(@Nullable Object obj) {
        return (TypedRequestBuilder) super.load(obj);
    }

    public TypedRequestBuilder fallback(@Nullable Drawable drawable) {
        return (TypedRequestBuilder) super.fallback(drawable);
    }

    public TypedRequestBuilder priority(Priority priority) {
        return (TypedRequestBuilder) super.priority(priority);
    }

    /**
     * Optional transforms skip resource types that have no matching transformation instead of
     * failing.
     */
    public TypedRequestBuilder optionalCenterInside() {
        return (TypedRequestBuilder) super.optionalCenterInside();
    }

    public TypedRequestBuilder optionalCircleCrop() {
        return (TypedRequestBuilder) super.optionalCircleCrop();
    }

    public TypedRequestBuilder optionalTransform(Transformation transformation) {
        return (TypedRequestBuilder) super.optionalTransform(transformation);
    }

    public TypedRequestBuilder encodeFormat(Bitmap.CompressFormat compressFormat) {
        return (TypedRequestBuilder) super.encodeFormat(compressFormat);
    }

    public TypedRequestBuilder thumbnail(@Nullable List list) {
        return (TypedRequestBuilder) super.thumbnail(list);
    }

    public TypedRequestBuilder placeholder(@Nullable Drawable drawable) {
        return (TypedRequestBuilder) super.placeholder(drawable);
    }

    /**
     * After lock, option calls throw unless autoClone was set.
     */
    public TypedRequestBuilder lock() {
        return (TypedRequestBuilder) super.lock();
    }

    /**
     * encodeQuality takes 0 to 100 for compressing bitmaps written to the disk cache.
     */
    public TypedRequestBuilder encodeQuality(int i) {
        return (TypedRequestBuilder) super.encodeQuality(i);
    }

    /**
     * apply merges the settings of another options object into this builder.
     */
    public TypedRequestBuilder apply(BaseRequestOptions baseRequestOptions) {
        return (TypedRequestBuilder) super.apply(baseRequestOptions);
    }

    public TypedRequestBuilder signature(Key key) {
        return (TypedRequestBuilder) super.signature(key);
    }

    /**
     * sizeMultiplier scales the target size, so 0.5 on a 200x100 view decodes at 100x50.
     */
    public TypedRequestBuilder sizeMultiplier(float f) {
        return (TypedRequestBuilder) super.sizeMultiplier(f);
    }

    public TypedRequestBuilder transform(Transformation transformation) {
        return (TypedRequestBuilder) super.transform(transformation);
    }

    public TypedRequestBuilder useAnimationPool(boolean z) {
        return (TypedRequestBuilder) super.useAnimationPool(z);
    }

    public TypedRequestBuilder useUnlimitedSourceGeneratorsPool(boolean z) {
        return (TypedRequestBuilder) super.useUnlimitedSourceGeneratorsPool(z);
    }

    /**
     * diskCacheStrategy chooses whether source data, decoded results, both or neither are kept on
     * disk.
     */
    public TypedRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (TypedRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    public TypedRequestBuilder dontAnimate() {
        return (TypedRequestBuilder) super.dontAnimate();
    }

    /**
     * dontTransform removes all transformations, including default ones.
     */
    public TypedRequestBuilder dontTransform() {
        return (TypedRequestBuilder) super.dontTransform();
    }

    /**
     * With onlyRetrieveFromCache set to true, a request that misses every cache fails rather than
     * loading from the source.
     */
    public TypedRequestBuilder onlyRetrieveFromCache(boolean z) {
        return (TypedRequestBuilder) super.onlyRetrieveFromCache(z);
    }

    public TypedRequestBuilder optionalCenterCrop() {
        return (TypedRequestBuilder) super.optionalCenterCrop();
    }

    public TypedRequestBuilder optionalFitCenter() {
        return (TypedRequestBuilder) super.optionalFitCenter();
    }

    /**
     * skipMemoryCache set to true keeps the result out of the in-memory cache.
     */
    public TypedRequestBuilder skipMemoryCache(boolean z) {
        return (TypedRequestBuilder) super.skipMemoryCache(z);
    }

    public TypedRequestBuilder fitCenter() {
        return (TypedRequestBuilder) super.fitCenter();
    }

    /**
     * timeout is in milliseconds.
     */
    public TypedRequestBuilder timeout(int i) {
        return (TypedRequestBuilder) super.timeout(i);
    }
}
