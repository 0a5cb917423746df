/*
 * Holds typed references to the two buttons of a dialog layout. With no inflate method, the caller
 * inflates the layout and passes its root to bind, which finds each button by id and throws naming
 * the first one missing; the root stays private because no getRootView accessor is present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;

public final class RewardedAdDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton rejectRewardedAd;

  @NonNull
  public final MaterialButton showMeAdBtn;

  private RewardedAdDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton rejectRewardedAd, @NonNull MaterialButton showMeAdBtn) {
    this.rootView = rootView;
    this.rejectRewardedAd = rejectRewardedAd;
    this.showMeAdBtn = showMeAdBtn;
  }

  @NonNull
  public static RewardedAdDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id is updated before each lookup, so with both buttons missing only reject_rewarded_ad is
    // reported.
    missingId: {
      id = R.id.reject_rewarded_ad;
      MaterialButton rejectRewardedAd = (MaterialButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (rejectRewardedAd == null) {
        break missingId;
      }

      id = R.id.show_me_ad_btn;
      MaterialButton showMeAdBtn = (MaterialButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (showMeAdBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new RewardedAdDialogBinding((LinearLayout) rootView, rejectRewardedAd, showMeAdBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
