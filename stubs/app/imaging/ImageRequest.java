package imaging;

import android.graphics.Bitmap;

/**
 * Stand-in for a Play services internal image request (not served) that receives the loaded
 * bitmap with a status code.
 */
public class ImageRequest {
    public void deliverBitmap(Bitmap bitmap, int status) {
    }
}
