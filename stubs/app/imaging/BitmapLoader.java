package imaging;

import android.graphics.Bitmap;

import castclient.LogTag;

/**
 * Stand-in for the Cast SDK's image loader (not served): keeps the last bitmap handed to it.
 */
public class BitmapLoader {
    public static final LogTag LOG = new LogTag("BitmapLoader");
    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap, int kind) {
        this.bitmap = bitmap;
    }
}
