/*
 * Reports whether a class name resolves through Class.forName, which also runs that class's static
 * initialization; only ClassNotFoundException becomes false.
 */
package ixtafen.sdk.core.reflect;

/**
 * 类检查工具
 */
public class ClassChecker {

    /**
     * 检查类是否可用
     * @param clsName 类名
     * @return true，可用；false，不可用；
     */
    public static boolean isClassPresent(String clsName) {
        try {
            Class.forName(clsName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
