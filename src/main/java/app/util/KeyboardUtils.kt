/*
 * Adds View extensions that hide or show the soft keyboard. On Android 11 (API 30) and later they
 * use the window insets controller; on earlier versions they use InputMethodManager. Any exception
 * is swallowed, so callers get no signal that the call failed.
 */
package app.util

import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsCompat

fun View.hideKeyboard() {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // windowInsetsController can be null, for example before the view is attached, and
            // then nothing happens.
            windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
        } else {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Hiding goes through the view's window token, with no extra flags.
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    } catch (_: Exception) {
    }
}

fun View.showKeyboard() {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.show(WindowInsetsCompat.Type.ime())
        } else {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // This view is passed as the view the keyboard is shown for.
            inputMethodManager?.showSoftInput(this, 0)
        }
    } catch (_: Exception) {
    }
}
