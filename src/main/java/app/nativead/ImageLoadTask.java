/*
 * Decodes a cached ad image file with the manager's bitmap options. If decoding succeeded and the
 * target view is still reachable, it sets the bitmap on the main thread through the manager's
 * handler.
 */
package app.nativead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageLoadTask implements Runnable {
    public final NativeAdManager manager;
    public final String url;
    /**
     * Held weakly so that a pending load does not keep a discarded view alive.
     */
    public final WeakReference imageView;

    public ImageLoadTask(NativeAdManager manager, String url, WeakReference imageView) {
        this.manager = manager;
        this.url = url;
        this.imageView = imageView;
    }

    public void run() {
        final String fileName = this.manager.imagePath(this.url);
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, this.manager.bitmapOptions);
        final ImageView imageView = (ImageView) this.imageView.get();
        if (bitmap != null && imageView != null) {
            this.manager.mainHandler.post(new Runnable() {
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
