package imaging;

import android.graphics.Bitmap;

/**
 * Stand-in for a Play services internal image-load callback (not served).
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
