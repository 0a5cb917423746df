/*
 * Wraps the arrival-time list item layout, holding typed references to its four child views so
 * callers need no repeated lookups. inflate builds the layout without attaching it, adds it to the
 * parent only on request, then passes it to bind, which resolves each child by id and stops with
 * an exception at the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;

public final class ArrivalTimeItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView arrivalTime;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final AppCompatTextView busNumber;

  @NonNull
  public final AppCompatTextView streetName;

  private ArrivalTimeItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView arrivalTime, @NonNull View bottomLine,
      @NonNull AppCompatTextView busNumber, @NonNull AppCompatTextView streetName) {
    this.rootView = rootView;
    this.arrivalTime = arrivalTime;
    this.bottomLine = bottomLine;
    this.busNumber = busNumber;
    this.streetName = streetName;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ArrivalTimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater derive layout params from it, while the
    // attach step stays under attachToParent; passing true would make inflate return the parent
    // instead of the item root.
    View root = inflater.inflate(R.layout.item_arrival_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArrivalTimeItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id is set before each lookup, so a break leaves it holding the id that failed, for example
    // bus_number when the first two views were found.
    missingId: {
      id = R.id.arrival_time;
      AppCompatTextView arrivalTime = (AppCompatTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (arrivalTime == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindingHelper.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.bus_number;
      AppCompatTextView busNumber = (AppCompatTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (busNumber == null) {
        break missingId;
      }

      id = R.id.street_name;
      AppCompatTextView streetName = (AppCompatTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (streetName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException here instead of the missing-view error.
      return new ArrivalTimeItemBinding((LinearLayout) rootView, arrivalTime, bottomLine,
          busNumber, streetName);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
