/*
 * Binds the empty-result layout, whose FrameLayout root holds a single message TextView. inflate
 * builds a detached root that takes its layout params from the parent and appends it only on
 * request. bind wraps a root that was inflated elsewhere. Both paths end in bind, which throws and
 * names empty_message if that child is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import transport.bus.tbilisi.ttc.R;
import viewutil.ViewBindingHelper;

/**
 * Holds the views of empty_layout: a FrameLayout with the message shown for an empty result.
 */
public final class EmptyLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyMessage;

  private EmptyLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyMessage) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
  }

  @NonNull
  public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the flag below.
    View root = inflater.inflate(R.layout.empty_layout, parent, false);
    // The view is added before bind runs, so if bind throws, the inflated view has already been
    // left in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_message;
      TextView emptyMessage = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout.
      return new EmptyLayoutBinding((FrameLayout) rootView, emptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
