/*
 * Lifecycle hooks an implementation gets from its host activity, including forwarded activity
 * results and permission results.
 */
package com.selvinor.adeasy.imp;

import android.content.Intent;

/**
 * 跟随 Activity 生命周期的回调
 */
public interface ADEasyLifeImp {

    void onCreate();

    void onPause();

    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
