/*
 * Checks the notification settings screen against Pushwoosh, which keeps sent tags in memory and
 * answers through a post to the main looper. The two checkboxes mirror the news and ticker tags,
 * and saving sends them back. The privacy screen must load a local asset page.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.CheckBox;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class SettingsTest extends AppTestCase {

	private Settings openSettings(Main main) {
		Settings settings = startFromDrawer(main, 11, Settings.class);
		// The getTags answer only arrives after the main looper runs, so idling lets the
		// checkboxes take the tag values before any assertion.
		idleFor(100);
		return settings;
	}

	private static boolean checked(Settings settings, int id) {
		return ((CheckBox) settings.findViewById(id)).isChecked();
	}

	@Test
	public void missingTagsShowAsChecked() {
		Settings settings = openSettings(startMain());

		// No tag has been sent yet, so a missing tag must count as checked.
		assertTrue(checked(settings, R.id.checkbox_news));
		assertTrue(checked(settings, R.id.checkbox_ticker));
	}

	@Test
	public void keptTagsShowAsTheyAre() {
		// The tags are sent before the screen starts, so they are already held when it asks for
		// them. 0 must show unchecked and 1 checked.
		Pushwoosh.getInstance().sendTags(new TagsBundle.Builder().putInt(Session.PUSHTAG_NEWS_KEY, 0)
				.putInt(Session.PUSHTAG_TICKER_KEY, 1).build(), result -> { });
		Settings settings = openSettings(startMain());

		assertFalse(checked(settings, R.id.checkbox_news));
		assertTrue(checked(settings, R.id.checkbox_ticker));
	}

	@Test
	public void savingSendsBothTagsAroundTheSavingDialog() {
		Main main = startMain();
		Settings settings = openSettings(main);
		settings.findViewById(R.id.checkbox_news).performClick();
		assertFalse(checked(settings, R.id.checkbox_news));

		settings.findViewById(R.id.saveButton).performClick();
		Dialog saving = ShadowDialog.getLatestDialog();
		assertTrue(saving instanceof ProgressDialog && saving.isShowing());
		assertEquals(settings.getString(R.string.settings_saved), shadowOf((ProgressDialog) saving).getMessage().toString());
		idleFor(100);
		// The saving dialog must close once the send answers on a later looper turn.
		assertFalse(saving.isShowing());

		// A fresh screen reads the tags back, so news must stay off and ticker on.
		Settings again = openSettings(main);
		assertFalse(checked(again, R.id.checkbox_news));
		assertTrue(checked(again, R.id.checkbox_ticker));
	}

	@Test
	public void privacyShowsTheAssetPage() {
		Main main = startMain();
		Privacy privacy = startFromDrawer(main, 13, Privacy.class);

		ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webkitWebView))
				.getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.startsWith("<!DOCTYPE html><html lang=\"de\">"));
		assertTrue(page.data.contains("<h2>Datenschutzerklärung</h2>"));
	}
}
