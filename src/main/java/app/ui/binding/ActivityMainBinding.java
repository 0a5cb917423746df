/*
 * Binds the views of a LinearLayout-rooted activity layout to typed fields. It either inflates the
 * layout first or wraps a view that was already inflated. inflate passes the new root to bind,
 * which looks up each required child by id. Only when every child is found does bind build the
 * immutable binding; otherwise it throws and names the first id it failed to find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;

/**
 * Holds the views of activity_main: the nav host, the banner container and the bottom navigation.
 */
public final class ActivityMainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adViewContainer,
      @NonNull BottomNavigationView bottomNavigationView) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.bottomNavigationView = bottomNavigationView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent: the activity's setContentView attaches the root.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = (FrameLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = (BottomNavigationView) ViewBindingHelper.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails with
      // ClassCastException instead of the missing-view error.
      return new ActivityMainBinding((LinearLayout) rootView, adViewContainer,
          bottomNavigationView);
    }
    // id still holds the last value assigned before the break, so if the banner container exists
    // but the navigation view does not, the message names bottom_navigation_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
