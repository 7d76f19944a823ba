/*
 * One public field, uuid, with no behavior; it stays null until set.
 */
package com.ixtafen.lib.sdk.info;

/**
 * The user's record, kept as JSON in "user_info".
 */
public class UserInfo {
    public String uuid;
}
