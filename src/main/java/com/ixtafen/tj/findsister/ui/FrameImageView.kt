/*
 * Plays a frame animation in an image view. start or startByAssets decodes the frames into
 * imageList, shows the first one and requests a redraw. While the view is attached, focused,
 * visible and in frame mode, each onDraw posts a delayed step that advances framePosition and sets
 * the next bitmap. That bitmap change redraws the view, which posts the next step. Without isLoop
 * the run ends after the last frame and calls listener.onEnd.
 */
package com.ixtafen.tj.findsister.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import app.abtest.ads.AdCallback
import com.tjbaobao.framework.utils.Tools

class FrameImageView : AppCompatImageView {

    private var isDetached = false
    private var framePosition = 0
    var isLoop = false
    var listener: AdCallback? = null
    var imageList: MutableList<Bitmap> = mutableListOf()
    var speed = 5
        set(value) {
            field = value
        }
    var isFrameAnimMode = true
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    private var hasWindowFocus = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetached = true
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // If any check fails no step is posted, so the chain pauses until something else redraws
        // the view.
        if (!isDetached && hasWindowFocus && isFrameAnimMode && visibility == VISIBLE) {
            // 帧间隔为 1000 / speed 毫秒的一半
            postDelayed({
                // Rechecked because the flag may be cleared while the step waits; at speed 5 it
                // waits (1000 / 5) / 2 = 100 ms.
                if (isFrameAnimMode) {
                    // With 3 frames and isLoop false, positions go 1, 2, then 3 ends the run; with
                    // isLoop true, 3 % 3 wraps to 0.
                    framePosition++
                    var temp = framePosition
                    if (!isLoop && temp >= imageList.size) {
                        isFrameAnimMode = false
                        listener?.onEnd()
                    } else {
                        temp %= imageList.size
                        framePosition = temp
                        setImageBitmap(imageList[temp])
                    }
                }
            }, (1000L / speed) / 2)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        this.hasWindowFocus = hasWindowFocus
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // A hidden window counts as detached, and a visible one clears the flag so steps can be
        // posted again.
        isDetached = visibility != VISIBLE
    }

    fun start(imageList: List<Int>, speed: Int) {
        this.imageList.clear()
        // Each run starts from the first frame, also after an earlier run reached its end.
        framePosition = 0
        for (resId in imageList) {
            val bitmap = BitmapFactory.decodeResource(resources, resId)
            this.imageList.add(bitmap)
        }
        this.speed = speed
        setImageResource(imageList[0])
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun startByAssets(imageList: List<String>, speed: Int) {
        isFrameAnimMode = true
        this.imageList.clear()
        framePosition = 0
        for (assetPath in imageList) {
            val assetsInputSteam = Tools.getAssetsInputSteam(assetPath)
            // Assets with no stream are skipped, so imageList may hold fewer frames than paths.
            if (assetsInputSteam != null) {
                val bitmap = assetsInputSteam.use { BitmapFactory.decodeStream(it) }
                this.imageList.add(bitmap)
            }
        }
        this.speed = speed
        setImageBitmap(this.imageList[0])
        ViewCompat.postInvalidateOnAnimation(this)
        listener?.onStart()
    }
}
