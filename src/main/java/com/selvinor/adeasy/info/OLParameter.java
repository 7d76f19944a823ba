/*
 * Wraps one raw online-parameter string and converts it on demand to a typed value, falling back
 * to a default the caller passes in. Each getter returns the default for a null or empty string,
 * and the numeric getters also return it after logging when parsing throws. The string is fixed at
 * construction, so repeated calls give the same result.
 */
package com.selvinor.adeasy.info;

import com.google.gson.Gson;
import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

/**
 * 在线参数的获取类
 */
public final class OLParameter {

    private final String value;

    public OLParameter(String value) {
        this.value = value;
    }

    /**
     * Boolean.parseBoolean does not throw: any non-empty text other than "true" in any letter
     * case, such as "yes" or "1", yields false rather than defValue.
     */
    public final boolean getBoolean(boolean defValue) {
        String value = this.value;
        if (value != null && value.length() != 0) {
            try {
                defValue = Boolean.parseBoolean(this.value);
            } catch (Exception ex) {
                ADEasyLogUtil.exception(ex);
            }
            return defValue;
        }
        return defValue;
    }

    public final float getFloat(float defValue) {
        String value = this.value;
        if (value != null && value.length() != 0) {
            try {
                defValue = Float.parseFloat(this.value);
            } catch (Exception ex) {
                ADEasyLogUtil.exception(ex);
            }
            return defValue;
        }
        return defValue;
    }

    /**
     * defValue is returned for a null or empty value; otherwise the value is read as JSON of
     * defValue's class, and null is returned when it does not parse.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getFromJson(T defValue) {
        String value = this.getValue();
        if (value != null && value.length() != 0) {
            try {
                return defValue == null ? null : (T) new Gson().fromJson(value, defValue.getClass());
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return defValue;
    }

    /**
     * Example: "42" gives 42; "4.2", "abc" or a number beyond int range throws
     * NumberFormatException, which is logged, and defValue is returned.
     */
    public final int getInt(int defValue) {
        String value = this.value;
        if (value != null && value.length() != 0) {
            try {
                defValue = Integer.parseInt(this.value);
            } catch (Exception ex) {
                ADEasyLogUtil.exception(ex);
            }
            return defValue;
        }
        return defValue;
    }

    public final long getLong(long defValue) {
        String value = this.value;
        if (value != null && value.length() != 0) {
            try {
                defValue = Long.parseLong(this.value);
            } catch (Exception ex) {
                ADEasyLogUtil.exception(ex);
            }
            return defValue;
        }
        return defValue;
    }

    /**
     * Returns the raw text unparsed; only null and empty fall back, so whitespace-only text comes
     * back as is.
     */
    public final String getString(String defValue) {
        String result = this.value;
        if (result != null && result.length() != 0) {
            return this.value;
        }
        return defValue;
    }

    public final String getValue() {
        return this.value;
    }

}
