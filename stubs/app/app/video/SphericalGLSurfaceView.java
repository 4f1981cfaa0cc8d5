package app.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView.VideoSurfaceListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer's SphericalGLSurfaceView surface setup, which the served 2.19.1 keeps
 * private (MovieTask case 19): a new decoder surface on the renderer's texture replaces the old
 * one, and the listeners hear of it.
 */
public final class SphericalGLSurfaceView {
    public final CopyOnWriteArrayList<VideoSurfaceListener> videoSurfaceListeners = new CopyOnWriteArrayList<>();
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public static void b(SphericalGLSurfaceView view, SurfaceTexture surfaceTexture) {
        SurfaceTexture oldTexture = view.surfaceTexture;
        Surface oldSurface = view.surface;
        Surface newSurface = new Surface(surfaceTexture);
        view.surfaceTexture = surfaceTexture;
        view.surface = newSurface;
        for (VideoSurfaceListener listener : view.videoSurfaceListeners) {
            listener.onVideoSurfaceCreated(newSurface);
        }
        if (oldTexture != null) oldTexture.release();
        if (oldSurface != null) oldSurface.release();
    }
}
