/*
 * Hides the soft keyboard through the input method manager, using the window token of whichever
 * view in the activity has focus. When nothing has focus it does nothing. Any exception is
 * swallowed, so callers never see a failure.
 */
package co.evdator.parinde.util.ui

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

class KeyBoard
{

    companion object
    {

        fun hideKeyboard(activity: Activity)
        {
            // Hide only when some view has focus
            try
            {
                val view = activity.currentFocus
                if (view != null)
                {
                    val inputManager = activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(
                        activity.currentFocus!!.windowToken,
                        0
                    )
                }
            }
            catch (e: Exception)
            {
            }

        }
    }

}
