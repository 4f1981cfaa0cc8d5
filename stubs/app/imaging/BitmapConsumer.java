package imaging;

import android.graphics.Bitmap;

/**
 * Stand-in for the Cast SDK's image callback (not served).
 */
public interface BitmapConsumer {
    void onBitmap(Bitmap bitmap);
}
