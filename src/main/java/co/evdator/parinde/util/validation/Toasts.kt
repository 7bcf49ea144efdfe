package co.evdator.parinde.util.validation

import android.content.Context
import android.widget.Toast

/**
 * Short messages for the user: errors stay up longer than confirmations.
 */
object Toasts {

    fun showErrorToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showSuccessToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
