/*
 * Drives the app through one scripted session whose steps come from system properties, always in a
 * fixed order. The order is an optional GPS fix, then Main, a drawer entry, a click, and a menu
 * item. The field current holds the screen being driven. follow replaces it whenever the last
 * action started an activity by class, then settle waits for progress dialogs and idles. After the
 * steps, frames are animated in real time so late pictures can arrive. The screen's texts, web
 * views and any dialog are then printed, and the top window is drawn into a PNG. The find helpers
 * search the view tree depth-first and return the first match.
 */
package torletra.fci;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

/**
 * Starts the app as a user does, outside the default test run:
 *   mvn test -Dtest=Launcher [-Dscreen="drawer entry"] [-Dclick="text" or "#item"] [-Dmenu=item_id] [-Dlocation=lat,lng]
 * With the feed server on the sample feeds it launches Main, opens the drawer entry, taps the view
 * showing the text, selects the action bar item, waits for the background work each time, then
 * prints the visible texts of the screen (and of a dialog it shows) and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-rDE")
public class Launcher extends AppTestCase {

	/**
	 * Every lookup, click and print goes through this activity. Only follow moves it on.
	 */
	private Activity current;

	@Test
	public void launch() throws Exception {
		// Expects "lat,lng". The permission is granted first so the app may read the fake
		// last-known GPS fix set on the shadowed LocationManager.
		String location = System.getProperty("location", "");
		if (!location.isEmpty()) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(location.split(",")[0]));
			fix.setLongitude(Double.parseDouble(location.split(",")[1]));
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
		current = startMain();
		settle();

		String screen = System.getProperty("screen", "");
		if (!screen.isEmpty()) {
			BaseActivity base = (BaseActivity) current;
			// The entry's position is its index in the same string array the drawer is built from.
			int position = java.util.Arrays.asList(current.getResources().getStringArray(R.array.menu_strings_array)).indexOf(screen);
			base.mDrawerList.performItemClick(base.mDrawerList.getChildAt(position), position, position);
			follow();
		}
		String click = System.getProperty("click", "");
		// "#n" clicks the n-th child of the first list found, using n as both position and id.
		if (click.startsWith("#")) {
			AdapterView<?> list = findList(current.getWindow().getDecorView());
			int position = Integer.parseInt(click.substring(1));
			list.performItemClick(list.getChildAt(position), position, position);
			follow();
		} else if (!click.isEmpty()) {
			// Any other value taps the first TextView containing the text, or a clickable view
			// near it.
			tap(findText(current.getWindow().getDecorView(), click), click);
			follow();
		}
		String menu = System.getProperty("menu", "");
		if (!menu.isEmpty()) {
			// The menu property is a resource name, resolved to its id in the app's package.
			shadowOf(current).clickMenuItem(current.getResources().getIdentifier(menu, "id", current.getPackageName()));
			follow();
			// Menu actions get three more seconds to finish their background work.
			idleFor(3000);
		}
		// frames start Picasso's fit() requests, whose pictures arrive while real time passes
		for (int i = 0; i < 40; i++) {
			// Forty 50 ms frames, each followed by a real 50 ms sleep, give about two seconds of
			// both clocks.
			animate(current, 50);
			Thread.sleep(50);
		}

		View root = current.getWindow().getDecorView();
		System.out.println("SCREEN " + current.getClass().getSimpleName() + ": " + visibleTexts(root));
		if (current instanceof BaseActivity) {
			ListView drawer = ((BaseActivity) current).mDrawerList;
			System.out.println("DRAWER " + java.util.Arrays.asList(current.getResources().getStringArray(R.array.menu_strings_array))
					+ ", marked: " + drawer.getItemAtPosition(drawer.getCheckedItemPosition()));
		}
		printWebViews(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is printed and, being on top, becomes the window drawn into the
		// picture.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("DIALOG: " + visibleTexts(dialog.getWindow().getDecorView()));
			root = dialog.getWindow().getDecorView();
		}
		// The bitmap takes the laid-out size of the root. NATIVE graphics mode makes the draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PICTURE target/screen.png");
	}

	/** Starts the activity that the current one asked for, if any, and waits for its work. */
	private void follow() {
		// One second of idle lets the click's handlers post the start request before it is read.
		idleFor(1000);
		Intent next = shadowOf(current).getNextStartedActivity();
		// Only an intent naming a class can be built here. An implicit one, such as a browser or
		// share intent, is printed, and current stays.
		if (next != null && next.getComponent() != null) {
			try {
				current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			} catch (ClassNotFoundException e) {
				// A named class missing from the classpath ends the run.
				throw new AssertionError(e);
			}
		} else if (next != null) {
			System.out.println("STARTED " + next + " " + next.getExtras());
		}
		settle();
	}

	/** Waits until no progress dialog shows any more. */
	private void settle() {
		// Only a showing ProgressDialog blocks; other dialogs pass. The wait is bounded by the
		// second argument, and the 1.5 s idle afterwards lets the results be drawn.
		waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing(), 20);
		idleFor(1500);
	}

	private static void printWebViews(View view) {
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			// Data loaded with a base URL takes precedence; otherwise the last loaded URL is
			// printed.
			System.out.println("WEB " + (web.getLastLoadDataWithBaseURL() != null
					? web.getLastLoadDataWithBaseURL().baseUrl + " " + web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printWebViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static AdapterView<?> findList(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the view as a finger would: the item of a list, else the nearest clickable view around
	 * it (such as the picture above a name).
	 */
	private static void tap(View view, String text) {
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		// Walks up from the matched view. If the current view sits directly in a list and has no
		// click listener of its own, it is clicked as a list item. Otherwise the first clickable
		// view inside it is clicked. An example is a name whose row holds a clickable picture: the
		// search reaches the row and finds the picture. The walk ends at the root, whose parent is
		// not a View.
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			View clickable = findClickable(v);
			if (clickable != null) {
				clickable.performClick();
				return;
			}
		}
		throw new AssertionError("nothing to tap at " + text);
	}

	/**
	 * Does not descend into lists, so list items are reached through the item-click path in tap
	 * instead.
	 */
	private static View findClickable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findClickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
