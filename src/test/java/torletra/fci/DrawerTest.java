/*
 * Checks the drawer that BaseActivity builds over Main. Covered are its fourteen entries, which
 * activity each position starts, the link and index extras of the web entries, and that tapping
 * the marked entry starts nothing. It also checks that the drawer opens and closes by itself only
 * on the first start. animate draws frame by frame so the drawer's slide moves on under
 * Robolectric.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppTestCase {

	private static void tapEntry(ListView list, int position) {
		// Goes through the list's click listener, so selectMenuItem runs as on a real tap.
		// selectMenuItem does not use the row view, so a null child for an unlaid row does no
		// harm.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void drawerListsTheEntriesWithHomeMarked() {
		Main main = startMain();
		ListView list = main.mDrawerList;

		// Fourteen entries, matching the length of BaseActivity's MENU_SCREENS table.
		assertEquals(14, list.getCount());
		assertEquals("Home", list.getItemAtPosition(0));
		assertEquals("Kader", list.getItemAtPosition(2));
		assertEquals("Datenschutz", list.getItemAtPosition(13));
		assertEquals(0, list.getCheckedItemPosition());
	}

	@Test
	public void eachEntryStartsItsScreen() {
		Main main = startMain();
		// Indexed by position minus one; position 0 is left out because it is Main's own marked
		// entry.
		Class<?>[] screens = { News.class, Kader.class, GameInfo.class, Planer.class, Table.class,
				SocialMediaActivity.class, PicturesGallery.class, VideoList.class, GameInfoWebview.class,
				GameInfoWebview.class, Settings.class, GameInfoWebview.class, Privacy.class };
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the location permission request of the start
		}
		for (int position = 1; position < 14; position++) {
			tapEntry(main.mDrawerList, position);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[position - 1].getName(), started.getComponent().getClassName());
			// Main's entry stays checked after each tap, since selectMenuItem re-checks
			// activeMenuItem before starting the other screen.
			assertEquals(0, main.mDrawerList.getCheckedItemPosition());
		}
	}

	@Test
	public void webEntriesOpenTheirPageWithTheirIndex() {
		Main main = startMain();
		int[] positions = { 9, 10, 12 };
		// The string resources fanshop_url, ticketshop_url and contact_url must resolve to these
		// pages on the local feed server.
		String[] pages = { "http://localhost:8989/fanshop.html", "http://localhost:8989/ticketshop.html",
				"http://localhost:8989/contact.html" };
		for (int i = 0; i < positions.length; i++) {
			tapEntry(main.mDrawerList, positions[i]);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(pages[i], started.getStringExtra("link"));
			assertEquals(positions[i], started.getIntExtra("menu_item", -1));

			GameInfoWebview page = Robolectric.buildActivity(GameInfoWebview.class, started).setup().get();
			// The opened page marks the entry it came from, as given by its menu_item extra.
			assertEquals(positions[i], page.mDrawerList.getCheckedItemPosition());
			assertEquals(pages[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.linksWebView)).getLastLoadedUrl());
		}
	}

	@Test
	public void tappingTheMarkedEntryOnlyClosesTheDrawer() {
		Main main = startMain();
		// Lets the first-start open and close of the drawer run out before opening it by hand.
		animate(main, 2000);
		main.mDrawerLayout.openDrawer(main.mDrawerList);
		animate(main, 1000);
		assertTrue(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));

		while (shadowOf(main).getNextStartedActivity() != null) {
			// the location permission request of the start
		}
		tapEntry(main.mDrawerList, 0);
		animate(main, 1000);

		// Nothing starts, because the position equals activeMenuItem and selectMenuItem returns
		// right after closing the drawer.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
	}

	@Test
	public void firstStartOpensAndClosesTheDrawerOnce() {
		Main main = startMain();
		animate(main, 600);
		assertTrue(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
		animate(main, 1000);
		// isDrawerVisible is false only once the drawer has fully slid out, a stricter check than
		// isDrawerOpen.
		assertFalse(main.mDrawerLayout.isDrawerVisible(main.mDrawerList));

		// Built without a new resetApp, so the first start is already over and the drawer must
		// stay hidden.
		Main second = Robolectric.buildActivity(Main.class).setup().get();
		waitUntil(() -> ((android.view.ViewGroup) second.findViewById(R.id.dash_newsbox)).getChildCount() > 0);
		animate(second, 600);
		assertFalse(second.mDrawerLayout.isDrawerVisible(second.mDrawerList));
	}
}
