/*
 * Checks the screens built on EwPolicyWebView. The privacy and terms activities set their title
 * and load a filled HTML template through loadDataWithBaseURL. A bare EwPolicyWebView takes its
 * template, account and colour from XML attributes. The links in the privacy message must open the
 * two activities. loadedPage idles the main looper for 250 ms, so work the view posts in that span
 * runs, then reads the last data Robolectric recorded for the WebView.
 */
package policy

import android.app.Activity
import android.os.Looper
import android.text.Html
import android.text.style.URLSpan
import android.webkit.WebView
import android.widget.TextView
import com.ixtafen.find.out.hidden.objects.vivo.R
import com.ixtafen.policy.EwPolicyWebView
import com.ixtafen.policy.util.SafeURLSpan
import com.ixtafen.tj.findsister.PrivacyPolicyActivity
import com.ixtafen.tj.findsister.TermActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PolicyScreensTest {
    private fun loadedPage(webView: WebView): String {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        return shadowOf(webView).lastLoadDataWithBaseURL.data
    }

    @Test
    fun privacyScreenShowsTitleAndFilledPolicyAndBackFinishes() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.setting_item_private), activity.tvTitle.text.toString())
        val page = loadedPage(activity.webView)
        // The filled template carries the text and background colours as an inline style, here the
        // default pair.
        assertTrue(page.contains("隐私政策") && page.contains("color:#3d3d3d;background-color:#ffffff"))
        // The back view finishes the activity.
        activity.findViewById<TextView>(R.id.ivBack)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun termScreenShowsTermsTemplate() {
        val activity = Robolectric.buildActivity(TermActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.setting_item_terms), activity.tvTitle.text.toString())
        assertTrue(loadedPage(activity.webView).contains("<h3>用户协议</h3>"))
    }

    @Test
    fun otherAccountGetsGpTemplateWithItsNameAndColors() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The values are given as strings, as an XML layout would supply them. The page must carry
        // the given foreColor with the white background.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.viewType, "2").addAttribute(R.attr.policyAccount, "5")
            .addAttribute(R.attr.foreColor, "#0000ff").build()
        val view = EwPolicyWebView(activity, attrs)
        activity.setContentView(view)
        val page = loadedPage(view)
        assertTrue(page.contains("Terms of Service") && page.contains("games of Quiet Tiles"))
        assertTrue(page.contains("color:#0000ff;background-color:#ffffff"))
    }

    @Test
    fun policyLinksOpenTheirScreens() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val text = activity.getString(com.ixtafen.policy.R.string.ew_policy_private_policy_msg)
            .replace("ew://host.example", "ew://" + activity.packageName)
        val links = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).let { it.getSpans(0, it.length, URLSpan::class.java) }
        val opened = links.map {
            // onClick starts an activity for the link. resolveActivity maps the recorded intent to
            // the activity class it would open, or null if none matches.
            SafeURLSpan(it.url).onClick(activity.tvTitle)
            activity.packageManager.resolveActivity(shadowOf(activity).nextStartedActivity, 0)?.activityInfo?.name
        }
        // The order follows the links in the message: terms first, then privacy.
        assertEquals(listOf(TermActivity::class.java.name, PrivacyPolicyActivity::class.java.name), opened)
    }
}
