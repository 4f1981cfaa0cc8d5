/*
 * Configures Glide for the whole app. Default requests avoid hardware bitmaps, and the memory
 * cache and bitmap pool are sized in screens of pixels, smaller on low-RAM devices. Network image
 * loads go through the OkHttp client from DeviceHandshakeClient instead of Glide's default URL
 * loader. Glide finds the class through @GlideModule and calls applyOptions and registerComponents
 * while it initializes.
 */
package com.zallavo.iptvnova.util;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import app.ui.DeviceHandshakeClient;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public final class MyGlideModule extends AppGlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Hardware bitmaps cannot be drawn on software canvases or have their pixels read.
        // Disallowing them keeps decoded images in ordinary memory.
        builder.setDefaultRequestOptions(new RequestOptions().disallowHardwareConfig());

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isLowRamDevice = activityManager != null && activityManager.isLowRamDevice();

        // A screen is the size of one full-screen ARGB bitmap. For example, 1080x1920 at 4 bytes
        // is about 8.3 MB, so 1.8 screens requests about 14.9 MB of memory cache, against 8.3 MB
        // on a low-RAM device.
        float memorySizeScreens = isLowRamDevice ? 1.0f : 1.8f;
        float bitmapPoolScreens = isLowRamDevice ? 1.2f : 2.0f;

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(memorySizeScreens)
                .setBitmapPoolScreens(bitmapPoolScreens)
                .build();
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = DeviceHandshakeClient.getSslClient();
        // Replacing the GlideUrl to InputStream loader sends every URL-based image fetch through
        // that client and its configuration.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));
    }
}
