/*
 * Binds the route-details layout, a FrameLayout root, to typed fields for the header, the list
 * container, its button, the result container and the stops list. bind checks the five ids in a
 * fixed order, list_container first and stops_list last, and stops at the first one that is
 * absent. The header is not a plain view: its included root is found by id and handed to
 * RoutePreviewBinding.bind. The result therefore nests a second binding that owns the header's own
 * children.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;
import transport.bus.tbilisi.ttc.presentation.routes.view.customview.ResultContainerView;

/**
 * Holds the views of fragment_route_details: the route header (an include of item_route_preview),
 * the stops list inside its result container, the open-map button and the container the map
 * fragment is added to.
 */
public final class RouteDetailsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final Button openListButton;

  @NonNull
  public final ResultContainerView resultContainerView;

  /**
   * This is a nested binding, created only after the include's root was found, so the header's
   * views are reached through this field's own fields.
   */
  @NonNull
  public final RoutePreviewBinding routePreview;

  @NonNull
  public final RecyclerView stopsList;

  private RouteDetailsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout listContainer,
      @NonNull Button openListButton, @NonNull ResultContainerView resultContainerView,
      @NonNull RoutePreviewBinding routePreview, @NonNull RecyclerView stopsList) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.openListButton = openListButton;
    this.resultContainerView = resultContainerView;
    this.routePreview = routePreview;
    this.stopsList = stopsList;
  }

  @NonNull
  public static RouteDetailsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.list_container;
      FrameLayout listContainer = (FrameLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.open_list_button;
      Button openListButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (openListButton == null) {
        break missingId;
      }

      id = R.id.result_container_view;
      ResultContainerView resultContainerView = (ResultContainerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (resultContainerView == null) {
        break missingId;
      }

      // The include's id replaces the root id of item_route_preview; its views bind as a header.
      id = R.id.route_preview;
      View routePreview = ViewBindingHelper.findChildViewById(rootView, id);
      if (routePreview == null) {
        break missingId;
      }
      // RoutePreviewBinding.bind is not wrapped in any catch, so a child missing inside the header
      // propagates from here and the stops_list check below never runs.
      RoutePreviewBinding binding_routePreview = RoutePreviewBinding.bind(routePreview);

      id = R.id.stops_list;
      RecyclerView stopsList = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (stopsList == null) {
        break missingId;
      }

      return new RouteDetailsBinding((FrameLayout) rootView, listContainer, openListButton,
          resultContainerView, binding_routePreview, stopsList);
    }
    // For example, with list_container present but open_list_button absent, id is
    // R.id.open_list_button here and the three later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
