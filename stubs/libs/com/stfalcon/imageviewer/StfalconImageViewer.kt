// Stand-in for StfalconImageViewer (not served here): a full-screen dialog paging through the
// images; each page is filled by the app's image loader callback, can be pinch-zoomed (and moved
// while zoomed) and flung up or down to close.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.stfalcon.imageviewer.loader.ImageLoader
import kotlin.math.abs

class StfalconImageViewer private constructor() {

    class Builder<T>(
        private val context: Context?,
        private val images: List<T>,
        private val imageLoader: (ImageLoader, T) -> Unit
    ) {
        private var startPosition = 0
        private var backgroundColor = Color.BLACK
        private var hiddenStatusBar = true
        private var zooming = true
        private var swipeToDismiss = true

        fun withStartPosition(position: Int) = apply { startPosition = position }

        fun withBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun withHiddenStatusBar(value: Boolean) = apply { hiddenStatusBar = value }

        fun allowZooming(value: Boolean) = apply { zooming = value }

        fun allowSwipeToDismiss(value: Boolean) = apply { swipeToDismiss = value }

        fun show() {
            val context = context ?: return
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar)
            val pager = ViewPager(context)
            pager.setBackgroundColor(backgroundColor)
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = images.size

                override fun isViewFromObject(view: View, item: Any) = view === item

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val imageView = ImageView(container.context)
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    imageView.setOnTouchListener(PageTouchListener(imageView, dialog))
                    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    imageLoader(ImageLoader(imageView), images[position])
                    return imageView
                }

                override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                    container.removeView(item as View)
                }
            }
            pager.currentItem = startPosition.coerceIn(0, maxOf(images.size - 1, 0))
            dialog.setContentView(pager)
            if (hiddenStatusBar) dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            dialog.show()
        }

        private inner class PageTouchListener(private val imageView: ImageView, private val dialog: Dialog) : View.OnTouchListener {
            private val scaleDetector = ScaleGestureDetector(imageView.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val scale = (imageView.scaleX * detector.scaleFactor).coerceIn(1f, 4f)
                    imageView.scaleX = scale
                    imageView.scaleY = scale
                    if (scale == 1f) { imageView.translationX = 0f; imageView.translationY = 0f }
                    return true
                }
            })
            private val gestureDetector = GestureDetector(imageView.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent) = true

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    if (imageView.scaleX == 1f) return false
                    imageView.translationX -= distanceX
                    imageView.translationY -= distanceY
                    return true
                }

                override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    if (!swipeToDismiss || imageView.scaleX != 1f || abs(velocityY) <= abs(velocityX)) return false
                    dialog.dismiss()
                    return true
                }
            })

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (zooming) scaleDetector.onTouchEvent(event)
                // A zoomed image keeps the touches, so moving it does not turn the page.
                view.parent.requestDisallowInterceptTouchEvent(imageView.scaleX != 1f || event.pointerCount > 1)
                gestureDetector.onTouchEvent(event)
                return true
            }
        }
    }
}
