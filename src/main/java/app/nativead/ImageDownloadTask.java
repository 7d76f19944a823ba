package app.nativead;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one ad image into its cache file and reports completion to the main handler.
 */
public class ImageDownloadTask implements Runnable {
    public final NativeAdManager cache;
    public final String url;

    public ImageDownloadTask(NativeAdManager cache, String url) {
        this.cache = cache;
        this.url = url;
    }

    public void run() {
        URL url1;
        try {
            // images are fetched from the url as configured
            url1 = new URL(this.url);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            return;
        }
        OutputStream output = null;
        BufferedInputStream input = null;
        try {
            String fileName = this.cache.imagePath(this.url);
            output = new FileOutputStream(fileName);
            input = new BufferedInputStream(url1.openStream());
            // Copies the stream in 8192-byte chunks until read returns -1.
            byte[] data = new byte[8192];
            while (true) {
                int read = input.read(data);
                if (-1 == read) {
                    break;
                }
                output.write(data, 0, read);
            }
            // The file is closed before it is marked downloaded, so a reader is never pointed at a
            // file still being written.
            output.flush();
            Utils.closeQuietly(output);
            this.cache.markDownloaded(this.url);
            // Message what=1 with the URL as obj tells the main handler that this image is ready.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = this.url;
            this.cache.mainHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(input);
            Utils.closeQuietly(output);
        }
    }
}
