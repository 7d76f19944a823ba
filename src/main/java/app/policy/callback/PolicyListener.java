/*
 * Callbacks for the three outcomes of the privacy-policy dialog: accept, disagree and back press.
 */
package app.policy.callback;

public interface PolicyListener {
    void onAccept();

    void onDisagree();

    void onBackPressed();
}
