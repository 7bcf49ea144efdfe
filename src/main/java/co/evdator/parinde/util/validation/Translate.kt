package co.evdator.parinde.util.validation

import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

/**
 * Movements that draw the eye to a field.
 */
object Translate {

    /** A quick sideways shake, for a field whose input is wrong or missing. */
    fun shakeError(): Animation {
        val shake = TranslateAnimation(0f, 10f, 0f, 0f)
        shake.duration = 500
        shake.interpolator = CycleInterpolator(7f)
        return shake
    }
}
