/*
 * Maps each field of the module's stored and uploaded rows to its key text, read through getName.
 * The constant names differ from the keys (ELAPSED_REALTIME writes "__elapsed_realtime"), so code
 * that writes a key must use getName and not name().
 */
package com.zenratra.sdk.dataacqu.constant;

/** Field names of the rows stored and uploaded by the data-acquisition module. */
public enum FieldConstant {
    __FID("__fid"),
    __APPID("__app_id"),
    __NONE_ID("__none_id"),
    __DATA_TYPE("__data_type"),
    __EVENT("__event"),
    __EVENT_TIME("__event_time"),
    __EVENT_MS("__event_ms"),
    ELAPSED_REALTIME("__elapsed_realtime"),
    SDK_TIME_ISCHECK("__sdk_time_ischeck"),
    FIRST_START_TIME_ISCHECK("__first_start_time_ischeck"),
    __FIRST_START_TIME("__first_start_time"),
    __SESSION_ID("__session_id"),
    __REG("__reg"),
    __DATA_STATUS("__data_status"),
    __SDK_SEND_TIME("__sdk_send_time"),
    __ACTIVITE_DAYS("__activite_days"),
    IS_SDK("is_sdk"),
    SIGN("__sign");

    /**
     * Key text as written into rows; changing it changes the stored format.
     */
    private final String name;

    FieldConstant(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
