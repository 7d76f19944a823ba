/*
 * Shows a single text tag whose background drawable reflects a state code, inflated from a fixed
 * layout into this LinearLayoutCompat. The public STATE_ constants are the codes setState accepts,
 * and StateItemLayout reuses them. The tag text comes from XML or from setText. An attached
 * message string is returned through the MessageSource getter.
 */
package com.ixtafen.lib.console.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.console.R;

import ixtafen.sdk.debugmenu.MessageSource;

public class StateTagLayout extends LinearLayoutCompat implements MessageSource {
    /**
     * These state codes are shared with StateItemLayout.setState. Values 1 to 4 map here to the
     * success, fail, empty and warn tag backgrounds.
     */
    public static final int STATE_OK = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_WARN = 4;
    private final TextView tvTag;
    private String msg;

    public StateTagLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ixtafen_console_layout_state_tag_layout, this);

        tvTag = findViewById(R.id.tvTag);

        // The tag text comes from android:text, resolved as a resource, when the tag is inflated
        // from XML. When it is built in code, attrs is null.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            // If attrs is present but has no android:text, getText returns null and the tag is
            // left without text.
            tvTag.setText(a.getText(0));
            a.recycle();
        }
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Any code outside 1 to 4, such as 0, leaves the current background unchanged.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_OK:
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_success);
                break;
            case STATE_FAIL:
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_fail);
                break;
            case STATE_WARN:
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_warn);
                break;
            case STATE_EMPTY:
                tvTag.setBackgroundResource(R.drawable.ixtafen_console_state_tag_empty);
                break;

        }
    }

    public void setText(String text) {
        tvTag.setText(text);
    }

}
