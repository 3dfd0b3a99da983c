/*
 * Tests the league table screen. Rows are read as place, trend, name, games, goals and points, and
 * the club's own row is checked for its marked background. A menu item shows and hides the detail
 * columns. A feed the server answers with 304, or one holding an unreadable number, must leave the
 * stored table as it was.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class TableTest extends AppTestCase {

	private Table openTable(Main main) {
		Table table = openFromDrawer(main, 5, Table.class);
		// The tests read widths, so every open runs animate before returning.
		animate(table, 100);
		return table;
	}

	private static View row(Table table, int index) {
		return ((ViewGroup) table.findViewById(R.id.fciTableview)).getChildAt(index);
	}

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Place, trend, name, games, goals and points of a row, as shown. */
	private static String line(View row) {
		// No space is added between the trend and name cells, so the expected strings hold both
		// cells exactly as joined.
		return cell(row, R.id.position) + " " + cell(row, R.id.placeBefore) + cell(row, R.id.teamName) + " "
				+ cell(row, R.id.played) + " " + cell(row, R.id.goals) + " " + cell(row, R.id.points);
	}

	private static int rowCount(Table table) {
		return ((ViewGroup) table.findViewById(R.id.fciTableview)).getChildCount();
	}

	@Test
	public void rowsFollowThePlacesWithTrendAndOwnMark() {
		Table table = openTable(startMain());

		assertEquals(6, rowCount(table));
		// Places run 1, 2, 3 with trends -, △ and ▽. Row 1, FC Ingolstadt 04, has the
		// black-bordered background, and row 0 the darker one.
		assertEquals("1 - SV Musterstadt 20 38 : 17 43", line(row(table, 0)));
		assertEquals("2 △ FC Ingolstadt 04 20 35 : 19 41", line(row(table, 1)));
		assertEquals("3 ▽ TSV Beispiel 20 30 : 20 38", line(row(table, 2)));
		assertEquals(R.drawable.border_top_black_bg, shadowOf(row(table, 1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.border_top_bottom_translucent_bg_darker, shadowOf(row(table, 0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void detailsItemShowsAndHidesTheColumns() {
		Table table = openTable(startMain());
		int[] details = { R.id.won, R.id.drawn, R.id.lost, R.id.placeBefore };
		// All four detail columns start collapsed to width 0.
		for (int id : details) {
			assertEquals(0, row(table, 1).findViewById(id).getWidth());
		}

		// The same item toggles: the first click widens the columns and their header, and the
		// second collapses them again.
		shadowOf(table).clickMenuItem(R.id.action_show_details);
		animate(table, 100);
		for (int id : details) {
			assertTrue(row(table, 1).findViewById(id).getWidth() > 0);
		}
		assertEquals("12", cell(row(table, 1), R.id.won));
		assertTrue(table.findViewById(R.id.headerWon).getWidth() > 0);

		shadowOf(table).clickMenuItem(R.id.action_show_details);
		animate(table, 100);
		for (int id : details) {
			assertEquals(0, row(table, 1).findViewById(id).getWidth());
		}
		assertEquals(0, table.findViewById(R.id.headerWon).getWidth());
	}

	@Test
	public void notModifiedKeepsTheStoredTable() throws Exception {
		Main main = startMain();
		openTable(main);
		// Raises the points but sets the file's time back to the sample's, so the next request
		// gets 304 and the stored 43 must stay.
		new File(serveChanged("tabelle.xml", "<points>43</points>", "<points>44</points>"), "tabelle.xml")
				.setLastModified(sampleFeed("tabelle.xml").lastModified());

		assertEquals("43", cell(row(openTable(main), 0), R.id.points));
	}

	@Test
	public void badNumberKeepsTheOldTable() throws Exception {
		Main main = startMain();
		openTable(main);
		// Unlike the test above, the time is not set back, so the changed feed with the unreadable
		// played value x reaches the app. It must keep all 6 old rows and 43 points.
		serveChanged("tabelle.xml", "<points>43</points>", "<points>44</points>", "<played>20</played>", "<played>x</played>");

		Table table = openTable(main);
		assertEquals(6, rowCount(table));
		assertEquals("43", cell(row(table, 0), R.id.points));
	}
}
