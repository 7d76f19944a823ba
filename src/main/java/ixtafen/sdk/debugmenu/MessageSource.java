/*
 * Supplies a message string on demand through a single getter.
 */
package ixtafen.sdk.debugmenu;

/**
 * 消息文本提供者
 */
public interface MessageSource {
    public String getMsg();
}
