package co.evdator.parinde.util.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

/**
 * A button in the app's semi-bold font, in fonts/Raleway-SemiBold.ttf.
 */
class RalewaySemiBoldButtonView(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
    }
}
