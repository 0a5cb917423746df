/*
 * Binds the routes screen, a LinearLayout root, to its list, the list's result container, the
 * app's own SearchView and a MaterialButtonToggleGroup. bind checks recycler_view,
 * result_container_view, search_view and toggle_group in that order. It stops at the first absent
 * one and throws with that id's resource name. Only a root that has all four children yields an
 * instance, whose final fields refer to that root's views.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import transport.bus.tbilisi.ttc.R;
import transport.bus.tbilisi.ttc.SearchView;
import transport.bus.tbilisi.ttc.presentation.routes.view.customview.ResultContainerView;
import viewutil.ViewBindingHelper;

/**
 * Holds the views of fragment_routes: the search field, the bus / minibus / stops toggle and the
 * list inside its result container.
 */
public final class KaRoutePreview {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ResultContainerView resultContainerView;

  /**
   * This is the app's own SearchView type, not the framework or AndroidX one, so the cast in bind
   * needs the layout to use that class.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  private KaRoutePreview(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull ResultContainerView resultContainerView, @NonNull SearchView searchView,
      @NonNull MaterialButtonToggleGroup toggleGroup) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.resultContainerView = resultContainerView;
    this.searchView = searchView;
    this.toggleGroup = toggleGroup;
  }

  @NonNull
  public static KaRoutePreview bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.result_container_view;
      ResultContainerView resultContainerView = (ResultContainerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (resultContainerView == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = (SearchView) ViewBindingHelper.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toggle_group;
      // For example, if toggle_group is missing but the other three exist, three lookups succeed
      // and id is R.id.toggle_group when the block is left.
      MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup) ViewBindingHelper.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      return new KaRoutePreview((LinearLayout) rootView, recyclerView, resultContainerView,
          searchView, toggleGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
