package co.evdator.parinde.util.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's semi-bold text, for names and titles, in fonts/Raleway-SemiBold.ttf.
 */
class RalewaySemiBoldTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
    }
}
