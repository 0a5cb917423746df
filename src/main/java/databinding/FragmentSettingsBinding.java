/*
 * Binds the settings screen, a LinearLayout root, to its info and rate buttons, the language group
 * with its two radio buttons, and the remove-ads row. bind checks six ids in a fixed order and
 * fails on the first absent one, throwing with its resource name. The binding is built only when
 * all six children are present. The radio buttons are bound as separate fields alongside their
 * group, so code can read either the group's checked id or each button's own state.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import transport.bus.tbilisi.ttc.R;
import viewutil.ViewBindingHelper;

/**
 * Holds the views of fragment_settings: the language choice, the rate and info buttons and the
 * remove-ads entry.
 */
public final class FragmentSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button infoButton;

  /**
   * The group is looked up from the root independently of radioBtnEn and radioBtnKa, and bind does
   * not check that the buttons sit inside it.
   */
  @NonNull
  public final RadioGroup languageRadioGroup;

  @NonNull
  public final RadioButton radioBtnEn;

  @NonNull
  public final RadioButton radioBtnKa;

  @NonNull
  public final Button rateButton;

  @NonNull
  public final LinearLayout removeAdsContainer;

  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button infoButton,
      @NonNull RadioGroup languageRadioGroup, @NonNull RadioButton radioBtnEn,
      @NonNull RadioButton radioBtnKa, @NonNull Button rateButton,
      @NonNull LinearLayout removeAdsContainer) {
    this.rootView = rootView;
    this.infoButton = infoButton;
    this.languageRadioGroup = languageRadioGroup;
    this.radioBtnEn = radioBtnEn;
    this.radioBtnKa = radioBtnKa;
    this.rateButton = rateButton;
    this.removeAdsContainer = removeAdsContainer;
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.info_button;
      Button infoButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.language_radio_group;
      RadioGroup languageRadioGroup = (RadioGroup) ViewBindingHelper.findChildViewById(rootView, id);
      if (languageRadioGroup == null) {
        break missingId;
      }

      // The two radio buttons are checked after the group, so a layout missing both the group and
      // a button reports language_radio_group.
      id = R.id.radio_btn_en;
      RadioButton radioBtnEn = (RadioButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (radioBtnEn == null) {
        break missingId;
      }

      id = R.id.radio_btn_ka;
      RadioButton radioBtnKa = (RadioButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (radioBtnKa == null) {
        break missingId;
      }

      id = R.id.rate_button;
      Button rateButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.remove_ads_container;
      LinearLayout removeAdsContainer = (LinearLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (removeAdsContainer == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((LinearLayout) rootView, infoButton, languageRadioGroup,
          radioBtnEn, radioBtnKa, rateButton, removeAdsContainer);
    }
    // For example, a root that lacks only remove_ads_container passes five lookups and reports
    // remove_ads_container here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
