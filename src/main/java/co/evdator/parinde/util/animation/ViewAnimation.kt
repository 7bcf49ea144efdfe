package co.evdator.parinde.util.animation

import android.view.View

/**
 * Short show/hide animations for option buttons. The "Backwards" variants slide from the right
 * and turn the other way.
 */
object ViewAnimation {

    /** Turns the button three eighths of a turn (135°) when [rotate] is true, back to rest otherwise; returns [rotate]. */
    fun rotateFab(view: View, rotate: Boolean): Boolean {
        view.animate().setDuration(200).rotation(if (rotate) 135f else 0f)
        return rotate
    }

    fun rotateFabBackwards(view: View, rotate: Boolean): Boolean {
        view.animate().setDuration(200).rotation(if (rotate) -135f else 0f)
        return rotate
    }

    fun showInLeft(view: View) = slideIn(view, -1, 200)

    fun showOutLeft(view: View) = slideOut(view, -1, 200)

    fun showInLeftBackwards(view: View, duration: Int) = slideIn(view, 1, duration)

    fun showOutLeftBackwards(view: View, duration: Int) = slideOut(view, 1, duration)

    fun fadeOutIn(view: View) {
        view.alpha = 0f
        view.animate().setDuration(300).alpha(1f)
    }

    private fun slideIn(view: View, side: Int, duration: Int) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        view.translationX = side * view.width.toFloat()
        view.animate().setDuration(duration.toLong()).translationX(0f).alpha(1f)
    }

    private fun slideOut(view: View, side: Int, duration: Int) {
        view.animate().setDuration(duration.toLong()).translationX(side * view.width.toFloat()).alpha(0f)
                .withEndAction { view.visibility = View.GONE }
    }
}
