package co.evdator.parinde.util.validation

import android.view.Window
import android.view.WindowManager

/**
 * Blocks and restores touch input on a window, e.g. while a request runs.
 */
object WindowTouch {

    fun disableTouch(window: Window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun enableTouch(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
