/*
 * The console calls onGetStatus on every resume and uses the result without a null check.
 */
package com.ixtafen.lib.console.imp;

import androidx.annotation.NonNull;

import com.ixtafen.lib.console.info.ServiceStatus;

/**
 * 控制台服务：提供服务状态
 */
public interface ServiceImp {
    @NonNull
    ServiceStatus onGetStatus();
}
