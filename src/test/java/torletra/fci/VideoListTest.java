/*
 * Tests the video list, whose grid is a ListView with header views. The first video becomes the
 * header and the others fill rows of cells, while all videos are also stored in Session.db's
 * Videos table. Helpers count those stored rows and read the link of the activity a tap starts.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** On a screen tall enough for the whole grid. */
@Config(qualifiers = "h1200dp")
public class VideoListTest extends AppTestCase {

	private VideoList openVideos(Main main) {
		VideoList videos = openFromDrawer(main, 8, VideoList.class);
		animate(videos, 100);
		return videos;
	}

	private static ListView grid(VideoList videos) {
		return (ListView) videos.findViewById(R.id.gridView);
	}

	/**
	 * Counts rows straight in the database, so a refresh that stored the feed twice would show 8
	 * instead of 4.
	 */
	private static int storedRows() {
		Cursor c = Session.db.rawQuery("SELECT COUNT(*) FROM Videos", null);
		c.moveToFirst();
		return c.getInt(0);
	}

	private static String link(VideoList videos) {
		// Each call takes the next started intent off the queue, so two taps need two calls in the
		// same order.
		return shadowOf(videos).getNextStartedActivity().getDataString();
	}

	@Test
	public void firstVideoIsTheHeaderAndTheOthersFillTheGrid() {
		VideoList videos = openVideos(startMain());

		assertEquals(4, storedRows());
		assertEquals(1, grid(videos).getHeaderViewsCount());
		assertEquals(Arrays.asList("Highlights: FCI gegen SV Musterstadt", "Stimmen nach dem Spiel", "Trainingseinblicke",
				"Tor des Monats"), visibleTexts(grid(videos)));
	}

	@Test
	public void tappingHeaderOrCellOpensItsLink() {
		VideoList videos = openVideos(startMain());

		grid(videos).getChildAt(0).performClick();
		assertEquals("https://videos.example/watch/v-301", link(videos));
		((ViewGroup) grid(videos).getChildAt(1)).getChildAt(1).performClick();
		assertEquals("https://videos.example/watch/v-303", link(videos));
	}

	@Test
	public void refreshRebuildsWithoutDoubling() {
		VideoList videos = openVideos(startMain());
		shadowOf(videos).clickMenuItem(R.id.action_refresh);
		// Waits for the refresh's dialog to close before counting.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		animate(videos, 100);

		assertEquals(4, storedRows());
		assertEquals(4, visibleTexts(grid(videos)).size());
		assertEquals(1, grid(videos).getHeaderViewsCount());
	}

	@Test
	public void feedWithoutVideosKeepsTheStoredRows() throws Exception {
		Main main = startMain();
		openVideos(main);
		// Renaming each video element to clip leaves a feed with no videos; the four stored rows
		// must stay and still be shown.
		serveChanged("videos.xml", "<video ", "<clip ", "</video>", "</clip>");

		List<String> shown = visibleTexts(grid(openVideos(main)));
		assertEquals(4, storedRows());
		assertEquals("Highlights: FCI gegen SV Musterstadt", shown.get(0));
	}

	@Test
	public void offlineShowsTheDialogAndKeepsTheStoredRows() {
		Main main = startMain();
		openVideos(main);
		goOffline(main);
		VideoList videos = startFromDrawer(main, 8, VideoList.class);
		animate(videos, 100);

		Dialog dialog = ShadowDialog.getLatestDialog();
		// Offline, the latest dialog must be a notice rather than a loading dialog, while the
		// stored rows still fill the grid.
		assertTrue(dialog.isShowing() && !(dialog instanceof ProgressDialog));
		assertEquals(4, storedRows());
		assertEquals(4, visibleTexts(grid(videos)).size());
	}
}
