/*
 * Generic callback that receives the closed ad's info and its reward flag.
 */
package ad.events;

public interface AdCloseCallback<T> {
    void onClosed(T adInfo, boolean reward);
}
