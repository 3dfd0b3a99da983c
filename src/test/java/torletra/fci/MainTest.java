/*
 * Robolectric tests of the dashboard in Main. startMain runs the first load, which stores feed
 * links in Config row 0. It then shows either the countdown or, for a started match, both logos
 * and the score, and rotates news titles in the news box. Feed changes are served through
 * serveChanged before Main starts. Countdown behavior is tested by calling CounterClass callbacks
 * directly on a running Main. Rotation is checked by idling the main looper and sampling the
 * newest title or the static newsIndex.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MainTest extends AppTestCase {

	private static String newsTitle(Main main) {
		ViewGroup newsBox = (ViewGroup) main.findViewById(R.id.dash_newsbox);
		// The last child of the news box is the title currently shown.
		return ((TextView) newsBox.getChildAt(newsBox.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void firstStartStoresFeedLinksShowsCountdownAndRotatesNews() {
		Main main = startMain();

		// The first start stores the news, squad and video feed addresses in the Config row with
		// ID 0.
		Cursor config = Session.db.rawQuery("SELECT News_link, Kader_link, Video_link FROM Config WHERE ID = 0", null);
		assertTrue(config.moveToFirst());
		assertEquals("http://localhost:8989/news.xml", config.getString(0));
		assertEquals("http://localhost:8989/kader.xml", config.getString(1));
		assertEquals("http://localhost:8989/videos.xml", config.getString(2));

		assertEquals(View.VISIBLE, main.findViewById(R.id.container_dash_timeline).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.dash_logoContainer).getVisibility());
		// The sample kickoff lies far ahead, so the day count exceeds 1000 and the dashboard shows
		// the countdown.
		assertTrue(Integer.parseInt(text(main, R.id.days_number)) > 1000);
		assertEquals("Sa. 01.03.2031, 15:30   FC Ingolstadt 04  VS.  SV Musterstadt", text(main, R.id.dashboard_detail_info));

		Set<String> titles = new HashSet<String>();
		// Three samples, 3.5 s apart, must together show all three dashboard titles.
		for (int i = 0; i < 3; i++) {
			titles.add(newsTitle(main));
			idleFor(3500);
		}
		assertEquals(new HashSet<String>(Arrays.asList("Trainingsauftakt im Sportpark",
				"Neuer Stürmer unterschreibt bis 2033", "Tickets für das Heimspiel ab sofort erhältlich")), titles);
	}

	@Test
	public void startedMatchShowsBothLogosAndTheScore() throws Exception {
		serveChanged("startpage.xml", "tstamp=\"1930141800\"", "tstamp=\"1600000000\"",
				"<goals>0</goals>\n\t\t\t<icons>\n\t\t\t\t<icon size=\"small\">http://localhost:8989/logo_home.png", "<goals>2</goals>\n\t\t\t<icons>\n\t\t\t\t<icon size=\"small\">http://localhost:8989/logo_home.png");
		Main main = startMain();

		assertEquals(View.GONE, main.findViewById(R.id.container_dash_timeline).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.dash_logoContainer).getVisibility());
		assertEquals("2 : 0", text(main, R.id.gamestateText));
		assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.homeLogo)).getDrawable()).getBitmap());
		assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.awayLogo)).getDrawable()).getBitmap());

		// Tapping the logo area opens GameInfo.
		main.findViewById(R.id.dash_logoContainer).performClick();
		startNext(main, GameInfo.class);
	}

	@Test
	public void countdownEndingWhileTheFeedCannotBeLoadedKeepsTheDashboard() throws Exception {
		Main main = startMain();
		// An empty folder makes every feed request fail.
		server.setFolder(Files.createTempDirectory("empty").toFile());

		// Calling onFinish directly triggers the reload that runs when the countdown ends. The
		// previous match line must survive the failed load.
		main.new CounterClass(1000, 1000).onFinish();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Sa. 01.03.2031, 15:30   FC Ingolstadt 04  VS.  SV Musterstadt", text(main, R.id.dashboard_detail_info));
	}

	@Test
	public void destroyedScreenStopsRotatingTheNews() throws Exception {
		// Main is built directly so its lifecycle can be driven down to destroy.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		waitUntil(() -> ((ViewGroup) controller.get().findViewById(R.id.dash_newsbox)).getChildCount() > 0);
		controller.pause().stop().destroy();
		// newsIndex is static, hence get(null). If it holds still over 7 s after destroy, the
		// rotation has stopped.
		Field index = Main.class.getDeclaredField("newsIndex");
		index.setAccessible(true);
		Object before = index.get(null);

		idleFor(7000);
		assertEquals(before, index.get(null));
	}

	@Test
	public void countdownSplitsDaysHoursMinutesAndSeconds() {
		Main main = startMain();
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000: one day, hour, minute and second, each
		// shown with two digits.
		main.new CounterClass(1000, 1000).onTick(90061000L);

		assertEquals("01", text(main, R.id.days_number));
		assertEquals("01", text(main, R.id.hours_number));
		assertEquals("01", text(main, R.id.minutes_number));
		assertEquals("01", text(main, R.id.seconds_number));

		// 3599000 ms is 59 min 59 s, so days and hours show "00".
		main.new CounterClass(1000, 1000).onTick(3599000L);
		assertEquals("00", text(main, R.id.days_number));
		assertEquals("00", text(main, R.id.hours_number));
		assertEquals("59", text(main, R.id.minutes_number));
		assertEquals("59", text(main, R.id.seconds_number));
	}
}
