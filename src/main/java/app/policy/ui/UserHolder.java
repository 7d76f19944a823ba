/*
 * Holds one shared UserInfo instance, created when the class loads.
 */
package app.policy.ui;

import com.ixtafen.lib.sdk.info.UserInfo;

public class UserHolder {
    public static final UserInfo userInfo = new UserInfo();
}
