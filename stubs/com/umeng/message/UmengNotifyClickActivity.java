// Stand-in for the Umeng push SDK's notification-click activity: a plain Activity.
package com.umeng.message;

import android.app.Activity;

public class UmengNotifyClickActivity extends Activity {
}
