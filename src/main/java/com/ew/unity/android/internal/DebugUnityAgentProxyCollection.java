/*
 * Reports each call from Unity as text on a given TextView and in the log, and answers every query
 * with a fixed value: no ads, zero banner height and "Debug" for online parameters. Rewarded video
 * and callback calls answer at once with a fixed result or null. The nested Test and TestItem
 * types use each reader and writer operation, so a round trip through the native bridge can be
 * checked by printing it.
 */
package com.ew.unity.android.internal;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;

import java.util.Arrays;

public final class DebugUnityAgentProxyCollection implements UnityAgentProxyCollection {
    private final TextView mText;

    public DebugUnityAgentProxyCollection(@NonNull TextView text) {
        mText = text;
        // Every debug message replaces the earlier one, so the view shows only the latest call.
        mText.setTextColor(Color.GREEN);
    }

    /**
     * Posts to the main thread because callers may be on other threads and the TextView must be
     * updated on the main thread; the log line is written from the same posted block.
     */
    private void debug(final String message) {
        UnityAgent.postMainThread(() -> {
            mText.setText(message);
            Log.d("UnityAgent", message);
        });
    }

    @Override
    public void unityStarted(@NonNull Activity activity) {
        debug("unityStarted");
    }

    @Override
    public void returnHome(@NonNull Activity activity, int home, long delay) {
        // The labels differ from the parameter names: home is printed as state and delay as code.
        debug("returnHome-> state: " + home + ", code: " + delay);
    }

    @Override
    public void showInterstitial(@NonNull Activity activity, @Nullable String tag) {
        debug("showInterstitial-> message: " + tag);
    }

    @Override
    @AnyThread
    public void showIncentiveVideo(@NonNull Activity activity, @Nullable String tag, @NonNull UnityAgentCallback<UnityAgentAdsData> callback) {
        debug("showIncentiveVideo-> message: " + tag);
        // The callback runs at once on the calling thread with a fixed result, before the posted
        // text appears.
        callback.call(new UnityAgentAdsData(
                1,
                "Not Impl"
        ));
    }

    @Override
    public boolean hasIncentiveVideo(@NonNull Activity activity) {
        return false;
    }

    @Override
    public boolean hasInterstitial(@NonNull Activity activity) {
        return false;
    }

    @Override
    public boolean hasBanner(@NonNull Activity activity) {
        return false;
    }

    @Override
    public float getBannerHeight(@NonNull Activity activity, boolean isRaw) {
        return 0;
    }

    @Override
    public void showBanner(@NonNull Activity activity, @Nullable String message) {
        debug("showBanner-> message: " + message);
    }

    @Override
    public void hideBanner(@NonNull Activity activity, @Nullable String message) {
        debug("hideBanner-> message: " + message);
    }

    @NonNull
    @Override
    public String getOnlineParam(@NonNull Activity activity, @NonNull String key) {
        return "Debug";
    }

    @Override
    public void unityCall(@NonNull Activity activity, int type, @NonNull NativeDataCreator creator) {
        // Type 0 is decoded as a Test and printed, and a null result from the creator is skipped;
        // any other type logs only its number.
        switch (type) {
            case 0:
                Test test = creator.create(Test.class);
                if (test != null) {
                    debug(test.toString());
                }
                break;
            default:
                debug("unityCall-> key: " + type);
                break;
        }
    }

    @Override
    public NativeData unityCallReturn(@NonNull Activity activity, int type, @NonNull NativeDataCreator creator) {
        debug("unityCallReturn-> key: " + type);
        switch (type) {
            // Type 0 returns a fresh Test, so the field defaults below are what gets written back;
            // other types return null.
            case 0:
                return new Test();
        }
        return null;
    }

    @Override
    public void unityCallCallback(@NonNull Activity activity, int type, @NonNull NativeDataCreator creator, @NonNull UnityAgent.Callback callback) {
        debug("unityCallCallback-> key: " + type);
        // Each callback request is answered at once with null.
        callback.call(null);
    }

    @Override
    public void share(@NonNull Activity activity, String path, int media, int platform, boolean freeMove) {
        debug("share-> filePath: " + path + ", media: " + media + ", platform: " + platform);
    }

    @Override
    public void save(@NonNull Activity activity, String path, int media, boolean needConfirm) {
        debug("save-> filePath: " + path + ", media: " + media);
    }

    /**
     * reader and writer walk the fields in the same order: byte, string, int, long, float, double,
     * short, int array, boolean, then the nested TestItem. Reordering one side without the other
     * breaks decoding.
     */
    public static class Test implements NativeData {

        public byte b = 111;
        public String s = "Test测试...Java";
        public int i = 10086;
        public long l = 20190729;
        public float f = -2019.0728f;
        public double d = 3.14159265358979;
        public short h = 0x7FFF;
        public int[] a = {2, 4, 6, 8};
        public boolean z = false;
        public TestItem t = new TestItem();

        @Override
        public void reader(@NonNull NativeDataReader reader) {
            b = reader.readByte();
            s = reader.readString();
            i = reader.readInt();
            l = reader.readLong();
            f = reader.readFloat();
            d = reader.readDouble();
            h = reader.readShort();
            a = reader.readIntArray();
            z = reader.readBoolean();
            // The nested item is decoded by its class and replaces the default instance.
            t = reader.readNativeData(TestItem.class);
        }

        @Override
        public void writer(@NonNull NativeDataWriter writer) {
            writer.write(b);
            writer.writeString(s);
            writer.write(i);
            writer.write(l);
            writer.write(f);
            writer.write(d);
            writer.write(h);
            writer.writeIntArray(a);
            writer.write(z);
            writer.writeNativeData(t);
        }

        @NonNull
        @Override
        public String toString() {
            // Arrays.toString prints the array's elements instead of its reference, and t prints
            // through TestItem's own toString.
            return "Test{" +
                    "b=" + b +
                    ", s='" + s + '\'' +
                    ", i=" + i +
                    ", l=" + l +
                    ", f=" + f +
                    ", d=" + d +
                    ", h=" + h +
                    ", a=" + Arrays.toString(a) +
                    ", z=" + z +
                    ", t=" + t +
                    '}';
        }

        public static class TestItem implements NativeData {

            /**
             * Starts as null, so a fresh item writes a null string unless it was filled by reader.
             */
            public String s = null;

            @Override
            public void reader(@NonNull NativeDataReader reader) {
                s = reader.readString();
            }

            @Override
            public void writer(@NonNull NativeDataWriter writer) {
                writer.writeString(s);
            }

            @NonNull
            @Override
            public String toString() {
                return "TestItem{" +
                        "s='" + s + '\'' +
                        '}';
            }
        }
    }
}
