/*
 * Glide request manager that hands out TypedRequestBuilder instances and keeps its default options
 * as TypedRequestOptions. Its as override is where builders are created. The asBitmap, asDrawable,
 * asFile, asGif, load and download overrides call the parent and cast the result, which holds
 * because the parent builds those requests through as. Configuration methods cast back to this
 * class so chains keep the subtype.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public final class TypedRequestManager extends RequestManager {
    /**
     * Takes the Glide instance, the lifecycle that starts and stops its requests, the node for
     * child managers, and the context.
     */
    public TypedRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * Typed requests begin here, passing this manager and its context to the new builder.
     */
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> cls) {
        return new TypedRequestBuilder(this.glide, this, cls, this.context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder) super.asBitmap();
    }

    public RequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder) super.asDrawable();
    }

    public RequestBuilder<File> asFile() {
        return (TypedRequestBuilder) super.asFile();
    }

    public RequestBuilder<GifDrawable> asGif() {
        return (TypedRequestBuilder) super.asGif();
    }

    /**
     * Merges these options into the defaults, and the result is cast back so chaining keeps this
     * type.
     */
    public synchronized RequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        return (TypedRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    public synchronized RequestManager clearOnStop() {
        return (TypedRequestManager) super.clearOnStop();
    }

    public RequestBuilder<File> download(Object obj) {
        return (TypedRequestBuilder) super.download(obj);
    }

    /**
     * downloadOnly yields a File builder with download-only options, which is then given a model
     * through load.
     */
    public RequestBuilder<File> downloadOnly() {
        return (TypedRequestBuilder) super.downloadOnly();
    }

    public RequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder) super.load(bitmap);
    }

    public synchronized RequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return (TypedRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * Options stored as defaults are always TypedRequestOptions, because any other instance is
     * first copied into a fresh one.
     */
    public void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof TypedRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // The copy is made before storing, so later changes to the caller's object do not
            // reach the defaults.
            super.setRequestOptions(new TypedRequestOptions().applyOptions(requestOptions));
        }
    }

    public RequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder) super.load(drawable);
    }

    public RequestBuilder<Drawable> load(@Nullable String str) {
        return (TypedRequestBuilder) super.load(str);
    }

    public RequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TypedRequestBuilder) super.load(uri);
    }

    public RequestBuilder<Drawable> load(@Nullable File file) {
        return (TypedRequestBuilder) super.load(file);
    }

    /**
     * The Integer is taken as a drawable or raw resource id, as its annotations mark.
     */
    public RequestBuilder<Drawable> load(@Nullable @DrawableRes @RawRes Integer num) {
        return (TypedRequestBuilder) super.load(num);
    }

    public RequestBuilder<Drawable> load(@Nullable URL url) {
        return (TypedRequestBuilder) super.load(url);
    }

    public RequestBuilder<Drawable> load(@Nullable byte[] bArr) {
        return (TypedRequestBuilder) super.load(bArr);
    }

    public RequestBuilder<Drawable> load(@Nullable Object obj) {
        return (TypedRequestBuilder) super.load(obj);
    }

    /**
     * Adds a listener applied to each request this manager starts, and returns the manager for
     * chaining.
     */
    public RequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (TypedRequestManager) super.addDefaultRequestListener(requestListener);
    }
}
