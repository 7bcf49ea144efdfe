package co.evdator.parinde.util.ui

import android.content.Context
import android.graphics.Point

/**
 * Screen measures for sizing dialogs.
 */
object DialogUtils {

    /** The display's width and height in pixels. */
    fun getDisplayDimensions(context: Context?): Point {
        val metrics = context!!.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
