/*
 * Tests the social media list built from the served socialmedia.xml. Helpers build rows straight
 * from the adapter to read the author, message, source icon and separator. Other tests check link
 * taps, the stored last-modified value that lets a second visit get 304 and keep its local copy,
 * and the offline behaviour with and without that copy.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SocialMediaTest extends AppTestCase {

	private SocialMediaActivity openSocialMedia(Main main) {
		return openFromDrawer(main, 6, SocialMediaActivity.class);
	}

	private static View row(SocialMediaActivity social, int position) {
		ListView list = (ListView) social.findViewById(R.id.listSocialMedia);
		// Asks the adapter for a new view with nothing to reuse, so a row can be read whether or
		// not it is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String author(SocialMediaActivity social, int position) {
		return ((TextView) row(social, position).findViewById(R.id.tvAuthor)).getText().toString();
	}

	@Test
	public void listShowsEachItemWithSourceAuthorAndMessage() {
		SocialMediaActivity social = openSocialMedia(startMain());

		assertEquals(3, ((ListView) social.findViewById(R.id.listSocialMedia)).getAdapter().getCount());
		View first = row(social, 0);
		assertEquals("FC Ingolstadt 04", author(social, 0));
		assertEquals("Heute Abend Training unter Flutlicht – kommt vorbei!", ((TextView) first.findViewById(R.id.tvMessage)).getText().toString());
		assertEquals(R.drawable.facebook_icon, shadowOf(((ImageView) first.findViewById(R.id.sourceIcon)).getDrawable()).getCreatedFromResId());
		// The separator shows under the first row and is GONE under the last.
		assertEquals(View.VISIBLE, first.findViewById(R.id.separator_line).getVisibility());
		assertEquals("Neue Trikots sind da. Jetzt im Fanshop.", ((TextView) row(social, 1).findViewById(R.id.tvMessage)).getText().toString());

		View last = row(social, 2);
		assertEquals(R.drawable.twitter_icon, shadowOf(((ImageView) last.findViewById(R.id.sourceIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, last.findViewById(R.id.separator_line).getVisibility());
	}

	@Test
	public void itemWithoutSourceStillShowsAuthorAndMessage() throws Exception {
		// Empties the first item's source; its row must still be built and show the author.
		serveChanged("socialmedia.xml", "<source>facebook</source>", "<source></source>");
		SocialMediaActivity social = openSocialMedia(startMain());

		assertEquals("FC Ingolstadt 04", author(social, 0));
	}

	@Test
	public void tappingTheHeaderOpensTheLink() {
		SocialMediaActivity social = openSocialMedia(startMain());
		// Row 1's header opens that item's link with ACTION_VIEW.
		row(social, 1).findViewById(R.id.socialMediaHeader).performClick();

		Intent view = shadowOf(social).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://instagram.com/p/2", view.getDataString());
	}

	@Test
	public void secondVisitGetsNotModifiedAndShowsTheLocalCopy() throws Exception {
		Main main = startMain();
		SocialMediaActivity first = openSocialMedia(main);
		// The first visit must leave a stored last-modified value for the feed.
		assertNotNull(first.getSharedPreferences("sharedPrefs.torletra.fci", Context.MODE_PRIVATE)
				.getString(SocialMediaActivity.FCI_LAST_MODIFIED_SOCIAL_MEDIA, null));
		// Changes an author but gives the file back the sample's time. The feed server answers 304
		// when If-Modified-Since is not older than the file's time, cut to whole seconds, so the
		// app must keep showing its local copy with the old author.
		new File(serveChanged("socialmedia.xml", "<author>fci_official</author>", "<author>geändert</author>"), "socialmedia.xml")
				.setLastModified(sampleFeed("socialmedia.xml").lastModified());

		assertEquals("fci_official", author(openSocialMedia(main), 1));
	}

	@Test
	public void offlineShowsTheLocalCopy() {
		Main main = startMain();
		openSocialMedia(main);
		goOffline(main);

		// Offline, row 1 must come from the copy saved on the first visit.
		assertEquals("fci_official", author(openSocialMedia(main), 1));
	}

	@Test
	public void offlineWithoutLocalCopyClosesTheScreen() {
		Main main = startMain();
		goOffline(main);
		SocialMediaActivity social = startFromDrawer(main, 6, SocialMediaActivity.class);
		// Waits until the loading dialog has been replaced, so the dialog checked next is the one
		// that should close the screen.
		waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertDialogClosesScreen(social);
	}
}
