/*
 * Checks the game plan screen through its list of child views. games() flattens that list into
 * round headers and one text per game. Tests cover the contest tabs, the place text, the marked
 * next game with its scroll position, the map link, and the plan kept for offline use.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlanerTest extends AppTestCase {

	private Planer openPlaner(Main main) {
		return openFromDrawer(main, 4, Planer.class);
	}

	private static ViewGroup list(Planer planer) {
		return (ViewGroup) planer.findViewById(R.id.imageListView);
	}

	/** The headers' texts and each game as "home goals:away goals | day | place". */
	private static List<String> games(Planer planer) {
		// A plain TextView child is a round header and any other child is a game row, so indexes
		// in the returned list match the child order.
		List<String> games = new ArrayList<String>();
		ViewGroup list = list(planer);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			games.add(child instanceof TextView ? ((TextView) child).getText().toString()
					: ((TextView) child.findViewById(R.id.goal_left)).getText() + ":" + ((TextView) child.findViewById(R.id.goal_right)).getText()
							+ " | " + ((TextView) child.findViewById(R.id.btn_day)).getText() + " | " + ((TextView) child.findViewById(R.id.btn_city)).getText());
		}
		return games;
	}

	@Test
	public void contestsBecomeTabsAndTheLeagueHasBothRounds() {
		Planer planer = openPlaner(startMain());

		ViewGroup tabs = (ViewGroup) planer.findViewById(R.id.tabButtons);
		assertEquals(2, tabs.getChildCount());
		assertEquals("Liga", ((Button) tabs.getChildAt(0)).getText().toString());
		List<String> games = games(planer);
		// 22 entries with headers at 0 and 18: entries 1 to 17 are first-round games and 19 to 21
		// second-round games.
		assertEquals(22, games.size());
		assertEquals("Hinrunde", games.get(0));
		assertEquals("Rückrunde", games.get(18));
		assertEquals("2:1 | Spieltag 18, Sa. 15.05.2031, 13:00 | Musterstadt, Arena Musterstadt >>", games.get(19));
		assertEquals("-:- | Spieltag 19, Sa. 22.05.2031, 13:00 | Ingolstadt, Sportpark >>", games.get(20));

		// After the second tab is clicked the list holds only that contest's two games, starting
		// straight with a game and no header.
		tabs.getChildAt(1).performClick();
		assertEquals(2, games(planer).size());
		assertEquals("0:3 | Fr. 15.08.2031, 18:30 | Probstadt, Probe-Stadion >>", games(planer).get(0));
	}

	@Test
	public void placeTextFollowsCityAndStadium() {
		Planer planer = openPlaner(startMain());
		List<String> games = games(planer);

		// Rows 1 to 4 cover city with stadium, city only, stadium only and neither; the last shows
		// a fallback text without the trailing >>.
		assertTrue(games.get(1).endsWith("| Ingolstadt, Sportpark >>"));
		assertTrue(games.get(2).endsWith("| Musterstadt >>"));
		assertTrue(games.get(3).endsWith("| Waldstadion >>"));
		assertTrue(games.get(4).endsWith("| Keine Adresse verfügbar"));
	}

	@Test
	public void nextGameIsMarkedAndScrolledTo() {
		Planer planer = openPlaner(startMain());
		animate(planer, 1500);

		View next = list(planer).findViewWithTag(Planer.IS_NEXT_GAME);
		assertEquals(Color.BLACK, ((Button) next).getCurrentTextColor());
		View row = list(planer).getChildAt(20);
		// The tagged button sits three levels inside row 20, the first game without a result
		// (-:-).
		assertEquals(row, next.getParent().getParent().getParent());
		ScrollView scroll = (ScrollView) planer.findViewById(R.id.scrollView1);
		assertTrue(scroll.getScrollY() > 0);
		// The scroll is capped at the end of the list. For example, with a row top of 2000, a list
		// 2500 high and a view 800 high, the expected scroll is 1700, not 2000.
		assertEquals(Math.min(row.getTop(), list(planer).getHeight() - scroll.getHeight()), scroll.getScrollY());
	}

	@Test
	public void placeButtonOpensTheMap() {
		Planer planer = openPlaner(startMain());
		list(planer).getChildAt(1).findViewById(R.id.btn_city).performClick();

		GameInfoWebview map = startNext(planer, GameInfoWebview.class);
		assertEquals("http://maps.google.com/maps?q=Sportpark,+Ingolstadt,+85055,+Am+Sportpark+1&iwloc=A&hl=de",
				map.getIntent().getStringExtra("link"));
		// The map screen must mark the same drawer position the planer was opened from.
		assertEquals(4, map.mDrawerList.getCheckedItemPosition());
	}

	@Test
	public void offlineShowsTheSavedPlan() {
		Main main = startMain();
		openPlaner(main);
		goOffline(main);

		// The first visit, made online, left a saved plan; offline, all 22 entries must be rebuilt
		// from it.
		Planer offline = openPlaner(main);
		assertEquals(22, games(offline).size());
	}

	@Test
	public void offlineWithoutSavedPlanClosesTheScreen() {
		Main main = startMain();
		goOffline(main);
		assertDialogClosesScreen(startFromDrawer(main, 4, Planer.class));
	}
}
