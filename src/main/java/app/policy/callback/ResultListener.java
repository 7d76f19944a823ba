/*
 * Callback interface that delivers a single int result through onResult.
 */
package app.policy.callback;

public interface ResultListener {
    void onResult(int result);
}
