/*
 * Binds the error layout, a LinearLayout root with a message and a retry button, to typed fields.
 * inflate uses the parent for layout params, appends the root to it only when attachToParent is
 * true, and then calls bind. bind requires both children, looking up error_message and then
 * retry_button, and builds the binding only when both are found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import transport.bus.tbilisi.ttc.R;
import viewutil.ViewBindingHelper;

/**
 * Holds the views of error_layout: the error message and its retry button.
 */
public final class ErrorLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final Button retryButton;

  private ErrorLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView errorMessage,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.retryButton = retryButton;
  }

  @NonNull
  public static ErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the flag below.
    View root = inflater.inflate(R.layout.error_layout, parent, false);
    if (attachToParent) {
      // addView with no index appends, so the error view lands after any children parent already
      // has; bind runs only afterwards.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_message;
      TextView errorMessage = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new ErrorLayoutBinding((LinearLayout) rootView, errorMessage, retryButton);
    }
    // For example, a root with retry_button but no error_message reports error_message, since
    // retry_button is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
