/*
 * Wraps an arbitrary root view that has no children to look up; bind only rejects null, and
 * callers inflate the layout themselves because no inflate method exists.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public final class PlaceholderBinding {
  @NonNull
  private final View rootView;

  private PlaceholderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static PlaceholderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PlaceholderBinding(rootView);
  }
}
