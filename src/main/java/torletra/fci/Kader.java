/*
 * Shows a player roster as a two-column grid of thumbnails, grouped either by position or as one
 * alphabetical list, and checks for a newer roster when opened. onCreate launches KaderUpdate,
 * which asks the server on a background thread whether the roster changed since the stored
 * timestamp and may set Session.var_KaderUpdateAvailible. Its onPostExecute then draws the local
 * list and, when that flag is set, calls updateKader to download and redraw. configCategory reads
 * the Spieler table from Session.db into nested row maps, and createGroup turns one group of them
 * into a header plus kader_item rows. reloadList empties those maps before each rebuild.
 */
package torletra.fci;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Kader extends BaseActivity {
	
	private static final int MENU_KADER_INDEX = 2;
	LinearLayout root;
	/**
	 * Rows of the group being built: the key is the row index as a string ("0", "1", ...), and the
	 * value holds the "left" and "right" thumbnails; a key is absent when that player has no image
	 * or the row has no second player.
	 */
	HashMap<String, HashMap<String, Bitmap>> imageGroup = new HashMap<String, HashMap<String, Bitmap>>();
	/**
	 * Group name (a position, or "A bis Z") mapped to its rows; createGroup walks keys 0 to
	 * size-1, so rows must be numbered without gaps.
	 */
	HashMap<String, HashMap<String, HashMap<String, Bitmap>>> imageGroupList = new HashMap<String, HashMap<String, HashMap<String, Bitmap>>>();
	/**
	 * Per-row text, keyed like imageGroup: id1, name1 and playerID1 for the left player, id2,
	 * name2 and playerID2 for the right.
	 */
	HashMap<String, HashMap<String, String>> playerInfoGroup = new HashMap<String, HashMap<String, String>>();
	HashMap<String, HashMap<String, HashMap<String, String>>> playerInfoGroupList = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	
	/**
	 * Row-pairing flag for configCategory; its sense differs by mode: true opens a new row in A-Z
	 * mode, false opens one in position mode.
	 */
	boolean newLine = true;
	String[] positionNames = null;
	byte[] image = null;
	/**
	 * true shows one alphabetical group, false one group per position; read from the "az" extra in
	 * onCreate and flipped by the sort menu item.
	 */
	boolean orderAZ=false;
	int res=0;
	boolean automaticUpdate = false;
	/**
	 * Progress dialog of KaderUpdate; set back to null once dismissed.
	 */
	private ProgressDialog updateDialog=null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		changeLayout();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setMenuItemActive(MENU_KADER_INDEX);
		
		// onPreExecute runs inside this call and shows the dialog, while onPostExecute runs only
		// in a later main-thread message after onCreate returns, so the orderAZ read below is
		// already in place when the list is first built.
		new KaderUpdate().execute("");

		orderAZ = getIntent().getBooleanExtra("az", false);

		Main.isAppActive = true;
	}
	
	/**
	 * Inflates the layout and picks a background for the small and large display classes; any
	 * other Session.displayType keeps whatever background the layout defines.
	 */
	private void changeLayout(){
		 	
		setContentView(R.layout.kader);
		
		FrameLayout fl = (FrameLayout) findViewById(R.id.outerFrameLayout);
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
		
		// Keeps the layout's left, top and right padding and replaces only the bottom padding with
		// 5 dp converted to pixels.
		sv.setPadding(sv.getPaddingLeft(), sv.getPaddingTop(), sv.getPaddingRight(), Utilities.dpToPx(5));
		
		if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)){
			fl.setBackgroundResource(R.drawable.background_red_320x480);
		}
		
		if (Session.displayType.equals(Session.DISPLAYSIZE_LARGE)){
			fl.setBackgroundResource(R.drawable.background_red_600x1024);
		}
		
	}

	/**
	 * Rebuilds the grid: clears root, fills imageGroupList and playerInfoGroupList from Session.db
	 * in the chosen order, then calls createGroup per group. It only adds to the maps, so in the
	 * shown code it is reached through reloadList, which empties them first.
	 */
	private void configCategory(boolean orderbyAZ) {
		
		root = (LinearLayout) findViewById(R.id.imageListView);
		root.removeAllViews();
		
		HashMap<String, Bitmap> img = new HashMap<String, Bitmap>();
		HashMap<String, String> info = new HashMap<String, String>();
		
		Cursor cursor;
		if (Session.db != null){
			if (orderbyAZ) {
				// One query for all players, sorted by surname and then first name; Bild_Thumb is
				// column 3, which is what getBlob(3) reads below.
				cursor = Session.db.rawQuery("SELECT Spieler_ID, RNummer, Vorname||' '||Name Fullname, Bild_Thumb, \"A bis Z\" Position FROM Spieler ORDER BY Name, Vorname",
						null);
			} else {
				// Only the position names, in PositionSort order; each position's players are
				// fetched by a separate query below, and this cursor is rewound later so the
				// groups appear in the same order.
				cursor = Session.db.rawQuery("SELECT DISTINCT Position FROM Spieler ORDER BY PositionSort",
						null);
			}
			
			int i = 0;
						
			newLine = true;
			
			// Players are paired into rows: one in the left column, the next in the right column
			if (orderbyAZ) {
				if (cursor.moveToFirst()){
					do {
						byte[] bild = cursor.getBlob(3);
						if (newLine == true) {
							img = new HashMap<String, Bitmap>();
							info = new HashMap<String, String>();
							if (bild != null) {
								// A null blob leaves the "left" key out, so createGroup sets no
								// bitmap for that slot.
								img.put("left", BitmapFactory.decodeByteArray(bild, 0, bild.length));
							}
							
							String playerId = cursor.getString(cursor.getColumnIndex("RNummer"));
							// A missing shirt number or "0" is shown as "TR"; createGroup then blanks
							// it because it does not parse as an integer.
							if (playerId == null || playerId.equals("0")) {
								playerId = "TR";
							}
							info.put("id1", playerId);
							info.put("name1", cursor.getString(cursor.getColumnIndex("Fullname")));
							info.put("playerID1", cursor.getString(cursor.getColumnIndex("Spieler_ID")));

							// The same img and info maps are stored again after the right player
							// is added, so a row holding only a left player already exists if the
							// cursor ends. For example, 5 players give full rows "0" and "1" and a
							// left-only row "2".
							imageGroup.put(String.valueOf(i), img);
							playerInfoGroup.put(String.valueOf(i), info);

							newLine = !newLine;
							
						} else {
							if (bild != null) {
								img.put("right", BitmapFactory.decodeByteArray(bild, 0, bild.length));
							}
	
							String playerId = cursor.getString(cursor.getColumnIndex("RNummer"));
							if (playerId == null || playerId.equals("0")) {
								playerId = "TR";
							}
							info.put("id2", playerId);

							info.put("name2", cursor.getString(cursor.getColumnIndex("Fullname")));
							info.put("playerID2", cursor.getString(cursor.getColumnIndex("Spieler_ID")));
							
							imageGroup.put(String.valueOf(i), img);
							playerInfoGroup.put(String.valueOf(i), info);
									
							newLine = !newLine;
							
							// The row index advances only after the right slot is filled.
							i++;
						}
					} while (cursor.moveToNext());
					// Stored only when the query returned at least one player.
					imageGroupList.put("A bis Z", imageGroup);
					playerInfoGroupList.put("A bis Z", playerInfoGroup);
				}
			} else {
				if (cursor.moveToFirst()) {
					do {
						String currentPositionName = cursor.getString(cursor.getColumnIndex("Position"));
						
						// Players of one position, ordered by SortId, shirt number and name; the
						// position is bound as a query argument rather than joined into the SQL
						// text.
						Cursor playerCursor= Session.db.rawQuery("SELECT Spieler_ID, RNummer, Vorname||' '||Name Fullname, Bild_Thumb FROM Spieler WHERE Position = ? ORDER BY SortId, RNummer, Name, Vorname",
								new String[]{String.valueOf(currentPositionName)});
						
						if (playerCursor!=null){
							if(playerCursor.moveToFirst()){
								// Each position numbers its rows from "0" again.
								newLine = false;
								i = 0;
								do {
									byte[] bild = playerCursor.getBlob(3);
									
									if (newLine == false) {
										img = new HashMap<String, Bitmap>();
										info = new HashMap<String, String>();
										if (bild != null) {
											img.put("left", BitmapFactory.decodeByteArray(bild, 0, bild.length));
										}
										
										String playerId = playerCursor.getString(playerCursor.getColumnIndex("RNummer"));
										// Unlike the A-Z branch, only a value rejected by
										// Utilities.stringIsNotNullOrEmpty becomes "TR"; a "0" is
										// kept and later displayed because it parses as an
										// integer.
										if (!(Utilities.stringIsNotNullOrEmpty(playerId))) playerId = "TR";
										info.put("id1", playerId);
										
										info.put("name1", playerCursor.getString(playerCursor.getColumnIndex("Fullname")));
										info.put("playerID1", playerCursor.getString(playerCursor.getColumnIndex("Spieler_ID")));
										
										imageGroup.put(String.valueOf(i), img);
										playerInfoGroup.put(String.valueOf(i), info);

										newLine = !newLine;
										
									} else {
										if (bild != null) {
											img.put("right", BitmapFactory.decodeByteArray(bild, 0, bild.length));
										}
										
										String playerId = playerCursor.getString(playerCursor.getColumnIndex("RNummer"));
										if (!(Utilities.stringIsNotNullOrEmpty(playerId))) playerId = "TR";
										info.put("id2", playerId);
										
										info.put("name2", playerCursor.getString(playerCursor.getColumnIndex("Fullname")));
										info.put("playerID2", playerCursor.getString(playerCursor.getColumnIndex("Spieler_ID")));

										imageGroup.put(String.valueOf(i), img);
										playerInfoGroup.put(String.valueOf(i), info);
												
										newLine = !newLine;
										
										i++;
									}
								} while (playerCursor.moveToNext());
							}

							// Stored even for a position with no players, which yields a header
							// with no rows; fresh maps are then allocated so the next position
							// does not write into the group just stored.
							imageGroupList.put(currentPositionName, imageGroup);
							imageGroup = new HashMap<String, HashMap<String, Bitmap>>();
							playerInfoGroupList.put(currentPositionName, playerInfoGroup);
							playerInfoGroup = new HashMap<String, HashMap<String, String>>();
							playerCursor.close();
						}
					} while (cursor.moveToNext());
				}
			}
		}else{

			// Without a database only this dialog appears; cursor is set to null so the group step
			// below draws nothing.
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			AlertDialog alertDialog = adb.create();
			alertDialog.setTitle(getString(R.string.general_error));
			alertDialog.setMessage(getString(R.string.db_not_available));
			alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
			cursor = null;
		}
		
		if (orderbyAZ) {
			// An empty squad or a missing database stores no group, and nothing is shown
			if (imageGroupList.containsKey("A bis Z"))
				createGroup("A bis Z");
		} else {
			// The position cursor was already read to its end, so moveToFirst rewinds it to create
			// the groups in PositionSort order.
			if ((cursor!=null) && (cursor.moveToFirst())){
				do {
					createGroup(cursor.getString(cursor.getColumnIndex("Position")));
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) cursor.close();
	}

	/**
	 * Appends to root a header TextView and then one inflated kader_item per stored row of
	 * groupName; the group must already exist in both imageGroupList and playerInfoGroupList.
	 */
	private void createGroup(String groupName) {
		LayoutInflater inflater = getLayoutInflater();

		TypedValue playerSubTitleFontSize = new TypedValue();
		// The header size comes from a float resource and is applied in dp units below.
		getResources().getValue(R.dimen.planerTitleFontSize, playerSubTitleFontSize, true);
		float playerSubTitleFontSizeTemp = playerSubTitleFontSize.getFloat();
		
		TextView headerTextView = new TextView(this);
		LinearLayout.LayoutParams lparamsHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    lparamsHeader.setMargins(0, 15, 0, 5);  
	    headerTextView.setGravity(Gravity.CENTER_HORIZONTAL); 
	    headerTextView.setTypeface(Session.headlineFont);
	    headerTextView.setEllipsize(TextUtils.TruncateAt.END);
	    headerTextView.setMaxLines(1);
	    headerTextView.setTextColor(Color.WHITE);
	    headerTextView.setBackgroundResource(R.drawable.border_top_bottom);
	    headerTextView.setPadding(0, 2, 0, 2);
	    headerTextView.setAllCaps(true);
	    headerTextView.setLayoutParams(lparamsHeader);
	    headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, playerSubTitleFontSizeTemp);
	   
	    // "A bis Z" is only the internal group key; the header shows the R.string.aTOz text
	    // instead.
	    if (groupName.equals("A bis Z")) {
	    	headerTextView.setText(getString(R.string.aTOz));
	    } else {
	    	headerTextView.setText(groupName);
	    }
    	root.addView(headerTextView);
    	
		TypedValue percentPlayerImage = new TypedValue();
		getResources().getValue(R.dimen.kader_image_width_percent, percentPlayerImage, true);
		// Fraction of half the screen width that each player image takes.
		float percentPlayerImageTemp = percentPlayerImage.getFloat();

		for(int j = 0; j < imageGroupList.get(groupName).size(); j++){
			String jString=String.valueOf(j);
			View item = inflater.inflate(R.layout.kader_item,null);
			
			// Square image side: half the screen width times the fraction, with the integer
			// halving done first; for example, 721 px wide and 0.8 give 721/2 = 360, then 360 *
			// 0.8 = 288 px.
			LinearLayout.LayoutParams lparamsItemImage = new LinearLayout.LayoutParams((int)(baseDisplaymetrics.widthPixels/2*percentPlayerImageTemp), (int)(baseDisplaymetrics.widthPixels/2*percentPlayerImageTemp));
			lparamsItemImage.gravity=Gravity.CENTER;
			
			// The number-and-name block gets the image's width so the text lines up under it,
			// while its height follows the content.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((int)(baseDisplaymetrics.widthPixels/2*percentPlayerImageTemp), LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity=Gravity.CENTER_HORIZONTAL;
			
			LinearLayout topParent=(LinearLayout)item.findViewById(R.id.linearLayoutTopParentLeftNumber_Name);
			topParent.setLayoutParams(lp2);
			LinearLayout topParentRight=(LinearLayout)item.findViewById(R.id.linearLayoutTopParentLeftNumber_Name2);
			topParentRight.setLayoutParams(lp2);
			
			ImageView img = (ImageView)item.findViewById(R.id.item_image1);
			img.setLayoutParams(lparamsItemImage);
			if (imageGroupList.get(groupName).get(jString).containsKey("left")) {
				img.setImageBitmap(imageGroupList.get(groupName).get(jString).get("left"));
			}
			// The Spieler_ID rides in the view tag and is handed to KaderPlayerInfo as the
			// "playerID" extra on tap.
			img.setTag(playerInfoGroupList.get(groupName).get(jString).get("playerID1"));

			// Every row built by configCategory has a left player, so this listener does not test
			// the tag.
			img.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(Kader.this, KaderPlayerInfo.class);
					myIntent.putExtra("playerID", String.valueOf(v.getTag()));
		  			
					Kader.this.startActivity(myIntent);
				}
			});
			
			TextView text = (TextView) item.findViewById(R.id.tv_number1);
			text.setTypeface(Session.headlineFont);
			text.setText(playerInfoGroupList.get(groupName).get(jString).get("id1"));

			// parseInt also throws on a null id, so a missing number is blanked just like "TR".
			try{
				Integer.parseInt(playerInfoGroupList.get(groupName).get(jString).get("id1"));
			}catch(Exception e){
				text.setText("");
			}

			TextView textName = (TextView)item.findViewById(R.id.tv_name1);
			textName.setText(playerInfoGroupList.get(groupName).get(jString).get("name1"));

			if(playerInfoGroupList.get(groupName).get(jString).containsKey("name1")!=true){
				textName.setVisibility(View.GONE);
				topParent.setVisibility(View.GONE);
				img.setVisibility(View.INVISIBLE);
			}

			img = (ImageView)item.findViewById(R.id.item_image2);
			img.setLayoutParams(lparamsItemImage);
			if(imageGroupList.get(groupName).get(jString).containsKey("right")){
				img.setImageBitmap(imageGroupList.get(groupName).get(jString).get("right"));
			}
			// A left-only row has no playerID2, so the tag is null and the listener below ignores
			// the tap instead of passing the text "null".
			img.setTag(playerInfoGroupList.get(groupName).get(jString).get("playerID2"));

			img.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(v.getTag() != null){
						Intent myIntent = new Intent(Kader.this, KaderPlayerInfo.class);
						myIntent.putExtra("playerID", String.valueOf(v.getTag()));
			  			
						Kader.this.startActivity(myIntent);
					}
				}
			});
			
			text = (TextView) item.findViewById(R.id.tv_number2);
			text.setTypeface(Session.headlineFont);
			text.setText(playerInfoGroupList.get(groupName).get(jString).get("id2"));

			try{
				Integer.parseInt(playerInfoGroupList.get(groupName).get(jString).get("id2"));
			}catch(Exception e){
				text.setText("");
			}

			textName = (TextView) item.findViewById(R.id.tv_name2);
			textName.setText(playerInfoGroupList.get(groupName).get(jString).get("name2"));
	 
			// In a left-only row the name and number block are removed with GONE, but the image is
			// only made INVISIBLE, so the empty slot still takes its space in the row.
			if(playerInfoGroupList.get(groupName).get(jString).containsKey("name2")!=true){
				textName.setVisibility(View.GONE);
				topParentRight.setVisibility(View.GONE);
				img.setVisibility(View.INVISIBLE);
			}

			root.addView(item);
			root.invalidate();
		}
	}

	/**
	 * Besides the default Back handling, sets the shared Session.var_gotoMain flag; onResume of
	 * any Kader then finishes at once while that flag stays set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
			Session.var_gotoMain = true;
			finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sorting_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the sort action while the navigation drawer is open.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		menu.findItem(R.id.action_sorting).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance to consume the click.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (item.getItemId() != R.id.action_sorting) {
			return super.onOptionsItemSelected(item);
		}
		
		// reloadList stores the new mode in orderAZ before the check below, so switching to A-Z
		// sets the navbar_pos icon and switching back sets navbar_atoz.
		reloadList(!orderAZ);
		if (orderAZ) {
			item.setIcon(R.drawable.navbar_pos);
		} else {
			item.setIcon(R.drawable.navbar_atoz);
		}
		
		return true;
	}
	
	
	/**
	 * Resets the list state and stores the requested mode before rebuilding, because
	 * configCategory only adds to the maps and would otherwise keep rows from an earlier build.
	 */
	private void reloadList(boolean orderbyAZ) {
		imageGroup.clear();
		imageGroupList.clear();
		playerInfoGroup.clear();
		playerInfoGroupList.clear();
		newLine = true;
		positionNames = null;
		image = null;
		orderAZ = orderbyAZ;
		res = 0;
		configCategory(orderAZ);
	}  
		
	@Override
	public void onResume() {
		super.onResume();

		// Set by onBackPressed; this screen closes as soon as it comes back to the front while the
		// flag is set.
		if (Session.var_gotoMain){
			finish();
		}
	}
	
	
	 /**
	  * Runs on the KaderUpdate worker thread. It sends a GET to the URL in Config.Kader_link with
	  * If-Modified-Since built from KaderA.Aktualisiert and reads only the status code: 200 sets
	  * Session.var_KaderUpdateAvailible, while 304 and other codes leave the flag unchanged. Any
	  * exception is only logged.
	  */
	 private void checkKaderUpdate(){
			
			String kader_url="";
			Cursor configCursor = Session.db.rawQuery("SELECT Kader_link FROM Config", null);
			if (configCursor.moveToFirst()) {
			    kader_url=configCursor.getString(0);
			}
			configCursor.close();
			
			// Used when KaderA has no row or an empty timestamp, so the request asks for any
			// version newer than the epoch.
			String datetime="1970-01-01 00:00:00";
			Cursor cursor= Session.db.rawQuery("SELECT Aktualisiert FROM KaderA", null);
			if(cursor.moveToFirst()){
				if((cursor.getString(0)!=null)&&(cursor.getString(0).length()>0)){
					datetime=cursor.getString(0);
				}	
			}
			cursor.close();
			
			try{
				if (Session.Util.checkOnlineState(Kader.this)==false){
					return;
				}
				
				URL url = new URL(kader_url);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// Turns off response caching so the status code reflects the server's answer.
				connection.setUseCaches(false);
				try{
					DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// HTTP dates need English day and month names, hence Locale.US. Both formats use
					// the device time zone, so the stored GMT time goes out unchanged as GMT.
					DateFormat targetFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
					Date date = originalFormat.parse(datetime);  
					String formattedDate = targetFormat.format(date);
					connection.addRequestProperty("If-Modified-Since", formattedDate);
					System.out.println("HTTP HEADER/Converted date is : "+formattedDate);
				} catch (Exception e) {
					System.out.println("Parse Exception : "+e);
				}
				try{
					PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
					String version = pInfo.versionName;
					connection.addRequestProperty("User-Agent", "FCIAndroid/"+version+"_"+Build.VERSION.SDK_INT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				connection.connect();
				int responseCode = connection.getResponseCode();
				// The body is never read; the actual download happens later in updateKader.
				connection.disconnect();
				
				if (responseCode != HttpURLConnection.HTTP_NOT_MODIFIED){
					if (responseCode==HttpURLConnection.HTTP_OK){
						Session.var_KaderUpdateAvailible=true;
					}
				} 
					
			}catch (Exception e) {
				try {
					Log.d("checkKaderUpdate()",  e.getLocalizedMessage());
				}catch (Exception e1) {
					Log.d("checkKaderUpdate()",  e1.getLocalizedMessage());
				}
			}	
	    }

	 /**
	  * Checks the server in doInBackground, then on the UI thread draws the list from the local
	  * database and, if a newer roster was reported and the device is still online, starts
	  * updateKader.
	  */
	 private class KaderUpdate extends AsyncTask<String, String, Boolean> {

			protected Boolean doInBackground(final String... args) {
				if (Session.Util.checkOnlineState(Kader.this)){
					checkKaderUpdate();
				} else {
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				try{
					reloadList(orderAZ);
					if( (updateDialog!=null) && (updateDialog.isShowing())){
						updateDialog.dismiss();
						updateDialog=null;
					}
				}catch(Exception e2){
					e2.printStackTrace();
				}
				try{
					// Repeated so the dialog is still dismissed when reloadList throws in the
					// block above and skips its dismiss.
					if( (updateDialog!=null) && (updateDialog.isShowing())){
						updateDialog.dismiss();
						updateDialog=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// The flag lives in Session, so an earlier check may also have set it; only a
				// successful update_Kader clears it.
				if (Session.var_KaderUpdateAvailible){
					if (Session.Util.checkOnlineState(Kader.this)){
						updateKader();
						automaticUpdate=true;
					}else{
						Session.Util.Dialog(Kader.this, "", Kader.this.getString(R.string.noInternetText), 0).show();
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				// Indeterminate dialog, shown on the UI thread before doInBackground starts.
				updateDialog=ProgressDialog.show(Kader.this, "", Kader.this.getString(R.string.refresh_message), true);
				super.onPreExecute();
			}
		}

		/**
		 * Downloads the roster off the UI thread behind a progress dialog, then redraws. The
		 * Handler is created here on the thread running onPostExecute, so handleMessage runs there
		 * as well and may touch views; the worker posts its empty message whether or not the
		 * download succeeded.
		 */
		private void updateKader() {
			final ProgressDialog dialog = ProgressDialog.show(Kader.this, "", Kader.this.getString(R.string.refresh_message), true);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					reloadList(orderAZ);

					if ((dialog!=null) && (dialog.isShowing())){
						dialog.dismiss();
					}
					// Rebuilds the action bar menu, which inflates sorting_menu again.
					invalidateOptionsMenu();
				}
			};
			new Thread() {
				@Override
				public void run() {
					if(Session.Util.update_Kader()){
						// Cleared only on success; after a failed download the flag stays set, so
						// the next KaderUpdate run downloads again even if the server answers 304.
						Session.var_KaderUpdateAvailible = false;
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
		}

}
