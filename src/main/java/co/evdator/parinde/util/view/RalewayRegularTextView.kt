/*
 * Text view that loads the Raleway regular font from the app's assets as its typeface when
 * created; open so the black variant can extend it.
 */
package co.evdator.parinde.util.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's regular text, in fonts/Raleway-Regular.ttf.
 */
open class RalewayRegularTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        // The asset is read anew for each view, and a missing font file makes construction throw.
        typeface = Typeface.createFromAsset(context.assets, "fonts/Raleway-Regular.ttf")
    }
}
