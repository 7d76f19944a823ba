/*
 * Subclasses the Umeng notification-click activity without adding or overriding anything.
 */
package com.ixtafen.tj.findsister;

import com.umeng.message.UmengNotifyClickActivity;

public class MfrMessageActivity extends UmengNotifyClickActivity {

}
