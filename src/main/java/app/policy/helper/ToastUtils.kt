/*
 * Shows a centered, long-duration toast whose view is the ew_policy_toast layout filled with a
 * string resource.
 */
package app.policy.helper

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes

import com.ixtafen.policy.R

/**
 * Toast提示工具类
 *
 * @see Toast 安卓系统Toast
 */
internal object ToastUtils {
    /**
     * 显示轻量级提示信息
     * @param context 上下文
     * @param id 要显示的字符串资源ID
     */
    fun showToast(context: Context, @StringRes id: Int) {
        // The layout is inflated with no parent, so its root layout parameters are not applied.
        // The cast requires that root to be a TextView.
        val toastView = LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        toastView.setText(id)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = toastView
        toast.show()
    }
}
