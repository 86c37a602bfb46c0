/*
 * Vertical A–Z index. onDraw spaces 26 letters evenly down the height. onTouchEvent maps the
 * finger's y to one letter, shows it in the overlay and tells the listener on every touch event
 * until release.
 */
package com.widget.sidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/** A–Z down the side: touching reports the letter under the finger and shows it in the overlay. */
class SideLetterBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    interface OnLetterChangedListener {
        fun onLetterChanged(position: String?)
    }

    private val letters = ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }
    private var overlay: TextView? = null
    private var listener: OnLetterChangedListener? = null

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // Each letter gets a 1/26 band, with text at 70% of the band height and the baseline at
        // 80% of the band; at 520 px, bands are 20 px and B's baseline is at 36.
        val h = height.toFloat() / letters.size
        paint.textSize = h * 0.7f
        letters.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, h * (i + 0.8f), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Lifting or cancelling the touch hides the overlay without reporting a letter.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            overlay?.visibility = GONE
            return true
        }
        // y is scaled to a band and clamped, so a finger above or below the bar gives A or Z; y 45
        // on a 520 px bar gives index 2, which is C.
        val letter = letters[(event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)]
        overlay?.text = letter
        overlay?.visibility = VISIBLE
        listener?.onLetterChanged(letter)
        return true
    }
}
