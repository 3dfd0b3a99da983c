package torletra.fci;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pushwoosh.Pushwoosh;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

/**
 * Harness of the app's tests: the feed server on its port, /data/data/torletra.fci/files linked
 * to the app's files dir, the static state of the app reset, and waiting for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static FeedServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new FeedServer(FeedServer.SAMPLE_FEEDS);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetApp() throws Exception {
		server.setFolder(FeedServer.SAMPLE_FEEDS);
		Path link = Paths.get(Session.LOCAL_FILE_PATH);
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, RuntimeEnvironment.getApplication().getFilesDir().toPath());

		if (Session.db != null) {
			Session.db.close();
		}
		Session.db = null;
		Session.Util = null;
		Session.displayType = "";
		Session.var_Saison = "";
		Session.var_gotoMain = false;
		Session.var_KaderUpdateAvailible = false;
		BaseActivity.isFirstAppStart = true;
		BaseActivity.isAppActive = false;
		setStatic(Main.class, "showLogoContainer", false);
		setStatic(Main.class, "newsIndex", 1);
		setStatic(Main.class, "dashboardIsAlreadyParsed", false);
		Pushwoosh.getInstance().clearTags();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts Main as the launcher does and waits until its dashboard is loaded. */
	protected Main startMain() {
		final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		waitUntil(() -> ((ViewGroup) controller.get().findViewById(R.id.dash_newsbox)).getChildCount() > 0);
		return controller.get();
	}

	/** Taps the drawer entry of Main and starts the screen it asks for. */
	protected <T extends Activity> T startFromDrawer(Main main, int position, Class<T> type) {
		main.mDrawerList.performItemClick(null, position, position);
		return startNext(main, type);
	}

	/** The same, waiting until the screen has loaded what it shows. */
	protected <T extends Activity> T openFromDrawer(Main main, int position, Class<T> type) {
		T screen = startFromDrawer(main, position, type);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	protected static void goOffline(Activity activity) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The screen shows a message whose dismissal closes it. */
	protected static void assertDialogClosesScreen(Activity screen) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && !(dialog instanceof ProgressDialog));
		dialog.dismiss();
		idleFor(100);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Starts the next activity that the given activity asked for, passing over the permission
	 * requests, and returns it once created.
	 */
	protected <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && intent.getComponent() == null) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper and lets background threads work until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		waitUntil(condition, 0);
	}

	/**
	 * The same, letting the looper clock go on by the given step at each look, for work that waits
	 * on that clock (such as Picasso's batches of loaded pictures).
	 */
	protected static void waitUntil(BooleanSupplier condition, long clockStep) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idleFor(clockStep);
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the background work");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets time pass frame by frame, drawing the screen so that its animations move on. */
	protected static void animate(Activity activity, long millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 16) {
			idleFor(16);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Lets the given time pass on the main looper's clock. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the visible text views below root, in layout order. */
	protected static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	protected static File sampleFeed(String name) {
		return new File(FeedServer.SAMPLE_FEEDS, name);
	}

	/**
	 * Serves a copy of the sample feeds in which the given file has each text replaced by the one
	 * after it.
	 */
	protected static File serveChanged(String name, String... replacements) throws IOException {
		File folder = Files.createTempDirectory("feeds").toFile();
		for (File file : FeedServer.SAMPLE_FEEDS.listFiles()) {
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
		}
		Path changed = new File(folder, name).toPath();
		String text = new String(Files.readAllBytes(changed), StandardCharsets.UTF_8);
		for (int i = 0; i < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		Files.write(changed, text.getBytes(StandardCharsets.UTF_8));
		server.setFolder(folder);
		return folder;
	}
}
