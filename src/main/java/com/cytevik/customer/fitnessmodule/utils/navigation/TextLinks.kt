package com.cytevik.customer.fitnessmodule.utils.navigation

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView

/** Shows the url as a tappable link in the text view. */
fun TextView.makeTextAsLink(url: String) {
    val text = SpannableString(url)
    text.setSpan(URLSpan(url), 0, url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = text
    movementMethod = LinkMovementMethod.getInstance()
}
