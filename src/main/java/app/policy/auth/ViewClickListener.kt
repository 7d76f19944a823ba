package app.policy.auth

import android.view.View

/**
 * 视图点击监听器
 */
interface ViewClickListener {
    /**
     * 处理视图点击事件
     * @param view 被点击的视图
     * @return 是否消费了本次点击事件
     */
    fun onClick(view: View?): Boolean
}
