/*
 * Plain data object for one ad event row, with public fields plus accessors; string fields start
 * as empty text and id and state at 0.
 */
package com.selvinor.adeasy.inner.event;

/** @description 广告事件记录
 */
public final class AdEventRecord {

    public int id;

    public String adPlatform = "";

    public String adType = "";

    public int state;

    public String event = "";

    public final String getAdPlatform() {
        return this.adPlatform;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public final String getAdType() {
        return this.adType;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final String getEvent() {
        return this.event;
    }

    /**
     * The argument is discarded and there is no date field, so records read back by AdEventDao
     * carry no date.
     */
    public final void setDate(String date) {
        // 日期不做保存
    }

    public final int getId() {
        return this.id;
    }

    public final void setEvent(String event) {
        this.event = event;
    }

    public final int getState() {
        return this.state;
    }

}
