/*
 * Binds the arrival-times layout, a LinearLayout root, to typed fields for three buttons, the stop
 * name, the refresh indicator, the arrivals list with its result container, and the SMS row. bind
 * looks up each child by id through ViewBindingHelper.findChildViewById and treats a null result
 * as absent. It builds the binding only when all eight children are present. The fields are final
 * and set once in the private constructor, so a binding always refers to the views of the one root
 * it was made from.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import transport.bus.tbilisi.ttc.R;
import transport.bus.tbilisi.ttc.presentation.routes.view.customview.ResultContainerView;
import viewutil.ViewBindingHelper;

/**
 * Holds the views of arrival_times_layout: the stop's name with its bookmark and map buttons, the
 * refresh indicator, the arrivals list inside its result container and the SMS row.
 */
public final class ArrivalTimesBinding {
  @NonNull
  private final LinearLayout rootView;

  /** A MaterialButton in the layout, whose icon shows the bookmark state. */
  @NonNull
  public final Button bookmarkButton;

  @NonNull
  public final Button map;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar refreshIndicator;

  @NonNull
  public final ResultContainerView resultContainerView;

  @NonNull
  public final Button smsButton;

  @NonNull
  public final LinearLayout smsContainer;

  @NonNull
  public final TextView stopNameText;

  private ArrivalTimesBinding(@NonNull LinearLayout rootView, @NonNull Button bookmarkButton,
      @NonNull Button map, @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar refreshIndicator, @NonNull ResultContainerView resultContainerView,
      @NonNull Button smsButton, @NonNull LinearLayout smsContainer,
      @NonNull TextView stopNameText) {
    this.rootView = rootView;
    this.bookmarkButton = bookmarkButton;
    this.map = map;
    this.recyclerView = recyclerView;
    this.refreshIndicator = refreshIndicator;
    this.resultContainerView = resultContainerView;
    this.smsButton = smsButton;
    this.smsContainer = smsContainer;
    this.stopNameText = stopNameText;
  }

  @NonNull
  public static ArrivalTimesBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below; id names the first one missing.
    int id;
    // The checks follow alphabetical id order. With both map and stop_name_text absent, the error
    // names map, because the block is left before stop_name_text is tried.
    missingId: {
      id = R.id.bookmark_button;
      Button bookmarkButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.map;
      Button map = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_indicator;
      ProgressBar refreshIndicator = (ProgressBar) ViewBindingHelper.findChildViewById(rootView, id);
      if (refreshIndicator == null) {
        break missingId;
      }

      id = R.id.result_container_view;
      ResultContainerView resultContainerView = (ResultContainerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (resultContainerView == null) {
        break missingId;
      }

      id = R.id.sms_button;
      Button smsButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (smsButton == null) {
        break missingId;
      }

      id = R.id.sms_container;
      LinearLayout smsContainer = (LinearLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (smsContainer == null) {
        break missingId;
      }

      id = R.id.stop_name_text;
      TextView stopNameText = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (stopNameText == null) {
        break missingId;
      }

      // Each cast, here and in the lookups above, fails with ClassCastException if the layout
      // gives an id a different view type, which is a separate error from the missing-view one.
      return new ArrivalTimesBinding((LinearLayout) rootView, bookmarkButton, map, recyclerView,
          refreshIndicator, resultContainerView, smsButton, smsContainer, stopNameText);
    }
    // getResourceName gives the id in its full package:type/entry form, so the message carries
    // more than the bare entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
