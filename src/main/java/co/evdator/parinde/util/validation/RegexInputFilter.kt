package co.evdator.parinde.util.validation

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts typed or pasted text only when all of it matches [regex]; deletions always pass.
 */
class RegexInputFilter(regex: String) : InputFilter {
    private val pattern = Regex(regex)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end)
        return if (input.isEmpty() || pattern.matches(input)) null else ""
    }
}
