/*
 * Holds typed references to the stop name edit dialog: the cancel and save buttons, the text input
 * and its TextInputLayout. No inflate method exists, so the caller inflates the layout and passes
 * its root to bind, which resolves each child by id and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;

public final class StopEditDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final AppCompatEditText stopNameInput;

  @NonNull
  public final TextInputLayout textInputLayout;

  private StopEditDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull AppCompatEditText stopNameInput,
      @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.stopNameInput = stopNameInput;
    this.textInputLayout = textInputLayout;
  }

  @NonNull
  public static StopEditDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Lookups run in the order btn_cancel, btn_save, stop_name_input, text_input_layout, so when
    // several are missing only the first is reported.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.stop_name_input;
      AppCompatEditText stopNameInput = (AppCompatEditText) ViewBindingHelper.findChildViewById(rootView, id);
      if (stopNameInput == null) {
        break missingId;
      }

      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = (TextInputLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so another root type throws ClassCastException instead
      // of the missing-view error.
      return new StopEditDialogBinding((LinearLayout) rootView, btnCancel, btnSave, stopNameInput,
          textInputLayout);
    }
    // The message carries the resource name of the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
