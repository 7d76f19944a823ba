/*
 * Shows a labelled switch row inflated from a fixed layout into this LinearLayoutCompat. The label
 * comes from XML or from setName. setSwitchCallback binds the switch to a SwitchCallback: it reads
 * the callback's current value and routes toggles to a SwitchChangeListener built on that
 * callback.
 */
package com.ixtafen.lib.console.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.ixtafen.lib.console.R;
import com.ixtafen.lib.console.imp.SwitchCallback;

import ixtafen.sdk.debugmenu.SwitchChangeListener;

public class SwitchLayout extends LinearLayoutCompat {
    public static final int DEFAULT_VALUE = 0;
    private final TextView tvName;
    private final SwitchCompat switchCompat;

    public SwitchLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ixtafen_console_switch_layout, this);

        tvName = findViewById(R.id.tvName);
        switchCompat = findViewById(R.id.switchCompat);

        // The label comes from android:text, resolved as a resource, when the switch is inflated
        // from XML.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            tvName.setText(a.getText(0));
            a.recycle();
        }
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * The callback must not be null, since onGet is called on it. The listener is attached before
     * setChecked, so if onGet differs from the current checked state, that first change also
     * reaches the listener. Calling this again replaces the previous listener.
     */
    public void setSwitchCallback(SwitchCallback callback) {
        switchCompat.setOnCheckedChangeListener(new SwitchChangeListener(callback));
        switchCompat.setChecked(callback.onGet());
    }

}
