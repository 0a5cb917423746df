/*
 * View and data helpers for hiding the keyboard, setting navigation badges, converting dp and
 * handling Result. resultFlow wraps a suspend call as a flow that emits Loading and then Success
 * or Error. observeResult turns each of those states into a ResultContainerView state and runs the
 * matching optional callback.
 */
package app.common

import android.content.Context
import android.content.res.Resources
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.data.remote.model.ApiError
import transport.bus.tbilisi.ttc.presentation.routes.view.customview.ResultContainerView

/**
 * Does nothing if the input method service is unavailable; flag 0 asks for no special hide
 * behaviour.
 */
fun EditText.hideKeyboard() {
    ((context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager?)?.hideSoftInputFromWindow(
        windowToken,
        0
    )
}

fun <T> LiveData<Result<T>>.observeResult(
    viewLifecycleOwner: LifecycleOwner,
    resultContainerView: ResultContainerView,
    onSuccess: ((data: T) -> Unit)? = null,
    onLoading: (() -> Unit)? = null,
    onError: ((e: Exception) -> Unit)? = null,
    onRetry: (() -> Unit)? = null
) {
    // Set once, before observing; with a null onRetry the retry does nothing.
    resultContainerView.setRetryCallback { onRetry?.invoke() }
    this.observe(viewLifecycleOwner) { result ->
        when (result) {
            is Result.Success -> {
                onSuccess?.invoke(result.data)
                resultContainerView.showResults()
            }

            is Result.Error -> {
                onError?.invoke(result.exception)
                // This when is an expression with no else, so any new ApiError kind needs its own
                // branch here.
                resultContainerView.showErrorResource(
                    when (result.exception) {
                        is ApiError.NoConnectionError -> R.string.error_connection
                        is ApiError.UnexpectedError -> R.string.unexpected_error
                        ApiError.EmptyData -> R.string.error_empty
                    }
                )
            }

            Result.Loading -> {
                onLoading?.invoke()
                resultContainerView.showProgress()
            }
        }
    }
}

fun BottomNavigationView.setBadge(visible: Boolean, id: Int, number: Int?) {
    val badge = this.getOrCreateBadge(id)
    badge.setVisible(visible)
    number?.let(badge::setNumber)
    // Both offsets are -5 dp, e.g. -13 px at density 2.625, because the conversion truncates
    // toward zero.
    badge.setVerticalOffset(dpToPx(-5))
    badge.setHorizontalOffset(dpToPx(-5))
}

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

/**
 * Uses the system display density, not that of any particular Context.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Only ApiError is caught; any other exception from u reaches the collector after Loading. The
 * flow is cold, so u runs again on each collection.
 */
suspend fun <T> resultFlow(u: suspend () -> T): Flow<Result<T>> {
    return flow {
        emit(Result.Loading)
        try {
            emit(Result.Success(u()))
        } catch (e: ApiError) {
            emit(Result.Error(e))
        }
    }
}
