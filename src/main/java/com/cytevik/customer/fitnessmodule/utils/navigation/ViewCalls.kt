package com.cytevik.customer.fitnessmodule.utils.navigation

import android.content.Context
import android.content.res.ColorStateList
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

// The view helpers in the call form some screens use (view as the first argument), and the
// small view and text extensions the fitness screens import from this package.

@JvmName("makeVisibleView")
fun makeVisible(view: View) {
    view.visibility = View.VISIBLE
}

@JvmName("makeGoneView")
fun makeGone(view: View) {
    view.visibility = View.GONE
}

@JvmName("setBackgroundTintView")
fun setBackgroundTint(view: View, context: Context, color: Int) {
    view.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun RecyclerView.scrollTo(position: Int) = scrollToPosition(position)

fun scrollToPosition(recyclerView: RecyclerView, position: Int) = recyclerView.scrollToPosition(position)

fun hasLocationPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
