/*
 * Seeds a StringBuilder with text and appends further values; the fixed-count helpers chain these
 * steps and return the finished string.
 */
package sdk.common.text.util;

/**
 * 字符串拼接
 */
public class TextBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static void appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
    }

    public static String concatThree(Object a, Object b, Object c) {
        // String.valueOf makes a null first value read "null", as append does for the later ones.
        return start(String.valueOf(a)).append(b).append(c).toString();
    }

    public static String concatFour(Object a, Object b, Object c, Object d) {
        return start(String.valueOf(a)).append(b).append(c).append(d).toString();
    }
}
