/*
 * Builds a spannable text in steps. Each append records where its part starts, so a following
 * color call covers just that part.
 */
package com.flmfpct.diklx

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a text for a TextView part by part; color() colours the part appended last. */
class SpanTextBuilder private constructor() {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanTextBuilder {
        start = builder.length
        builder.append(text)
        return this
    }

    fun color(color: Int): SpanTextBuilder {
        // Exclusive on both ends, so after append("a").color(red).append("b") only "a" is red and
        // "b" does not pick up the colour.
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder = builder

    companion object {
        fun with(textView: TextView): SpanTextBuilder = SpanTextBuilder()
    }
}
