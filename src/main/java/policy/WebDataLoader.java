/*
 * Defers loading a stored HTML string into an EwPolicyWebView until run, passing null base and
 * history URLs and declaring UTF-8 text/html.
 */
package policy;

import com.ixtafen.policy.EwPolicyWebView;

public final class WebDataLoader implements Runnable {
    public final EwPolicyWebView webView;
    public final String html;

    @Override
    public final void run() {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public WebDataLoader(EwPolicyWebView webView, String html) {
        this.webView = webView;
        this.html = html;
    }

}
