/*
 * Returns a constant class-name string; the private constructor keeps the type from being
 * instantiated.
 */
package bookmarks;

/** Hilt's map key for BookmarksViewModel: its fully qualified class name. */
public final class BookmarksViewModelKey {
  private BookmarksViewModelKey() {
  }

  public static String provide() {
    return "transport.bus.tbilisi.ttc.presentation.bookmarks.viewmodel.BookmarksViewModel";
  }
}
