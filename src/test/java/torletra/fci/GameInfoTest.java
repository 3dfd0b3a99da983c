/*
 * Checks the live ticker screen opened from drawer entry 3. It covers the header with teams,
 * score, time and place, the comment rows, and the map link of the place button. It also covers
 * the dummy logo for a team without one, reloading with refresh, and closing when offline. Each
 * changed feed from serveChanged differs from the sample ticker.xml only in the replaced text.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GameInfoTest extends AppTestCase {

	private GameInfo openTicker(Main main) {
		// openFromDrawer returns only once the progress dialog is gone, so the views are already
		// filled.
		return openFromDrawer(main, 3, GameInfo.class);
	}

	/** Each comment row as "HEADER: comment", or the comment alone where the header is hidden. */
	private static String row(GameInfo ticker, int position) {
		ListView list = (ListView) ticker.findViewById(R.id.listComments);
		// Builds the row straight from the adapter with no convertView, so any position can be
		// read even if it is not laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		String comment = ((TextView) row.findViewById(R.id.tickerComment)).getText().toString();
		return row.findViewById(R.id.tickerHeader).getVisibility() == View.VISIBLE
				? ((TextView) row.findViewById(R.id.headerText)).getText() + ": " + comment : comment;
	}

	@Test
	public void tickerShowsTeamsScorePlaceAndComments() {
		GameInfo ticker = openTicker(startMain());

		assertEquals("FC Ingolstadt 04", text(ticker, R.id.name1));
		assertEquals("SV Musterstadt", text(ticker, R.id.name2));
		// Home goals come first: the sample feed has 2 for the home team and 1 for the away team.
		assertEquals("2 : 1", text(ticker, R.id.tv_game_state));
		assertEquals("15:30 Uhr,  Ingolstadt  >>", text(ticker, R.id.btnPlace));
		assertNotNull(((BitmapDrawable) ((ImageView) ticker.findViewById(R.id.img_mannschaft_links)).getDrawable()).getBitmap());

		// Six comments; row 3 is not checked by text.
		assertEquals(6, ((ListView) ticker.findViewById(R.id.listComments)).getAdapter().getCount());
		assertEquals("ABPFIFF: Schluss! Der FCI gewinnt 2:1.", row(ticker, 0));
		assertEquals("TOR: Tor für den FCI! Kopfball nach der Ecke.\n2:1", row(ticker, 1));
		assertEquals("PLATZVERWEIS: Gelb-Rot für die Gäste.", row(ticker, 2));
		assertEquals("Die Fans machen Stimmung in der Kurve.", row(ticker, 4));
		assertEquals("ANPFIFF: Anpfiff im Sportpark.", row(ticker, 5));
	}

	@Test
	public void tickerThatFailsToParseStillClosesTheProgress() throws Exception {
		// Removing the start time makes parsing fail. The test passes only if the progress dialog
		// still closes, since openFromDrawer would time out otherwise, and the score stays at its
		// placeholder.
		serveChanged("ticker.xml", "<starttime>15:30</starttime>", "");
		GameInfo ticker = openTicker(startMain());

		assertEquals("- : -", text(ticker, R.id.tv_game_state));
	}

	@Test
	public void placeButtonOpensTheMap() {
		GameInfo ticker = openTicker(startMain());
		ticker.findViewById(R.id.btnPlace).performClick();

		GameInfoWebview map = startNext(ticker, GameInfoWebview.class);
		// Venue, city, zip and street are joined by commas, with the venue again in parentheses
		// and spaces written as plus signs.
		assertEquals("http://maps.google.com/maps?q=Sportpark,+Ingolstadt,+85055,+Am+Sportpark+1+(Sportpark)&iwloc=A&hl=de",
				shadowOf((android.webkit.WebView) map.findViewById(R.id.linksWebView)).getLastLoadedUrl());
	}

	@Test
	public void teamWithoutLogoGetsTheDummyLogo() throws Exception {
		// An empty logo URL for the away team.
		serveChanged("ticker.xml", "http://localhost:8989/logo_away.png", "");
		GameInfo ticker = openTicker(startMain());

		ImageView away = (ImageView) ticker.findViewById(R.id.img_mannschaft_rechts);
		// getCreatedFromResId shows the drawable was made from the dummy logo resource rather than
		// loaded.
		assertEquals(R.drawable.dummy_logo_94px, shadowOf(away.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void refreshReloadsTheTicker() throws Exception {
		GameInfo ticker = openTicker(startMain());
		// Pairs of old and new text. Every "<goals>1</goals>" becomes 2, so 2 : 1 turns into 2 :
		// 2, and the new comment is inserted first inside commentary, so it becomes row 0.
		serveChanged("ticker.xml", "<goals>1</goals>", "<goals>2</goals>",
				"<commentary>", "<commentary>\n\t\t<comment id=\"7\" time=\"91\" type=\"comment\">Nachspielzeit.</comment>");

		shadowOf(ticker).clickMenuItem(R.id.action_refresh);
		// Waits for the refresh's own progress dialog to close before reading the views.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2 : 2", text(ticker, R.id.tv_game_state));
		assertEquals("Nachspielzeit.", row(ticker, 0));
	}

	@Test
	public void offlineDialogClosesTheScreen() {
		Main main = startMain();
		goOffline(main);
		// Offline before the tap; startFromDrawer is used because there is no loading to wait for.
		assertDialogClosesScreen(startFromDrawer(main, 3, GameInfo.class));
	}
}
