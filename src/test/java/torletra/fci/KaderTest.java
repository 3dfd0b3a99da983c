/*
 * Robolectric tests of the squad screen. Each test opens Kader from the second drawer entry of
 * Main and waits until its update dialog has closed and the update flag has cleared. It then reads
 * either the rendered list or the Spieler table. The helpers turn the list into strings: a
 * header's text, or a pair row's names. Player tests click a picture in a pair row and follow the
 * KaderPlayerInfo activity it starts. The update tests call openKader twice on the same Main, so
 * the second visit checks the served feed against what the first stored.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KaderTest extends AppTestCase {

	/**
	 * Waits for two things: no showing dialog and Session.var_KaderUpdateAvailible being false.
	 * Only then has the update run both finished and stored its rows. The short idle afterwards
	 * lets the list be drawn from them.
	 */
	private Kader openKader(Main main) {
		Kader kader = openFromDrawer(main, 2, Kader.class);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && !Session.var_KaderUpdateAvailible);
		idleFor(100);
		return kader;
	}

	/** The squad as shown: a header's text, or the two names of a row joined by " | ". */
	private static List<String> shown(Kader kader) {
		List<String> rows = new ArrayList<String>();
		ViewGroup list = (ViewGroup) kader.findViewById(R.id.imageListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Headers are bare TextView children, while player rows are layouts holding tv_name1
			// and tv_name2.
			if (child instanceof TextView) {
				rows.add(((TextView) child).getText().toString());
			} else {
				// The second name counts only when visible, so a group with an odd count ends in a
				// single-name row, such as the lone striker.
				TextView second = (TextView) child.findViewById(R.id.tv_name2);
				rows.add(((TextView) child.findViewById(R.id.tv_name1)).getText()
						+ (second.getVisibility() == View.VISIBLE ? " | " + second.getText() : ""));
			}
		}
		return rows;
	}

	/**
	 * Returns the first row's value, or null when no player has the id; the deletion test relies
	 * on that null.
	 */
	private static String column(String column, String id) {
		Cursor c = Session.db.rawQuery("SELECT " + column + " FROM Spieler WHERE Spieler_ID = ?", new String[] { id });
		return c.moveToFirst() ? c.getString(0) : null;
	}

	@Test
	public void squadIsGroupedByPositionInPairs() {
		Kader kader = openKader(startMain());

		// Each position header is followed by its players two to a row, so the two defenders share
		// one row.
		assertEquals(Arrays.asList("Tor", "Max Keller", "Abwehr", "Lukas Brandt | Jonas Albers", "Mittelfeld",
				"Felix Huber", "Sturm", "Tim Zander"), shown(kader));
		// The update also stores both picture sizes of a player as non-empty blobs.
		Cursor pictures = Session.db.rawQuery("SELECT Bild_Thumb, Bild_616 FROM Spieler WHERE Spieler_ID = '101'", null);
		assertTrue(pictures.moveToFirst());
		assertTrue(pictures.getBlob(0).length > 0 && pictures.getBlob(1).length > 0);
	}

	@Test
	public void sortItemSwitchesToAtoZAndBack() {
		Kader kader = openKader(startMain());
		// Player 101 loses its number, and the A–Z list must still include it.
		Session.db.execSQL("UPDATE Spieler SET RNummer = NULL WHERE Spieler_ID = '101'");

		shadowOf(kader).clickMenuItem(R.id.action_sorting);
		// A–Z mode has a single header and pairs players in surname order: Albers, Brandt, Huber,
		// Keller, Zander. That gives two full rows and a lone last one.
		assertEquals(Arrays.asList("A – Z", "Jonas Albers | Lukas Brandt", "Felix Huber | Max Keller", "Tim Zander"), shown(kader));

		// A second click returns to the grouping by position.
		shadowOf(kader).clickMenuItem(R.id.action_sorting);
		assertEquals("Tor", shown(kader).get(0));

		Session.db.execSQL("DELETE FROM Spieler");
		// With the table emptied, not even a header is shown.
		shadowOf(kader).clickMenuItem(R.id.action_sorting);
		assertEquals(0, shown(kader).size());
	}

	@Test
	public void secondVisitAnsweredNotModifiedDownloadsNothing() throws Exception {
		Main main = startMain();
		openKader(main);
		File sample = sampleFeed("kader.xml");
		// The served copy renames player 101 and raises its timestamp, but carries the sample's
		// modification time. The second visit is therefore answered as not modified and nothing is
		// rewritten.
		File changed = new File(serveChanged("kader.xml", "<name>Keller</name>", "<name>Kellner</name>",
				"<player pid=\"101\" sort=\"1\" tstamp=\"1700000000\">", "<player pid=\"101\" sort=\"1\" tstamp=\"1700000900\">"), "kader.xml");
		changed.setLastModified(sample.lastModified());

		openKader(main);
		assertEquals("Keller", column("Name", "101"));
	}

	@Test
	public void updateDeletesDroppedRewritesChangedAndKeepsUnchangedPlayers() throws Exception {
		Main main = startMain();
		openKader(main);
		String feed = new String(Files.readAllBytes(sampleFeed("kader.xml").toPath()), StandardCharsets.UTF_8);
		// DOTALL lets the match span lines, and the reluctant .*? stops at the first closing tag.
		// Only player 105's element and its trailing newline are removed.
		Matcher dropped = Pattern.compile("\t<player pid=\"105\".*?</player>\n", Pattern.DOTALL).matcher(feed);
		assertTrue(dropped.find());
		// Player 105 leaves both the id list and the body. Player 101 is renamed with an unchanged
		// timestamp. Player 104 is renamed with a newer one. Only 104's change should be written,
		// and 105's row deleted.
		serveChanged("kader.xml", "101,102,103,104,105", "101,102,103,104", dropped.group(), "",
				"<name>Keller</name>", "<name>Kellner</name>",
				"<player pid=\"104\" sort=\"1\" tstamp=\"1700000000\">", "<player pid=\"104\" sort=\"1\" tstamp=\"1700000500\">",
				"<name>Huber</name>", "<name>Hubert</name>");

		openKader(main);
		assertEquals(null, column("Name", "105"));
		assertEquals("Hubert", column("Name", "104"));
		assertEquals("1700000500", column("UpdatedOn", "104"));
		assertEquals("Keller", column("Name", "101"));
	}

	@Test
	public void unreadableSquadFeedIsNotTakenAsSynced() throws Exception {
		Main main = startMain();
		// Removing the closing root tag makes the feed malformed XML.
		serveChanged("kader.xml", "</kader>", "");
		// startFromDrawer is used instead of openKader because the update flag stays set after a
		// failed load.
		startFromDrawer(main, 2, Kader.class);
		waitUntil(() -> Session.var_KaderUpdateAvailible && !ShadowDialog.getLatestDialog().isShowing());

		// No Aktualisiert row means no sync time was recorded for the failed feed.
		assertFalse(Session.db.rawQuery("SELECT Aktualisiert FROM KaderA", null).moveToFirst());
	}

	/**
	 * Clicks the picture of one side of a list row, then takes the KaderPlayerInfo activity that
	 * click asked for.
	 */
	private KaderPlayerInfo openPlayer(Kader kader, int row, int image) {
		ViewGroup list = (ViewGroup) kader.findViewById(R.id.imageListView);
		list.getChildAt(row).findViewById(image).performClick();
		return startNext(kader, KaderPlayerInfo.class);
	}

	private static List<String> details(KaderPlayerInfo player) {
		return visibleTexts(player.findViewById(R.id.linearLayoutTextViews));
	}

	private static int iconOf(KaderPlayerInfo player, int id) {
		// Yields the drawable resource the icon was set from, which tells active and inactive
		// icons apart.
		return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playerPageShowsDetailsIconsAndShares() {
		Kader kader = openKader(startMain());
		// A missing nickname should show as "k. A.".
		Session.db.execSQL("UPDATE Spieler SET Spitzname = NULL WHERE Spieler_ID = '102'");

		// Child 3 is the defence pair row, after "Tor", the goalkeeper and "Abwehr"; item_image1
		// is its left player.
		KaderPlayerInfo lukas = openPlayer(kader, 3, R.id.item_image1);
		assertEquals("4", text(lukas, R.id.textView2));
		assertEquals("LUKAS BRANDT", text(lukas, R.id.textView2Name));
		assertEquals(Arrays.asList("POSITION / Innenverteidiger", "GEBURTSTAG / 02.07.1997", "GEBURTSORT / München",
				"SPITZNAME / k. A.", "STERNZEICHEN / Krebs", "GRÖSSE / 188 cm", "GEWICHT / 82 kg",
				"LETZTER VEREIN / TSV Beispiel"), details(lukas));
		assertEquals(R.drawable.twitter_inactive, iconOf(lukas, R.id.twitterIcon));
		assertEquals(R.drawable.facebook_active, iconOf(lukas, R.id.faceIcon));

		// Only the active Facebook icon opens a view intent with the player's profile address.
		lukas.findViewById(R.id.faceIcon).performClick();
		assertEquals("https://facebook.com/lukasbrandt", shadowOf(lukas).getNextStartedActivity().getDataString());
		shadowOf(lukas).clickMenuItem(R.id.action_share);
		// The share action starts a chooser whose inner intent carries the name and the player
		// page, one per line.
		Intent share = shadowOf(lukas).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lukas Brandt\nhttp://localhost:8989/kader/102.html", share.getStringExtra(Intent.EXTRA_TEXT));

		// The right-hand defender lacks a detailed position and height. The page falls back to the
		// group name and "k. A.", and all its social icons are inactive.
		KaderPlayerInfo jonas = openPlayer(kader, 3, R.id.item_image2);
		assertEquals("POSITION / Abwehr", details(jonas).get(0));
		assertEquals("GRÖSSE / k. A.", details(jonas).get(5));
		assertEquals(R.drawable.facebok_inactive, iconOf(jonas, R.id.faceIcon));
		assertEquals(R.drawable.instagram_inactive, iconOf(jonas, R.id.instaIcon));
	}
}
