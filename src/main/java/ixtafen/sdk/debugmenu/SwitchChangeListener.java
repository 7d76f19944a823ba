package ixtafen.sdk.debugmenu;

import android.widget.CompoundButton;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.layout.SwitchLayout;

/**
 * 开关状态变化时通知 SwitchCallback
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchCallback callback;

    /**
     * The callback must not be null, or the first checked change throws.
     */
    public SwitchChangeListener(SwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SwitchCallback callback = this.callback;
        // 读取 SwitchLayout 的静态字段，值未使用
        int SLif;
        SLif = SwitchLayout.DEFAULT_VALUE;
        // Passes on only the new checked state, not the button that changed.
        callback.onChange(isChecked);
    }
}
