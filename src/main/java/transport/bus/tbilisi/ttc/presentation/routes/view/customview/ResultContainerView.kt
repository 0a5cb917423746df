/*
 * Switches a FrameLayout between four states (loading, error, empty and result) by toggling its
 * children's visibility. The constructor inflates the progress bar, the error layout and the empty
 * layout in that order, at indexes 0 to 2, and the one view declared inside this container in XML
 * becomes index 3. Child lookups are lazy and by index, so they depend on that order and on the
 * check made at attach time. Each show method makes exactly one child visible, and the error
 * layout's retry button calls whatever was passed to setRetryCallback.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.children
import databinding.EmptyLayoutBinding
import databinding.ErrorLayoutBinding
import app.ui.binding.ProgressBarBinding

class ResultContainerView(context: Context, attributeSet: AttributeSet?)
    : FrameLayout(context, attributeSet) {

    /**
     * Resolved on first use, after the XML child exists; reordering the inflations in init would
     * break these casts.
     */
    private val progressBar by lazy { getChildAt(0) as ProgressBar }
    private val errorLayout by lazy { getChildAt(1) as LinearLayout }
    private val emptyLayout by lazy { getChildAt(2) as FrameLayout }

    private val resultView by lazy {  getChildAt(3) }

    private  var errorBinding: ErrorLayoutBinding
    private var emptyBinding: EmptyLayoutBinding

    private fun onRetryClick(container: ResultContainerView, view: View) {
        // Does nothing when no callback has been set.
        container.retryCallback?.invoke()
    }

    private fun displayError(errorMessage: String?) {
        progressBar.visibility = View.GONE
        resultView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        emptyLayout.visibility = View.GONE
        errorBinding.errorMessage.text = errorMessage
    }

    fun showEmpty(emptyMessage: String) {
        progressBar.visibility = View.GONE
        resultView.visibility = View.GONE
        errorLayout.visibility = View.GONE
        emptyLayout.visibility = View.VISIBLE
        emptyBinding.emptyMessage.text = emptyMessage
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
        resultView.visibility = View.GONE
        errorLayout.visibility = View.GONE
        emptyLayout.visibility = View.GONE
    }

    fun showResults() {
        progressBar.visibility = View.GONE
        resultView.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
        emptyLayout.visibility = View.GONE
    }

    private var retryCallback: (() -> Unit)? = null

    init {
        ProgressBarBinding.inflate(LayoutInflater.from(context), this, true)
        errorBinding = ErrorLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        errorBinding.retryButton.setOnClickListener{
            onRetryClick(this, it)
        }
        emptyBinding = EmptyLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Three children come from init, so 4 means exactly one from XML; zero or two XML children
        // throw here.
        if (childCount != 4) {
            throw IllegalStateException("ResultView should have exactly one child added from xml")
        }
        children.forEach {
            // The cast holds because children added to a FrameLayout get FrameLayout.LayoutParams.
            with(it.layoutParams as LayoutParams) {
                gravity = Gravity.CENTER
            }
        }
    }

    fun setRetryCallback(retryCallback: () -> Unit) {
        this.retryCallback = retryCallback
    }

    fun showErrorResource(resId: Int) {
        displayError(context.getString(resId))
    }

    fun showError(message: String?) {
        displayError(message)
    }
}
