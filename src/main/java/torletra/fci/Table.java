package torletra.fci;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Activity that shows the league table from the local Tabelle table, in a compact or an expanded
 * column layout.
 */
public class Table extends BaseActivity
{

	private static final int DIALOG1_KEY = 0;
	private static final int MENU_TABLE_INDEX = 5;

	LinearLayout									root						= null;
	AlertDialog										dialog						= null;

	/**
	 * False shows the compact layout; onCreate applies it to the headers, and
	 * changeTableViewInformations flips it and rebuilds headers and rows together.
	 */
	Boolean											showsMoreInformation		= false;



	/**
	 * Method for dynamic creating a table view, which is filled with the DB informations.
	 * 
	 * @param linearLayout
	 *            - The layout for add in a table view.
	 * 
	 */
	private void createDynamicList(LinearLayout linearLayout)
	{
		// prepare the cursor with the database access
		Cursor cursor = Session.db.rawQuery(
				"SELECT ID, NAME, PLAYED, WON, DRAWN, LOST, FOR, AGAINST, POINTS, IMAGE, PLACEBEFORE FROM Tabelle ORDER BY ID",
				null);

		// move the cursor on first index, if it is not 0
		if (cursor.moveToFirst())
		{
			// Fill the database informations in the TableItems-View here
			TextView txtPlace = null;
			TextView txtPlaceBefore = null;
			ImageView teamImage = null;
			LinearLayout teamImageLayout = null;
			TextView txtName = null;
			TextView txtPlayed = null;
			TextView txtWon = null;
			TextView txtDrawn = null;
			TextView txtLost = null;
			TextView txtGoals = null;
			TextView txtPoints = null;

			TableRow tableItemsView;

			// Reference to the parent Table view (TableLayout)
			TableLayout tableView = findViewById(R.id.fciTableview);

			// Remove all previously inflated child views
			if (tableView.getChildCount() > 0)
				tableView.removeAllViews();

			// Loop for inflating each table item
			do
			{
				// A row that fails to inflate or bind is skipped, so the table can end up with
				// fewer rows than the cursor has; continue in a do-while still moves the cursor
				// on.
				try
				{
					// Inflate the current table row
					tableItemsView = (TableRow) LayoutInflater.from(getBaseContext())
							.inflate(R.layout.table_items, null);

					if (tableItemsView != null)
					{
						txtPlace = tableItemsView.findViewById(R.id.position);
						txtPlaceBefore = tableItemsView.findViewById(R.id.placeBefore);
						teamImageLayout = tableItemsView.findViewById(R.id.teamImageLayout);
						teamImage = tableItemsView.findViewById(R.id.teamImage);
						txtName = tableItemsView.findViewById(R.id.teamName);
						txtPlayed = tableItemsView.findViewById(R.id.played);
						txtWon = tableItemsView.findViewById(R.id.won);
						txtDrawn = tableItemsView.findViewById(R.id.drawn);
						txtLost = tableItemsView.findViewById(R.id.lost);
						txtGoals = tableItemsView.findViewById(R.id.goals);
						txtPoints = tableItemsView.findViewById(R.id.points);

						txtPlace.setTypeface(Session.headlineFont);
					}
					else
						continue;
				}
				catch (Exception e)
				{
					// If the table row could not be added due to an error, just move to the next one...
					continue;
				}

				// Column indexes follow the SELECT list: 0 ID used as the place, 1 NAME, 2 to 5
				// PLAYED to LOST, 6 FOR, 7 AGAINST, 8 POINTS, 9 IMAGE, 10 PLACEBEFORE. Changing
				// the query order breaks every index below.
				try
				{
					// set values to the Strings, which setting to the List view
					txtPlace.setText(cursor.getString(0));

					// Get the difference between the place before and the current place in the table.
					if (cursor.getInt(0) > cursor.getInt(10))
						txtPlaceBefore.setText("\u25BD");
					else if (cursor.getInt(0) < cursor.getInt(10))
						txtPlaceBefore.setText("\u25B3");
					else
						txtPlaceBefore.setText("-");

					// Get the team's image location
					String image = cursor.getString(9);

					// Set image
					if (Utilities.stringIsNotNullOrEmpty(image))
						Picasso.with(this).load(image).into(teamImage);

					// Get the team's name
					String name = cursor.getString(1);

					// Set the team's name with a space offset
					txtName.setText(" " + name);

					txtPlayed.setText(cursor.getString(2));
					txtWon.setText(cursor.getString(3));
					txtDrawn.setText(cursor.getString(4));
					txtLost.setText(cursor.getString(5));
					// Goals appear as "for : against", for example 12 and 7 give "12 : 7".
					txtGoals.setText(cursor.getString(6) + " : " + cursor.getString(7));
					txtPoints.setText(cursor.getString(8));

					// Change the layout when table view is shrinked or expanded
					LinearLayout.LayoutParams txtPlaceParams = (LinearLayout.LayoutParams) txtPlace.getLayoutParams();
					LinearLayout.LayoutParams txtPlaceBeforeParams = (LinearLayout.LayoutParams) txtPlaceBefore.getLayoutParams();
					LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) teamImageLayout.getLayoutParams();
					LinearLayout.LayoutParams txtNameParams = (LinearLayout.LayoutParams) txtName.getLayoutParams();
					LinearLayout.LayoutParams txtPlayedParams = (LinearLayout.LayoutParams) txtPlayed.getLayoutParams();
					LinearLayout.LayoutParams txtWonParams = (LinearLayout.LayoutParams) txtWon.getLayoutParams();
					LinearLayout.LayoutParams txtDrawnParams = (LinearLayout.LayoutParams) txtDrawn.getLayoutParams();
					LinearLayout.LayoutParams txtLostParams = (LinearLayout.LayoutParams) txtLost.getLayoutParams();
					LinearLayout.LayoutParams goalsParams = (LinearLayout.LayoutParams) txtGoals.getLayoutParams();
					LinearLayout.LayoutParams pointsParams = (LinearLayout.LayoutParams) txtPoints.getLayoutParams();

					// The weights in each branch add up to 1.0: expanded
					// 0.08+0.06+0.06+0.16+0.1+0.3+4*0.06, compact the same with name 0.54 and the
					// four extra columns at 0. They must match the header weights in onCreate and
					// changeTableViewInformations, or the columns will not line up.
					if (showsMoreInformation == true)
					{
						txtPlaceParams.weight = 0.08f;
						imageParams.weight = 0.06f;
						txtPlayedParams.weight = 0.06f;
						goalsParams.weight = 0.16f;
						pointsParams.weight = 0.1f;
						txtNameParams.weight = 0.3f;

						// Show all the table layout views
						txtPlaceBeforeParams.weight = 0.06f;
						txtWonParams.weight = 0.06f;
						txtDrawnParams.weight = 0.06f;
						txtLostParams.weight = 0.06f;
					}
					else
					{
						txtPlaceParams.weight = 0.08f;
						imageParams.weight = 0.06f;
						txtPlayedParams.weight = 0.06f;
						goalsParams.weight = 0.16f;
						pointsParams.weight = 0.1f;
						txtNameParams.weight = 0.54f;

						// Hide the place before, won, drawn and lost table layout views
						txtPlaceBeforeParams.weight = 0f;
						txtWonParams.weight = 0f;
						txtDrawnParams.weight = 0f;
						txtLostParams.weight = 0f;
					}

					// Set the new layout params
					txtPlace.setLayoutParams(txtPlaceParams);
					teamImageLayout.setLayoutParams(imageParams);
					txtPlayed.setLayoutParams(txtPlayedParams);
					txtGoals.setLayoutParams(goalsParams);
					txtPoints.setLayoutParams(pointsParams);
					txtName.setLayoutParams(txtNameParams);
					txtPlaceBefore.setLayoutParams(txtPlaceBeforeParams);
					txtWon.setLayoutParams(txtWonParams);
					txtDrawn.setLayoutParams(txtDrawnParams);
					txtLost.setLayoutParams(txtLostParams);

					// Highlight the own team's row
					if (name.equals("FC Ingolstadt 04") == true)
						tableItemsView.setBackgroundResource(R.drawable.border_top_black_bg);

					// add the whole row to the table view
					tableView.addView(tableItemsView);
				}
				catch (Exception ex)
				{
					continue;
				}

				// Move the cursor on the next item
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * It set the layout and background image by display type.
	 */
	private void changeLayout()
	{
		// setContentView has to run before any findViewById in onCreate, because the views do not
		// exist until then.
		setContentView(R.layout.table);

		FrameLayout frameLayOut = findViewById(R.id.outerFrameLayout);

		// Only these two display types get a background; any other value leaves the layout
		// default.
		if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL) == true)
			frameLayOut.setBackgroundResource(R.drawable.background_red_320x480);
		if (Session.displayType.equals(Session.DISPLAYSIZE_LARGE) == true)
			frameLayOut.setBackgroundResource(R.drawable.background_red_600x1024);
	}

	/**
	 * Called when the activity is first created.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// execute the changingLayout method (customize layout for display type)
		changeLayout();

		// disable orientation change (lock to portrait)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Interface elements
		root = findViewById(R.id.imageListView);

		ScrollView sv = findViewById(R.id.scrollView1);
		// Adds 5dp above the current top padding and sets the bottom to exactly 5dp, dropping
		// whatever bottom padding was there.
		sv.setPadding(sv.getPaddingLeft(), sv.getPaddingTop() + Utilities.dpToPx(5), sv.getPaddingRight(), Utilities.dpToPx(5));

		Main.isAppActive = true;

		TextView txtHeaderPlace = findViewById(R.id.headerPlace);
		TextView txtHeaderPlaceBefore = findViewById(R.id.headerPlaceBefore);
		TextView txtHeaderName = findViewById(R.id.headerName);
		TextView txtHeaderGame = findViewById(R.id.headerGame);
		TextView txtHeaderWon = findViewById(R.id.headerWon);
		TextView txtHeaderDrawn = findViewById(R.id.headerDrawn);
		TextView txtHeaderLost = findViewById(R.id.headerLost);
		TextView txtHeaderGoals = findViewById(R.id.headerGoals);
		TextView txtHeaderPoints = findViewById(R.id.headerPoints);
		txtHeaderPlace.setTypeface(Session.headlineFont);
		txtHeaderPlaceBefore.setTypeface(Session.headlineFont);
		txtHeaderName.setTypeface(Session.headlineFont);
		txtHeaderGame.setTypeface(Session.headlineFont);
		txtHeaderWon.setTypeface(Session.headlineFont);
		txtHeaderDrawn.setTypeface(Session.headlineFont);
		txtHeaderLost.setTypeface(Session.headlineFont);
		txtHeaderGoals.setTypeface(Session.headlineFont);
		txtHeaderPoints.setTypeface(Session.headlineFont);

		// On first creation the flag is false, so the headers start in the compact layout. Without
		// this they would keep the XML weights while the rows use the compact ones.
		if (showsMoreInformation == false)
		{
			// Change the layout and hide certain table layout views
			LinearLayout.LayoutParams txtHeaderPlaceParams = (LinearLayout.LayoutParams) txtHeaderPlace.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderPlaceBeforeParams = (LinearLayout.LayoutParams) txtHeaderPlaceBefore.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderNameParams = (LinearLayout.LayoutParams) txtHeaderName.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderGameParams = (LinearLayout.LayoutParams) txtHeaderGame.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderWonParams = (LinearLayout.LayoutParams) txtHeaderWon.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderDrawnParams = (LinearLayout.LayoutParams) txtHeaderDrawn.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderLostParams = (LinearLayout.LayoutParams) txtHeaderLost.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderGoalsParams = (LinearLayout.LayoutParams) txtHeaderGoals.getLayoutParams();
			LinearLayout.LayoutParams txtHeaderPointsParams = (LinearLayout.LayoutParams) txtHeaderPoints.getLayoutParams();

			// Show table headers for some columns, hide the place before, won, drawn and lost header columns
			txtHeaderPlaceParams.weight = 0.08f;
			txtHeaderGameParams.weight = 0.06f;
			txtHeaderGoalsParams.weight = 0.16f;
			txtHeaderPointsParams.weight = 0.1f;
			txtHeaderNameParams.weight = 0.54f;
			txtHeaderPlaceBeforeParams.weight = 0f;
			txtHeaderWonParams.weight = 0f;
			txtHeaderDrawnParams.weight = 0f;
			txtHeaderLostParams.weight = 0f;

			// Set the new layout params
			txtHeaderPlace.setLayoutParams(txtHeaderPlaceParams);
			txtHeaderPlaceBefore.setLayoutParams(txtHeaderPlaceBeforeParams);
			txtHeaderName.setLayoutParams(txtHeaderNameParams);
			txtHeaderGame.setLayoutParams(txtHeaderGameParams);
			txtHeaderWon.setLayoutParams(txtHeaderWonParams);
			txtHeaderDrawn.setLayoutParams(txtHeaderDrawnParams);
			txtHeaderLost.setLayoutParams(txtHeaderLostParams);
			txtHeaderGoals.setLayoutParams(txtHeaderGoalsParams);
			txtHeaderPoints.setLayoutParams(txtHeaderPointsParams);
		}

		// Try to update the table's data
		updateTable();

		getActionBar().setTitle(R.string.title_table);

		// Change the navigation drawer according to the currently active activity
		setMenuItemActive(MENU_TABLE_INDEX);
	}

	/**
	 * Initializes the contents of the Activity's standard options menu.
	 *
	 * @param menu
	 *            The options menu in which items are placed.
	 * @return true for the menu to be displayed; if you return false it will not be shown
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflater for adding the action bar items to the menu
		MenuInflater inflater = getMenuInflater();

		// Inflate the action bar items
		inflater.inflate(R.menu.details_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides the action bar items while the navigation drawer is open.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// If the drawer is open, do not make the action bar items visible
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);

		// Set the visibility of the action bar elements depending on the state of the navigation drawer
		// If the navigation drawer is open then hide the action bar elements, otherwise show them
		menu.findItem(R.id.action_show_details).setVisible(!drawerOpen);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Handles the drawer toggle and the action switching between the small and the detailed table view.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;

		// Handle action buttons
		switch (item.getItemId())
		{
			case R.id.action_show_details:
				changeTableViewInformations();
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Method for displaying notification (ProgresDialog).
	 * 
	 * @param id
	 *            - Key for the specific Dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		// Only DIALOG1_KEY gives a dialog; any other id returns null.
		switch (id)
		{
			case DIALOG1_KEY:
				ProgressDialog dialog1 = new ProgressDialog(this);
				dialog1.setTitle(" ");
				String message = getString(R.string.refresh_message);
				dialog1.setMessage(message);
				dialog1.setIndeterminate(true);
				dialog1.setCancelable(false);
				dialog = dialog1;
				break;
		}

		return dialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Updates the table data in the background while showing a progress dialog, then rebuilds the table.
	 */
	private void updateTable()
	{
		// When offline, only the alert is shown and the table is not rebuilt.
		if (Session.Util.checkOnlineState(this) == true)
		{
			final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.refresh_message), true);

			// The Handler is bound to the UI thread's looper because it is created here. That lets
			// createDynamicList touch views after the worker thread is done.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg)
				{
					createDynamicList(root); // creating the table with the contents from the database

					if (dialog != null && dialog.isShowing() == true)
						dialog.dismiss();
				}
			};

			// Dynamically update table
			Thread thread = new Thread(){
				@Override
				public void run()
				{
					// Runs off the UI thread; the message is always sent after update_Table
					// returns, but if it throws, no message is sent and the progress dialog stays
					// open.
					Session.Util.update_Table();
					handler.sendEmptyMessage(0);
				}
			};
			thread.start();

		}
		else
		{
			AlertDialog dialog = Session.Util.Dialog(this, "", getString(R.string.noInternetText), 0);
			dialog.show();
		}
	}

	/**
	 * Method for change the informations are see in the table view.
	 */
	private void changeTableViewInformations()
	{
		// Invert the value
		showsMoreInformation = showsMoreInformation == false;

		TextView txtHeaderPlace = findViewById(R.id.headerPlace);
		TextView txtHeaderPlaceBefore = findViewById(R.id.headerPlaceBefore);
		TextView txtHeaderName = findViewById(R.id.headerName);
		TextView txtHeaderGame = findViewById(R.id.headerGame);
		TextView txtHeaderWon = findViewById(R.id.headerWon);
		TextView txtHeaderDrawn = findViewById(R.id.headerDrawn);
		TextView txtHeaderLost = findViewById(R.id.headerLost);
		TextView txtHeaderGoals = findViewById(R.id.headerGoals);
		TextView txtHeaderPoints = findViewById(R.id.headerPoints);

		// Change the layout and hide certain table layout views
		LinearLayout.LayoutParams txtHeaderPlaceParams = (LinearLayout.LayoutParams) txtHeaderPlace.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderPlaceBeforeParams = (LinearLayout.LayoutParams) txtHeaderPlaceBefore.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderNameParams = (LinearLayout.LayoutParams) txtHeaderName.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderGameParams = (LinearLayout.LayoutParams) txtHeaderGame.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderWonParams = (LinearLayout.LayoutParams) txtHeaderWon.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderDrawnParams = (LinearLayout.LayoutParams) txtHeaderDrawn.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderLostParams = (LinearLayout.LayoutParams) txtHeaderLost.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderGoalsParams = (LinearLayout.LayoutParams) txtHeaderGoals.getLayoutParams();
		LinearLayout.LayoutParams txtHeaderPointsParams = (LinearLayout.LayoutParams) txtHeaderPoints.getLayoutParams();

		if (showsMoreInformation == false)
		{
			// Show table headers for some columns, hide the place before, won, drawn and lost header columns
			txtHeaderPlaceParams.weight = 0.08f;
			txtHeaderGameParams.weight = 0.06f;
			txtHeaderGoalsParams.weight = 0.16f;
			txtHeaderPointsParams.weight = 0.1f;
			txtHeaderNameParams.weight = 0.54f;

			txtHeaderPlaceBeforeParams.weight = 0f;
			txtHeaderWonParams.weight = 0f;
			txtHeaderDrawnParams.weight = 0f;
			txtHeaderLostParams.weight = 0f;
		}
		else
		{
			// Show all table header columns
			txtHeaderPlaceParams.weight = 0.08f;
			txtHeaderGameParams.weight = 0.06f;
			txtHeaderGoalsParams.weight = 0.16f;
			txtHeaderPointsParams.weight = 0.1f;
			txtHeaderNameParams.weight = 0.3f;

			txtHeaderPlaceBeforeParams.weight = 0.06f;
			txtHeaderWonParams.weight = 0.06f;
			txtHeaderDrawnParams.weight = 0.06f;
			txtHeaderLostParams.weight = 0.06f;
		}

		// Set the new layout params
		txtHeaderPlace.setLayoutParams(txtHeaderPlaceParams);
		txtHeaderPlaceBefore.setLayoutParams(txtHeaderPlaceBeforeParams);
		txtHeaderName.setLayoutParams(txtHeaderNameParams);
		txtHeaderGame.setLayoutParams(txtHeaderGameParams);
		txtHeaderWon.setLayoutParams(txtHeaderWonParams);
		txtHeaderDrawn.setLayoutParams(txtHeaderDrawnParams);
		txtHeaderLost.setLayoutParams(txtHeaderLostParams);
		txtHeaderGoals.setLayoutParams(txtHeaderGoalsParams);
		txtHeaderPoints.setLayoutParams(txtHeaderPointsParams);

		// Reload table view
		createDynamicList(root);
	}
}
