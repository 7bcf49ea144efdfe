package co.evdator.parinde.util.listner

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells listeners when the soft keyboard opens or closes, judged from how much of the window's
 * content the visible frame leaves uncovered.
 */
object KeyboardUtils {

    fun interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private val layoutListeners = HashMap<SoftKeyboardToggleListener, Pair<View, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener) {
        removeKeyboardToggleListener(listener)
        val rootView = activity.findViewById<View>(android.R.id.content)
        var wasVisible: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visibleFrame = Rect()
            rootView.getWindowVisibleDisplayFrame(visibleFrame)
            val height = rootView.rootView.height
            // The keyboard is taken as open when it covers more than 15 % of the window.
            val isVisible = height - visibleFrame.height() > height * 0.15
            if (isVisible != wasVisible) {
                wasVisible = isVisible
                listener.onToggleSoftKeyboard(isVisible)
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        layoutListeners[listener] = Pair(rootView, layoutListener)
    }

    private fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
        layoutListeners.remove(listener)?.let { (view, layoutListener) ->
            view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    /** Removes every registered listener. */
    fun removeAllKeyboardToggleListeners() {
        layoutListeners.keys.toList().forEach { removeKeyboardToggleListener(it) }
    }
}
