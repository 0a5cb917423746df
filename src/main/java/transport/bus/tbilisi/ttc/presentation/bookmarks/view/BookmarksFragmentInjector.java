/*
 * The fragment's component must implement this, since BookmarksFragmentBase casts it here.
 */
package transport.bus.tbilisi.ttc.presentation.bookmarks.view;

public interface BookmarksFragmentInjector {
  void inject(BookmarksFragment bookmarksFragment);
}
