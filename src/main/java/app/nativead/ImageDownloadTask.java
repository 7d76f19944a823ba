/*
 * Downloads one ad image from its URL into NativeAdManager's cache file for that URL. It then
 * marks the image downloaded and sends the manager's main handler a message with what 1 and the
 * URL. AdClickListener submits it to the manager's executor.
 */
package app.nativead;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadTask implements Runnable {
    public final NativeAdManager manager;
    public final String url;

    public ImageDownloadTask(NativeAdManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public void run() {
        URL source;
        try {
            // images are fetched from the url as configured
            source = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        OutputStream output = null;
        BufferedInputStream input = null;
        try {
            String fileName = this.manager.imagePath(this.url);
            output = new FileOutputStream(fileName);
            input = new BufferedInputStream(source.openStream());
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] data = new byte[8192];
            while (true) {
                int read = input.read(data);
                if (-1 == read) {
                    break;
                }
                output.write(data, 0, read);
            }
            // Marking and notifying happen only after a full copy. An IOException skips both, and
            // the finally block closes whatever streams were opened.
            output.flush();
            Utils.closeQuietly(output);
            this.manager.markDownloaded(this.url);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = this.url;
            this.manager.mainHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(input);
            Utils.closeQuietly(output);
        }
    }
}
