package device;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * DEVICE STAND-IN: a camera frame for a run without camera hardware (Robolectric's camera hands
 * empty picture data). It is a plain solid-colour JPEG of the given size.
 */
public final class CameraFrame {

    public static byte[] jpeg(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(74, 144, 194));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        return out.toByteArray();
    }
}
