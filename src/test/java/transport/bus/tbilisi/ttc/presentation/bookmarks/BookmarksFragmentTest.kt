/*
 * Drives the bookmarks tab on top of StopsAppTest's helpers. Stops are bookmarked through the
 * arrival-times dialog that a stop tap opens, and the tab's list must follow the database live.
 * The first test reopens a bookmark's dialog, removes the bookmark while the list updates behind
 * it, and follows the map button to the stops map centred on that stop. The second renames a
 * bookmark through the long-press dialog, once cancelled and once saved, with the rename hint tied
 * to a preference.
 */
package transport.bus.tbilisi.ttc.presentation.bookmarks

import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.domain.Stop
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.bookmarks.view.BookmarksFragment
import transport.bus.tbilisi.ttc.presentation.stops.StopsAppTest
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.RenameStopDialogFragment
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.StopsFragment

/** The bookmarks tab: stops bookmarked in the arrival-times dialog, renamed by a long press. */
@RunWith(RobolectricTestRunner::class)
class BookmarksFragmentTest : StopsAppTest() {
    private val list get() = activity.findViewById<RecyclerView>(R.id.bookmarks_list)
    private val hint get() = activity.findViewById<View>(R.id.hint)

    /**
     * The toggle is given the icon it should lead to: the remove icon means the stop is now
     * bookmarked. Dismissing and idling clear the dialog before the next stop is tapped.
     */
    private fun bookmark(name: String) = tapStop(name).apply {
        toggleBookmark(R.drawable.ic_bookmark_remove)
        dismiss()
        idle()
    }

    @Test
    fun bookmarkedStopsAreListedLiveAndOpenTheirArrivalsAndMap() {
        startApp()
        tapBottomItem(R.id.bookmarks)
        // With nothing bookmarked, the empty text shows and the rename hint stays hidden.
        waitFor { "რჩეული გაჩერებები ჯერ არ გაქვთ" in screenTexts() }
        assertFalse(hint.isVisible)

        tapBottomItem(R.id.routes)
        bookmark("თავისუფლების მოედანი")
        bookmark("მარჯანიშვილი")
        tapBottomItem(R.id.bookmarks)
        // The list keeps the order in which the stops were bookmarked.
        waitFor { screenTexts(list) == listOf("თავისუფლების მოედანი", "მარჯანიშვილი") }
        assertTrue(hint.isVisible)

        // The row tap needs the view model's stops to be loaded before it can open the stop's
        // dialog.
        waitForStops((navScreen as BookmarksFragment).viewModel)
        row(list, "თავისუფლების მოედანი").performClick()
        idle()
        val dialog = dialog()
        // The dialog is ready once route 301 shows and the icon says the stop is bookmarked.
        waitFor { "301" in dialog.texts() && dialog.bookmarkIcon() == R.drawable.ic_bookmark_remove }
        dialog.toggleBookmark(R.drawable.ic_bookmark_add)
        // The removal reaches the list while the dialog is still open.
        waitFor { screenTexts(list) == listOf("მარჯანიშვილი") }
        dialog.view<View>(R.id.map).performClick()
        // The map must centre on the stop's stored coordinates.
        waitFor { (navScreen as? StopsFragment)?.googleMap?.cameraPosition?.target == LatLng(41.6934, 44.8015) }
        tapBottomItem(R.id.bookmarks)
        assertTrue(navScreen is BookmarksFragment)
    }

    @Test
    fun renamingABookmarkKeepsItsStopAndClearsTheHint() {
        startApp()
        bookmark("თავისუფლების მოედანი")
        tapBottomItem(R.id.bookmarks)
        val bookmarks = (navScreen as BookmarksFragment).viewModel

        // Cancel runs first and save second, each on the same row, so the cancel pass must leave
        // everything as it was.
        for (save in listOf(false, true)) {
            row(list, "თავისუფლების მოედანი").performLongClick()
            idle()
            // The rename dialog is added to the bookmarks screen's parent fragment manager, and
            // exactly one must exist.
            val rename = navScreen!!.parentFragmentManager.fragments.filterIsInstance<RenameStopDialogFragment>().single()
            val input = rename.view<EditText>(R.id.stop_name_input)
            assertEquals("თავისუფლების მოედანი", input.text.toString())
            input.setText("სახლი")
            rename.view<View>(if (save) R.id.btn_save else R.id.btn_cancel).performClick()
            idle()
            if (!save) {
                assertEquals(listOf("თავისუფლების მოედანი"), screenTexts(list))
                assertTrue(hint.isVisible)
                assertTrue(activity.appPreferences.showBookmarkRenameHint)
            }
        }
        waitFor { screenTexts(list) == listOf("სახლი") }
        assertFalse(hint.isVisible)
        assertFalse(activity.appPreferences.showBookmarkRenameHint)
        // Only the name changes; the stop's id, code and coordinates stay as stored.
        assertEquals(
            listOf(Stop(1001, "101", "სახლი", 41.6934, 44.8015)),
            runBlocking { bookmarks.getStops().first() }
        )
    }
}
