package policy;

import com.ixtafen.policy.EwPolicyWebView;

/**
 * Loads the stored HTML into the web view as UTF-8, with null base and history URLs.
 */
public final class WebDataLoader implements Runnable {
    public final EwPolicyWebView webView;
    public final String html;

    @Override
    public final void run() {
        EwPolicyWebView owner = webView;
        String str = html;
        owner.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
    }

    public WebDataLoader(EwPolicyWebView app, String string) {
        this.webView = app;
        this.html = string;
    }

}
