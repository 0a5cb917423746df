/*
 * Binds the bookmarks screen, a LinearLayout root, to its list, hint text and result container.
 * bind looks up bookmarks_list, hint and result_container in that order and stops at the first
 * absent one, throwing with that id's resource name. Only a root where all three children exist
 * yields a binding. Because the constructor is private, bind is the only way to get an instance.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import transport.bus.tbilisi.ttc.R;
import transport.bus.tbilisi.ttc.presentation.routes.view.customview.ResultContainerView;
import viewutil.ViewBindingHelper;

/**
 * Holds the views of fragment_bookmarks: the rename hint and the list inside its result container.
 */
public final class FragmentBookmarksBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bookmarksList;

  @NonNull
  public final TextView hint;

  /**
   * This field binds to R.id.result_container, unlike the result_container_view id that the other
   * screens' result containers use.
   */
  @NonNull
  public final ResultContainerView resultContainer;

  private FragmentBookmarksBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bookmarksList, @NonNull TextView hint,
      @NonNull ResultContainerView resultContainer) {
    this.rootView = rootView;
    this.bookmarksList = bookmarksList;
    this.hint = hint;
    this.resultContainer = resultContainer;
  }

  @NonNull
  public static FragmentBookmarksBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below; id names the first one missing.
    int id;
    missingId: {
      id = R.id.bookmarks_list;
      RecyclerView bookmarksList = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (bookmarksList == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.result_container;
      ResultContainerView resultContainer = (ResultContainerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root type throws ClassCastException here,
      // after all three lookups have succeeded.
      return new FragmentBookmarksBinding((LinearLayout) rootView, bookmarksList, hint,
          resultContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
