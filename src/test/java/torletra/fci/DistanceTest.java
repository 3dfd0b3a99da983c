/*
 * Checks the location item of Main's menu. With the permission granted and a GPS fix, a dialog
 * shows the distance, and its share button sends it. Without the permission, a request is made.
 * Without a fix, the outcome depends on whether GPS is enabled. Each test prepares the shadow
 * permissions and location manager before startMain, then reads the latest dialog after a tap.
 */
package torletra.fci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class DistanceTest extends AppTestCase {

	private static ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	private static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private static Dialog tapLocationItem(Main main) {
		shadowOf(main).clickMenuItem(R.id.action_location);
		// Lets 3000 ms pass on the looper clock so that work posted by the tap runs before the
		// latest dialog is read.
		idleFor(3000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogCountsUpToTheDistanceAndSharesIt() {
		grantLocation();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.853);
		here.setLongitude(11.484733);
		locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		float[] meters = new float[1];
		// Both points share a longitude and differ by about 0.1078 degrees of latitude. That gives
		// roughly 11.99 km, which formats as "12.0 km".
		Location.distanceBetween(48.853, 11.484733, 48.745167, 11.484733, meters);
		String expected = String.format("%.1f km", meters[0] / 1000);

		Main main = startMain();
		Dialog dialog = tapLocationItem(main);

		assertTrue(dialog.isShowing());
		// Pins the formatted value itself, so a change in the computed distance shows up here
		// rather than only as a mismatch with the dialog.
		assertEquals("12.0 km", expected);
		assertEquals(expected, ((TextView) dialog.findViewById(R.id.tvDistance)).getText().toString());

		// Drains the starts queued so far, so the next started activity read below is the share
		// chooser.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// earlier starts
		}
		dialog.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The chooser wraps the real share intent in its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(String.format("%.1f Kilometer!", meters[0] / 1000)));

		// opened again after closing
		dialog.dismiss();
		idleFor(100);
		// A second tap after dismissal must show a fresh dialog with the same distance.
		Dialog again = tapLocationItem(main);
		assertTrue(again.isShowing());
		assertEquals(expected, ((TextView) again.findViewById(R.id.tvDistance)).getText().toString());
	}

	@Test
	public void withoutPermissionItIsRequested() {
		Main main = startMain();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the request of the start
		}
		tapLocationItem(main);

		// The array of the first request is kept so the identity check at the end can tell that a
		// new request was made.
		String[] requested = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, requested[0]);

		// denied once: asked again on the next tap
		shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		ShadowDialog.getLatestDialog().dismiss();
		tapLocationItem(main);
		// Compares references, not contents: only a second request yields a different array
		// object.
		assertTrue(requested != shadowOf(main).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void gpsOffWithoutLocationSaysSo() {
		grantLocation();
		locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Main main = startMain();
		Dialog dialog = tapLocationItem(main);

		assertTrue(dialog.isShowing());
		// With GPS off and no last known location, the dialog still opens, showing the
		// gps_not_available text where the distance would be.
		assertEquals(main.getString(R.string.gps_not_available), ((TextView) dialog.findViewById(R.id.tvDistance)).getText().toString());
	}

	@Test
	public void gpsOnWithoutLocationAsksToTryAgain() {
		grantLocation();
		locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Main main = startMain();
		Dialog dialog = tapLocationItem(main);

		// With GPS on but no fix, no dialog is left showing and a try_again toast appears instead.
		assertFalse(dialog.isShowing());
		assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
	}
}
