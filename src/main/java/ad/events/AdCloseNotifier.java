/*
 * Same shape as AdCloseCallback: a close notice with ad info and a reward flag.
 */
package ad.events;

public interface AdCloseNotifier<T> {
    void onClosed(T adInfo, boolean reward);
}
