// Stand-in for the Xiaomi game center SDK's signed-in account (no member is read by the app).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
