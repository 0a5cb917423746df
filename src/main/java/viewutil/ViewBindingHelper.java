/*
 * Holds one static lookup that forwards to View.findViewById. The private constructor keeps the
 * class from being instantiated.
 */
package viewutil;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * The lookup the binding classes use for their child views.
 */
public final class ViewBindingHelper {
  private ViewBindingHelper() {
  }

  /**
   * Returns the view with the given id: rootView itself or one of its descendants, or null if none
   * has it.
   */
  @Nullable
  public static View findChildViewById(View rootView, int id) {
    return rootView.findViewById(id);
  }
}
