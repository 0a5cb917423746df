/*
 * Binds the stops map screen, a FrameLayout root, to a CardView location button and a Google Maps
 * MapView. bind requires custom_location_button and then map, and builds the binding only when
 * both are found. Otherwise it throws with the first absent id's resource name. getRootView
 * returns the root field itself.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.MapView;

import transport.bus.tbilisi.ttc.R;
import viewutil.ViewBindingHelper;

/**
 * Holds the views of fragment_stops: the stops map and its my-location button.
 */
public final class FragmentStopsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView customLocationButton;

  /**
   * Only the view is bound here; a MapView needs its host's lifecycle calls forwarded to it by
   * whoever owns this binding.
   */
  @NonNull
  public final MapView map;

  private FragmentStopsBinding(@NonNull FrameLayout rootView, @NonNull CardView customLocationButton,
      @NonNull MapView map) {
    this.rootView = rootView;
    this.customLocationButton = customLocationButton;
    this.map = map;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static FragmentStopsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.custom_location_button;
      CardView customLocationButton = (CardView) ViewBindingHelper.findChildViewById(rootView, id);
      if (customLocationButton == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = (MapView) ViewBindingHelper.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // If custom_location_button is missing, map is never looked up, and the error names
      // custom_location_button.
      return new FragmentStopsBinding((FrameLayout) rootView, customLocationButton, map);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
