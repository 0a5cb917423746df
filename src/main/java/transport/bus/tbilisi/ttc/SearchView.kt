/*
 * Compound search bar that inflates its layout into itself and forwards input events to a single
 * SearchListener. Its hint and an optional bottom line come from XML attributes. The icon shows a
 * back arrow while the input has focus and a search glass otherwise. Tapping the icon while
 * focused drops focus, hides the keyboard and reports onSearchCleared, but leaves the typed text
 * in place. Only clearText empties the field.
 */
package transport.bus.tbilisi.ttc

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.common.hideKeyboard
import app.ui.binding.SearchViewBinding

internal class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SearchViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until setEventListener is called; events raised before that are dropped.
     */
    private var listener: SearchListener? = null

    init {
        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.SearchView, 0, 0)
        val placeholderText = styledAttrs.getString(R.styleable.SearchView_android_hint)
        // The bottom line is hidden unless the attribute sets it to true.
        val showBottomLine =
            styledAttrs.getBoolean(R.styleable.SearchView_showBottomLine, false)
        binding.searchViewInput.hint = placeholderText
        // The typed array is recycled only after both attributes have been read from it.
        styledAttrs.recycle()
        binding.bottomLine.isVisible = showBottomLine

        binding.searchViewInput.setOnEditorActionListener(::onEditorAction)
        binding.searchViewInput.setOnFocusChangeListener(::onFocusChanged)
        binding.searchViewIcon.setOnClickListener(::onClearClicked)
        binding.searchViewInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Reports the whole current text on every change, not just the edited range.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onSearchTextChanged(s.toString())
            }
        })
    }

    /**
     * Only the search IME action is reported. Returning false leaves the event unconsumed, so the
     * default editor handling still runs.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            listener?.onSearchSubmitted(binding.searchViewInput.text.toString())
        }
        return false
    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            binding.searchViewIcon.setImageResource(R.drawable.ic_back)
            listener?.onSearchFocused()
        } else {
            binding.searchViewIcon.setImageResource(R.drawable.ic_search_)
        }
    }

    private fun onClearClicked(v: View?) {
        // A tap while the input is not focused does nothing.
        if (binding.searchViewInput.hasFocus()) {
            binding.searchViewInput.clearFocus()
            binding.searchViewInput.hideKeyboard()
            listener?.onSearchCleared()
        }
    }

    private fun hideKeyboard() {
        binding.searchViewInput.clearFocus()
        binding.searchViewInput.hideKeyboard()
    }

    /**
     * Empties the field as well as dropping focus and hiding the keyboard.
     */
    fun clearText() {
        binding.searchViewInput.text = null
        hideKeyboard()
    }

    fun setEventListener(listener: SearchListener) {
        this.listener = listener
    }

    fun setPlaceHolder(placeholderText: String) {
        binding.searchViewInput.hint = placeholderText
    }

    interface SearchListener {
        fun onSearchFocused()

        fun onSearchSubmitted(query: String)

        fun onSearchTextChanged(text: String)

        fun onSearchCleared()
    }
}
