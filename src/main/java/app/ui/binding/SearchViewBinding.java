/*
 * Wraps the search bar layout, a ConstraintLayout with a start icon, a bottom line, a search icon
 * and a text input. inflate builds the layout without attaching it, adds it to the parent only on
 * request, then bind resolves the four children in order and throws naming the first id it cannot
 * find. No getRootView accessor is present, so callers reach the views only through the public
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import viewutil.ViewBindingHelper;
import transport.bus.tbilisi.ttc.R;

public final class SearchViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView startIcon;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final AppCompatImageView searchViewIcon;

  @NonNull
  public final AppCompatEditText searchViewInput;

  private SearchViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView startIcon, @NonNull View bottomLine,
      @NonNull AppCompatImageView searchViewIcon, @NonNull AppCompatEditText searchViewInput) {
    this.rootView = rootView;
    this.startIcon = startIcon;
    this.bottomLine = bottomLine;
    this.searchViewIcon = searchViewIcon;
    this.searchViewInput = searchViewInput;
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      // startIcon is looked up by the id appCompatImageView, not by an id that matches the field
      // name.
      id = R.id.appCompatImageView;
      AppCompatImageView startIcon = (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      // bottomLine is kept as a plain View with no cast, so any view type with this id is
      // accepted.
      View bottomLine = ViewBindingHelper.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.search_view_icon;
      AppCompatImageView searchViewIcon = (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (searchViewIcon == null) {
        break missingId;
      }

      id = R.id.search_view_input;
      AppCompatEditText searchViewInput = (AppCompatEditText) ViewBindingHelper.findChildViewById(rootView, id);
      if (searchViewInput == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here.
      return new SearchViewBinding((ConstraintLayout) rootView, startIcon, bottomLine,
          searchViewIcon, searchViewInput);
    }
    // id holds whichever lookup failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
