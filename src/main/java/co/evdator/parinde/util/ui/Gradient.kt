/*
 * Replaces a view's background with a newly built linear GradientDrawable whose five colour stops
 * come from app colour resources. The two variants differ only in their middle two stops: color_06
 * in one and transparent in the other. Each call creates a fresh drawable, so views never share
 * one.
 */
package co.evdator.parinde.util.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import co.evdator.parinde.R

class Gradient
{

    companion object
    {
        fun applyColorSet1(view: View)
        {
            val context = view.context
            val drawable = GradientDrawable()
            // The stops are spread evenly, so repeating color_06 holds that colour across the
            // middle band before it fades toward white.
            drawable.colors = intArrayOf(
                ContextCompat.getColor(context, R.color.transparentGray),
                ContextCompat.getColor(context, R.color.color_06),
                ContextCompat.getColor(context, R.color.color_06),
                ContextCompat.getColor(context, R.color.colorWhiteLite),
                ContextCompat.getColor(context, R.color.colorWhite)
            )
            // Orientation is not set, so the drawable uses its default top-to-bottom direction and
            // the first stop sits at the top edge.
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            view.background = drawable
        }

        fun applyColorSet2(view: View)
        {
            val context = view.context
            val drawable = GradientDrawable()
            drawable.colors = intArrayOf(
                ContextCompat.getColor(context, R.color.transparentGray),
                ContextCompat.getColor(context, R.color.transparent),
                ContextCompat.getColor(context, R.color.transparent),
                ContextCompat.getColor(context, R.color.colorWhiteLite),
                ContextCompat.getColor(context, R.color.colorWhite)
            )
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            view.background = drawable
        }
    }
}
