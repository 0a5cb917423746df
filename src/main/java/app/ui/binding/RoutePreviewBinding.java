/*
 * Wraps the route preview item layout: a ConstraintLayout holding the route number, the start and
 * end labels and a swap icon. inflate builds the layout without attaching it, adds it to the
 * parent only on request, then bind resolves each child in the order end, number, start, icon and
 * throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;

public final class RoutePreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView endOfTheRoute;

  @NonNull
  public final TextView routeNumber;

  @NonNull
  public final TextView startOfTheRoute;

  @NonNull
  public final AppCompatImageView swapIcon;

  private RoutePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView endOfTheRoute, @NonNull TextView routeNumber,
      @NonNull TextView startOfTheRoute, @NonNull AppCompatImageView swapIcon) {
    this.rootView = rootView;
    this.endOfTheRoute = endOfTheRoute;
    this.routeNumber = routeNumber;
    this.startOfTheRoute = startOfTheRoute;
    this.swapIcon = swapIcon;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static RoutePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with false gives the item layout params from the parent, and
    // returns the item root rather than the parent.
    View root = inflater.inflate(R.layout.item_route_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutePreviewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id holds the id currently sought, so if route_number is missing the message names
    // route_number even though end_of_the_route was found.
    missingId: {
      id = R.id.end_of_the_route;
      TextView endOfTheRoute = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (endOfTheRoute == null) {
        break missingId;
      }

      id = R.id.route_number;
      TextView routeNumber = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (routeNumber == null) {
        break missingId;
      }

      id = R.id.start_of_the_route;
      TextView startOfTheRoute = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (startOfTheRoute == null) {
        break missingId;
      }

      id = R.id.swap_icon;
      // Each cast assumes the view type declared in the layout; a mismatch throws
      // ClassCastException rather than the missing-view error.
      AppCompatImageView swapIcon = (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (swapIcon == null) {
        break missingId;
      }

      return new RoutePreviewBinding((ConstraintLayout) rootView, endOfTheRoute, routeNumber,
          startOfTheRoute, swapIcon);
    }
    // getResourceName resolves the failing numeric id into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
