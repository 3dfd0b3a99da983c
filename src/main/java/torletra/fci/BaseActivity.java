package torletra.fci;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Base of every screen with the navigation drawer. setContentView puts the screen's layout into
 * base_activity, whose drawer lists the entries of menu_strings_array; an entry opens its screen,
 * and the entry of the current screen (setMenuItemActive) is marked.
 */
public class BaseActivity extends Activity {

	/**
	 * True until Main has run its first start.
	 */
	public static boolean isFirstAppStart = true;
	public static boolean isAppActive = false;

	/**
	 * Drawer entries 9, 10 and 12 are web pages shown in GameInfoWebview; the others are screens.
	 */
	private static final Class<?>[] MENU_SCREENS = { Main.class, News.class, Kader.class, GameInfo.class,
			Planer.class, Table.class, SocialMediaActivity.class, PicturesGallery.class, VideoList.class, null,
			null, Settings.class, null, Privacy.class };
	private static final int MENU_FANSHOP_INDEX = 9;
	private static final int MENU_TICKETSHOP_INDEX = 10;
	private static final int MENU_CONTACT_INDEX = 12;

	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	protected ActionBarDrawerToggle mDrawerToggle;
	protected DisplayMetrics baseDisplaymetrics;

	private int activeMenuItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseDisplaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(baseDisplaymetrics);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.base_activity);
		FrameLayout content = (FrameLayout) findViewById(R.id.contentLayout);
		getLayoutInflater().inflate(layoutResID, content, true);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer_container);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,
				getResources().getStringArray(R.array.menu_strings_array)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectMenuItem(position);
			}
		});

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.icon_drawer,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Marks the drawer entry of the current screen.
	 */
	public void setMenuItemActive(int index) {
		activeMenuItem = index;
		mDrawerList.setItemChecked(index, true);
	}

	private void selectMenuItem(int position) {
		mDrawerLayout.closeDrawer(mDrawerList);
		if (position == activeMenuItem) {
			return;
		}
		// keep the current entry marked, the screen that opens marks its own
		mDrawerList.setItemChecked(activeMenuItem, true);

		Intent intent;
		if (position == MENU_FANSHOP_INDEX || position == MENU_TICKETSHOP_INDEX || position == MENU_CONTACT_INDEX) {
			int url = position == MENU_FANSHOP_INDEX ? R.string.fanshop_url
					: position == MENU_TICKETSHOP_INDEX ? R.string.ticketshop_url : R.string.contact_url;
			intent = new Intent(this, GameInfoWebview.class);
			intent.putExtra("link", getString(url));
			intent.putExtra("menu_item", position);
		} else {
			intent = new Intent(this, MENU_SCREENS[position]);
			if (position == 0) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}
		startActivity(intent);
	}

	/**
	 * The pixels of the given density-independent size on this screen.
	 */
	public int getMarginBottom(int dp) {
		return Utilities.dpToPx(dp);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}
}
