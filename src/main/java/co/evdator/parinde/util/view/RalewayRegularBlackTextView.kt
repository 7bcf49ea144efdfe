package co.evdator.parinde.util.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

/**
 * The app's regular text in black, for text on light backgrounds.
 */
class RalewayRegularBlackTextView(context: Context, attrs: AttributeSet?) : RalewayRegularTextView(context, attrs) {
    init {
        setTextColor(Color.BLACK)
    }
}
