/*
 * Drives the picture gallery through the app's drawer. Each test starts Main and may first rewrite
 * the served pictures.xml or go offline. It then opens the gallery and checks the addresses the
 * grid adapter holds, the activity a tap starts, or the dialog shown.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicturesTest extends AppTestCase {

	private PicturesGallery openPictures(Main main) {
		return openFromDrawer(main, 7, PicturesGallery.class);
	}

	private static List<Object> addresses(PicturesGallery gallery) {
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		List<Object> addresses = new ArrayList<Object>();
		// Reads the adapter's items rather than the grid's child views, so off-screen items count
		// too. With no adapter the loop condition fails at once and an empty list is returned
		// instead of a NullPointerException.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			addresses.add(grid.getAdapter().getItem(i));
		}
		return addresses;
	}

	@Test
	public void gridHoldsTheAddressesInFeedOrder() {
		PicturesGallery gallery = openPictures(startMain());

		assertEquals(Arrays.asList("http://localhost:8989/picture1.png", "http://localhost:8989/picture2.png",
				"http://localhost:8989/picture3.png"), addresses(gallery));
	}

	@Test
	public void tapOpensTheFullScreenPictureAndBackClosesIt() {
		PicturesGallery gallery = openPictures(startMain());
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		// Taps position 1, the second cell, so the full-screen activity must get the second
		// address, picture2.png.
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		PictureFullscreenActivity picture = startNext(gallery, PictureFullscreenActivity.class);
		assertEquals("http://localhost:8989/picture2.png", picture.getIntent().getStringExtra(PicturesGallery.BIG_FOTO_URL));
		// The loading dialog is captured before the wait, since a later dialog would replace what
		// getLatestDialog returns. Only after it closes is a positive intrinsic width expected,
		// showing that a real bitmap was decoded.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing(), 20);
		assertTrue(((ImageView) picture.findViewById(R.id.full_image_view)).getDrawable().getIntrinsicWidth() > 0);

		shadowOf(picture).clickMenuItem(R.id.action_back);
		assertTrue(picture.isFinishing());
	}

	@Test
	public void itemWithoutPictureIsPassedOver() throws Exception {
		// Replaces the img tag of the picture2 item with plain text, so that item has no picture
		// and the expected list goes straight from picture1 to picture3.
		serveChanged("pictures.xml", "<![CDATA[<img src=\"http://localhost:8989/picture2.png\" />]]>", "Fans im Stadion");
		PicturesGallery gallery = openPictures(startMain());

		assertEquals(Arrays.asList("http://localhost:8989/picture1.png", "http://localhost:8989/picture3.png"), addresses(gallery));
	}

	@Test
	public void emptyFeedLeavesTheGridEmpty() throws Exception {
		// Turning each <item> into <!-- and each </item> into --> comments out every item. The
		// dialog check then shows that loading still ends on an empty feed.
		serveChanged("pictures.xml", "<item>", "<!--", "</item>", "-->");
		PicturesGallery gallery = openPictures(startMain());

		assertEquals(0, addresses(gallery).size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineShowsTheDialog() {
		Main main = startMain();
		goOffline(main);
		PicturesGallery gallery = startFromDrawer(main, 7, PicturesGallery.class);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(gallery.getString(R.string.noInternetText), shadowOf(dialog).getMessage().toString());
	}
}
