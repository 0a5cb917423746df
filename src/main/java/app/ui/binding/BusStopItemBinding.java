/*
 * Wraps the bus-stop list item layout, exposing the root as both rootView and stopItem alongside
 * the stop name text view. inflate creates the layout without attaching it, adds it to the parent
 * only on request, then bind looks up the single child and throws naming its id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;

public final class BusStopItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout stopItem;

  @NonNull
  public final TextView stopName;

  private BusStopItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stopItem,
      @NonNull TextView stopName) {
    this.rootView = rootView;
    this.stopItem = stopItem;
    this.stopName = stopName;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static BusStopItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bus_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BusStopItemBinding bind(@NonNull View rootView) {
    // The root layout doubles as the stop item.
    LinearLayout stopItem = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.stop_name;
      TextView stopName = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (stopName == null) {
        break missingId;
      }

      // stopItem and rootView refer to the same object here.
      return new BusStopItemBinding((LinearLayout) rootView, stopItem, stopName);
    }
    // id can only hold stop_name at this point, since that is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
