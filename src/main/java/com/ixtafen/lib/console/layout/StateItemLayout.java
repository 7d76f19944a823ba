/*
 * Shows one status row made of a title, a key text and a state indicator image. The constructor
 * inflates a fixed layout into this LinearLayoutCompat and wires up its three child views. Callers
 * fill the row through setTitle, setContent and setState. They can also attach a message string,
 * which the row returns through the MessageSource getter.
 */
package com.ixtafen.lib.console.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.console.R;

import ixtafen.sdk.debugmenu.MessageSource;

public class StateItemLayout extends LinearLayoutCompat implements MessageSource {
    private final TextView tvTitle;
    private final TextView tvKey;
    private final ImageView ivState;
    /**
     * Only getMsg reads this field. It stays null until setMsg is called.
     */
    private String msg;

    public StateItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before the findViewById calls below, or all
        // three children would be null.
        inflate(context, R.layout.ixtafen_console_layout_state_item_layout, this);

        tvTitle = findViewById(R.id.tvTitle);
        tvKey = findViewById(R.id.tvKey);
        ivState = findViewById(R.id.ivState);

        // The title comes from android:text, resolved as a resource, when the row is inflated from
        // XML. When it is built in code, or the XML has no text, the inflated title is kept.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                tvTitle.setText(text);
            }
        }
    }

    @Override
    public String getMsg() {
        return msg;
    }

    /**
     * Fills the key view only. The title has its own setter and is not touched here.
     */
    public void setContent(String key) {
        tvKey.setText(key);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Uses the state codes defined in StateTagLayout, except that 0, not STATE_EMPTY, selects the
     * empty indicator. Any other value, STATE_EMPTY (3) among them, leaves the image as it was.
     */
    public void setState(int state) {
        switch (state) {
            case StateTagLayout.STATE_OK:
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_success);
                break;
            case StateTagLayout.STATE_FAIL:
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_fail);
                break;
            case StateTagLayout.STATE_WARN:
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_warn);
                break;
            case 0:
                ivState.setImageResource(R.drawable.ixtafen_console_state_indicator_empty);
                break;
        }
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }
}
