/*
 * Adapts a CompoundButton check-change event to a SwitchCallback, passing only the new checked
 * state and dropping which button changed.
 */
package ixtafen.sdk.debugmenu;

import android.widget.CompoundButton;

import com.ixtafen.lib.console.imp.SwitchCallback;

/**
 * 开关状态变化时通知 SwitchCallback
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchCallback callback;

    public SwitchChangeListener(SwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callback.onChange(isChecked);
    }
}
