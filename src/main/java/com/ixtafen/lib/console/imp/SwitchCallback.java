/*
 * onGet reads the current state, and onChange receives each new checked value.
 */
package com.ixtafen.lib.console.imp;

/**
 * 控制台开关：读取与修改开关状态
 */
public interface SwitchCallback {
    boolean onGet();

    void onChange(boolean isChecked);
}
