/*
 * Counts impressions and clicks of one promoted app item into the show and click maps of the
 * ImpressionCounter given as callback. Attaching to a window counts a show, at most once per
 * second. notifyClick counts at most one click per attachment, and detaching re-arms it.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.nativead.AdConfigParser.AdAppItem;
import app.nativead.ImpressionCounter;

public class AdImageView extends AppCompatImageView {
    private AdAppItem mPromptApp;
    private long mLastShowTime;
    private boolean mNotifyClick = true;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is cleared here and set again only on detach, so repeated clicks in one attachment
     * count once. The callback must be an ImpressionCounter or the cast fails.
     */
    public void notifyClick() {
        if (mNotifyClick && mShowClickCallback != null) {
            mNotifyClick = false;
            ImpressionCounter counter = (ImpressionCounter) mShowClickCallback;
            Integer clicks = counter.clickCounts.get(mPromptApp);
            // A missing entry starts at 1; a stored 2 becomes 3.
            int count = clicks != null ? 1 + clicks.intValue() : 1;
            counter.clickCounts.put(mPromptApp, count);
        }
    }
    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching at 5000 ms after a counted show at 4500 ms gives 500, which is not over 1000,
        // so no show is counted.
        if (mShowClickCallback != null && SystemClock.elapsedRealtime() - mLastShowTime > SHOW_INTERVAL_THRESHOLD) {
            mLastShowTime = SystemClock.elapsedRealtime();
            ImpressionCounter counter = (ImpressionCounter) mShowClickCallback;
            Integer shows = counter.showCounts.get(mPromptApp);
            int count = shows != null ? 1 + shows.intValue() : 1;
            counter.showCounts.put(mPromptApp, count);
        }
    }
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNotifyClick = true;
    }

    public void setCallback(ShowClickCallback mShowClickCallback) {
        this.mShowClickCallback = mShowClickCallback;
    }

    private ShowClickCallback mShowClickCallback;

    //mNotifyClick在两次onAttachedToWindow()之间是否添加过点击
    private static final long SHOW_INTERVAL_THRESHOLD = 1000L; //Window再次onAttachedToWindow至少要间隔1s才能统计曝光

    /**
     * Item used as the key in both counter maps; set it before the view is attached.
     */
    public void setPromptApp(AdAppItem promptApp) {
        mPromptApp = promptApp;
    }

    public interface ShowClickCallback {}
}
