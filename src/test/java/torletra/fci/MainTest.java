package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class MainTest extends AppTestCase {

	@Test
	public void firstStartStoresFeedLinksAndShowsCountdownAndNews() {
		Main main = startMain();

		Cursor config = Session.db.rawQuery("SELECT News_link, Video_link FROM Config WHERE ID = 0", null);
		assertTrue(config.moveToFirst());
		assertEquals("http://localhost:8989/news.xml", config.getString(0));
		assertEquals("http://localhost:8989/videos.xml", config.getString(1));

		assertEquals(View.VISIBLE, main.findViewById(R.id.container_dash_timeline).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.dash_logoContainer).getVisibility());
		assertEquals("Sa. 01.03.2031, 15:30   FC Ingolstadt 04  VS.  SV Musterstadt",
				((TextView) main.findViewById(R.id.dashboard_detail_info)).getText().toString());
		System.out.println(visibleTexts(main.getWindow().getDecorView()));
	}
}
