/*
 * Robolectric tests of the news list and its details screen. openNews starts Main, opens the first
 * drawer entry and waits for the list adapter. The database table, in ID order, and the visible
 * list texts are then compared. The list has the first item as a header view and the remaining
 * items two to a row. Taps start NewsDetails through the intents that News or Main asks for. Other
 * tests cover sharing, the language switch, a refresh answered not modified, and the offline
 * dialog.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** On a screen tall enough for the whole list. */
@Config(qualifiers = "de-rDE-h1200dp")
public class NewsTest extends AppTestCase {

	/** Opens News from the drawer of Main and waits until it shows the stored news. */
	private News openNews() {
		Main main = startMain();
		News news = openFromDrawer(main, 1, News.class);
		// The adapter is set only once the stored news have been read, so its presence marks the
		// load as done.
		waitUntil(() -> listOf(news).getAdapter() != null);
		return news;
	}

	private static ListView listOf(News news) {
		return (ListView) news.findViewById(R.id.gridView);
	}

	private static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		// ID order is insertion order, which is the order of the feed.
		Cursor c = Session.db.rawQuery("SELECT title FROM Vereinsnews ORDER BY Vereinsnews_ID", null);
		while (c.moveToNext()) {
			titles.add(c.getString(0));
		}
		return titles;
	}

	private static List<String> shownTitles(News news) {
		return visibleTexts(listOf(news));
	}

	@Test
	public void newsFillsTheTableAndShowsHeaderAndGrid() {
		News news = openNews();

		assertEquals(5, titles().size());
		assertEquals("Trainingsauftakt im Sportpark", titles().get(0));
		assertEquals("Fanclub-Treffen im Stadion", titles().get(4));
		ListView grid = listOf(news);
		// The first item is the header. The other four fill two grid rows, so the adapter counts
		// two rows.
		assertEquals(1, grid.getHeaderViewsCount());
		assertEquals(2, grid.getAdapter().getCount() - grid.getHeaderViewsCount());
		// Visible texts run header first, then each row left to right, so index 4 is the fifth
		// item. Each shown title ends in "  >>".
		assertEquals("Trainingsauftakt im Sportpark  >>", shownTitles(news).get(0));
		assertEquals("Neuer Stürmer unterschreibt bis 2033  >>", shownTitles(news).get(1));
		assertEquals("Fanclub-Treffen im Stadion  >>", shownTitles(news).get(4));
	}

	@Test
	public void tappingHeaderOrItemOpensItsDetails() {
		News news = openNews();
		ViewGroup grid = listOf(news);

		// Child 0 is the header and child 2 the second grid row. Inside a row, children 0 and 1
		// are the left and right items.
		grid.getChildAt(0).performClick();
		NewsDetails header = startNext(news, NewsDetails.class);
		assertEquals("Trainingsauftakt im Sportpark  >>", text(header, R.id.headline));
		// The header's picture address is passed to the details as the news_enclosure extra.
		assertEquals("http://localhost:8989/news1.png", header.getIntent().getStringExtra("news_enclosure"));
		assertTrue(text(header, R.id.text).startsWith("Die Mannschaft ist am Montag"));

		((ViewGroup) grid.getChildAt(2)).getChildAt(0).performClick();
		NewsDetails item = startNext(news, NewsDetails.class);
		assertEquals("Jugend gewinnt das Derby  >>", text(item, R.id.headline));

		((ViewGroup) grid.getChildAt(2)).getChildAt(1).performClick();
		// This item has no content element of its own, yet its details still show a body text.
		NewsDetails noContent = startNext(news, NewsDetails.class);
		assertEquals("Alle Fanclubs sind eingeladen.", text(noContent, R.id.text));
	}

	@Test
	public void detailsShareTitleAndLink() {
		// The extras are the ones NewsDetails reads for its title, link and text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetails.class)
				.putExtra("news_html_title", "Titel").putExtra("news_html_link", "http://localhost:8989/n.html")
				.putExtra("news_html_text", "Text");
		startMain();
		NewsDetails details = Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
		shadowOf(details).clickMenuItem(R.id.action_share);
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Titel\nhttp://localhost:8989/n.html", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void newsBoxOpensTheItemWithItsGuid() {
		Main main = startMain();
		ViewGroup newsBox = (ViewGroup) main.findViewById(R.id.dash_newsbox);
		View title = newsBox.getChildAt(1);
		title.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Intents without a component are skipped until the explicit one for News. It carries the
		// title's tag as news_id_detail.
		while (intent.getComponent() == null) {
			intent = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(title.getTag(), intent.getStringExtra("news_id_detail"));

		// Given that extra, News opens the matching details by itself, so the test waits for the
		// start request.
		News news = Robolectric.buildActivity(News.class, intent).setup().get();
		waitUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
		NewsDetails details = startNext(news, NewsDetails.class);
		assertEquals(((android.widget.TextView) title).getText().toString(), text(details, R.id.headline));
	}

	@Test
	@Config(qualifiers = "en-rUS-h1200dp")
	public void otherLanguagesReadTheEnglishFeedAndSwitch() throws Exception {
		// An English locale makes News read the English feed.
		News news = openNews();
		assertEquals("Pre-season training begins", titles().get(0));
		// both feeds are older than this load
		File folder = serveChanged("news.xml");
		// Neither feed has changed since the first load, yet each switch must refill the table
		// from the other language's feed.
		new File(folder, "news.xml").setLastModified(1600000000000L);
		new File(folder, "news_en.xml").setLastModified(1600000000000L);

		shadowOf(news).clickMenuItem(R.id.action_language);
		waitUntil(() -> !titles().isEmpty() && titles().get(0).equals("Trainingsauftakt im Sportpark") && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Trainingsauftakt im Sportpark  >>", shownTitles(news).get(0));

		shadowOf(news).clickMenuItem(R.id.action_language);
		waitUntil(() -> !titles().isEmpty() && titles().get(0).equals("Pre-season training begins") && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Pre-season training begins  >>", shownTitles(news).get(0));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void refreshAnsweredNotModifiedKeepsTheRows() throws Exception {
		News news = openNews();
		// The title changed, but the old modification time makes the refresh be answered not
		// modified, so the stored rows stay.
		File folder = serveChanged("news.xml", "Trainingsauftakt im Sportpark", "Geändert");
		new File(folder, "news.xml").setLastModified(1600000000000L);

		shadowOf(news).clickMenuItem(R.id.action_refresh);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Trainingsauftakt im Sportpark", titles().get(0));
		assertEquals(5, titles().size());
	}

	@Test
	public void offlineShowsTheDialogAndLoadsNothing() {
		Main main = startMain();
		// Going offline before News opens should bring up the no-internet dialog and leave the
		// table empty.
		goOffline(main);
		News news = startFromDrawer(main, 1, News.class);
		idleFor(1000);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(news.getString(R.string.noInternetText), shadowOf(dialog).getMessage().toString());
		assertEquals(0, titles().size());
	}
}
