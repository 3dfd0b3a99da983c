/*
 * Loads a dashboard XML in the background and shows its result as either a countdown to a start
 * time or a pair of team logos, plus a sliding box that cycles up to three news titles. When
 * online, onCreate calls update_Dashboard, which starts AppConfigLoader. The loader writes link
 * values into the Config table, builds a DashboardDTO and records a modification time in
 * DashboardA, and its onPostExecute then starts the CounterClass and AnimationRepeater timers.
 * When a countdown ends, the loader runs again to switch the view to the logos. A menu action
 * measures the device's distance to fixed coordinates through the fused location client, asking
 * for fine location permission first when needed. Static flags and the mDocument and
 * dashboardObject fields link the loader, the timers and the lifecycle callbacks.
 */
package torletra.fci;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Node;

import torletra.android.xml.XmlDocument;

public class Main extends BaseActivity implements  GoogleApiClient.ConnectionCallbacks,
                                                              GoogleApiClient.OnConnectionFailedListener{

	private LinearLayout containerDashboardTimeline = null;
	private TextView daysTv 					    = null;
	private TextView hoursTv						= null;
	private TextView minutesTv						= null;
	private TextView secondsTv						= null;
	private TextView vsView						    = null;	
	private Dialog   distanceDialog				    = null;
	private TextView newsBoxTVtrans                 = null;
	/**
	 * Built by update_Appconfig or CounterClass.onFinish, filled by the loader, and set to null in
	 * onPostExecute, so each load starts from a fresh document.
	 */
	private XmlDocument mDocument				    = null;
	private ProgressDialog dashboardDialog          = null;
	/**
	 * Replaced only when the loader actually parses; when a load skips parsing, onPostExecute and
	 * the news ticks keep using the previous object.
	 */
	private DashboardDTO dashboardObject			= null;

	/**
	 * Static, so a past start time seen by an earlier load still makes later loads show the logo
	 * panel.
	 */
	private static boolean showLogoContainer		= false; 
	private static final int MENU_HOME_INDEX	    = 0;
	private static final String ASYNC_TASK_TEXT     = "parseOnFirstStart";
	private static final String COUNTDOWN_FINISHED  = "CountdownFinished";
	/**
	 * Static index in the range 1 to 3 for the news title shown. It is advanced before each
	 * display and keeps counting across activity instances.
	 */
	private static int newsIndex					= 1;
	/**
	 * Set in onResume and cleared in onPause or after a focus-triggered reload, so
	 * onWindowFocusChanged reloads at most once per resume.
	 */
	private boolean onResumeCalled				    = false;
	/**
	 * True only between registering mMessageReceiver and unregistering it. onPostExecute sends the
	 * menu broadcast only while this is true, so the drawer peek happens once.
	 */
	private boolean menuBroadcastRegistered		    = false;
	/**
	 * Reset in onCreate so that the first load of each activity instance forces a full parse.
	 */
	private boolean isFirstMainStart				= true;
	int playerImageResId 							= 0;
	
	private CounterClass countTimer					= null;
	private AnimationRepeater animationRepeater	    = null;
	/**
	 * Drawable names that setPlayerImg chooses from at random.
	 */
	String[] playerImageNameList					= new String[] {"st2", "st3"};
	boolean shouldResizePlayerPic			     	= true;
	/**
	 * Set by a forced first-start parse and cleared at the next focus change, which stops
	 * onWindowFocusChanged from reloading right after that parse, as long as the parse finishes
	 * before focus arrives.
	 */
	private static boolean dashboardIsAlreadyParsed = false;

	private GoogleApiClient mGoogleApiClient;
	private Location mLastLocation;
    private FusedLocationProviderClient flpc;
	private LocationManager lm;
	/**
	 * Request code passed with the fine-location permission request.
	 */
	private static final int REQUEST_LOCATION = 99;
	private static int DUMMY_INT_VALUE = 123123;
	/**
	 * Local broadcast action that onPostExecute sends and mMessageReceiver handles.
	 */
	public static final String BROADCAST_MENU = "MenuOpenBroadcast";

	/**
	 * Opens the drawer and closes it again 700 ms later, then unregisters itself so the peek runs
	 * once.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Slide the drawer from left to right
			mDrawerLayout.openDrawer(mDrawerList);
			// After some second, we automatically slide the drawer back
			Handler h = new Handler();
			// The Handler is built on the main thread during onReceive, so the close runs on the
			// UI thread.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDrawerLayout.closeDrawer(mDrawerList);
				}
			}, 700);
			// Unregister this receiver, because we don't want to handle this
			// event again
			LocalBroadcastManager.getInstance(Main.this).unregisterReceiver(this);
			// Cleared here so that onPostExecute stops sending the broadcast and onDestroy does
			// not unregister a second time.
			menuBroadcastRegistered = false;
			Log.d("sender LocalBroadcast", "Broadcasting message wurde entfernt");
		}
	};

	private TextView tvDistance = null;



	// ++++++++++++ onCreate ++++++++++++++++++
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		setContentView(R.layout.main_layout);
		// Locks portrait, which the pixel sizes computed from baseDisplaymetrics rely on.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Lets update_Appconfig force a full parse on the first load of this instance.
		isFirstMainStart								= true;
		setBackgroundImg();

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// A failure while building or connecting the client is only printed, so the screen still
		// comes up.
		try {
			buildGoogleApiClient();
			mGoogleApiClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}


		LinearLayout containerParent    					= (LinearLayout) findViewById(R.id.container_parent);
		containerDashboardTimeline 	                    = (LinearLayout) findViewById(R.id.container_dash_timeline);
		daysTv 											= (TextView) findViewById(R.id.days_number);
		daysTv.setTypeface(Session.headlineFont);

		hoursTv 										= (TextView) findViewById(R.id.hours_number);
		hoursTv.setTypeface(Session.headlineFont);

		minutesTv 										= (TextView) findViewById(R.id.minutes_number);
		minutesTv.setTypeface(Session.headlineFont);

		secondsTv 										= (TextView) findViewById(R.id.seconds_number);
		secondsTv.setTypeface(Session.headlineFont);

		vsView 											= (TextView) findViewById(R.id.dashboard_detail_info);		

		// ++++++ nur beim ersten App-Start ausführen ++++++
		if (isFirstAppStart == true){

			// Session initialisieren
			Session.init(Main.this);

			// register Broadcast for Menu
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,	new IntentFilter(BROADCAST_MENU));
			// Lets onPostExecute know it may send the one-time menu broadcast.
			menuBroadcastRegistered	= true; 
			Log.d("sender LocalBroadcast", "Broadcasting message wurde registriert");
		}


		// prüfen, ob Online
		if ( Session.Util.checkOnlineState(this) == true ) {			
			// Offline, the countdown row is hidden and no load starts until a later focus change
			// finds the device online.
			update_Dashboard();
		} else {
			containerDashboardTimeline.setVisibility(View.GONE);	
		}

		// Cleared only after update_Dashboard, because update_Appconfig reads this flag to choose
		// a forced parse.
		isFirstAppStart 								= false;


		getActionBar().setTitle(R.string.app_name1);

		setMenuItemActive(MENU_HOME_INDEX);


		// ++++++ Player/Speeler pic & container_parent richtig positionieren ++++++	
		int pixelValueBottom = getMarginBottom(30);
		


		// The bottom margin from getMarginBottom(30) goes into the container's params. The same
		// params object is then given to the player image, so both views share one instance and
		// its margins.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerParent.getLayoutParams(); 
		lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, pixelValueBottom);
		containerParent.setLayoutParams(lp);	

		ImageView playerPic = (ImageView)findViewById(R.id.player_pic);
		playerPic.setLayoutParams(lp);

		// ++++++

		TextView schanzerTv = (TextView) findViewById(R.id.tvSchanzer);
		schanzerTv.setTypeface(Session.headlineFont);

		// The location client must be set before getLastLocation runs from onConnected or from the
		// distance action.
		flpc = LocationServices.getFusedLocationProviderClient(this);
	}   // ++++++++++++ onCreate Ende ++++++++++++++++++

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the location action while the drawer is open.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		menu.findItem(R.id.action_location).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		

		// The drawer toggle handles its own items first, so only other items reach the switch.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.action_location:
			calculateDistanceToFCI();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Makes sure Session.db exists, calling Session.init once more if it is null. If the database
	 * is still missing, nothing is loaded.
	 */
	public void update_Dashboard() {


		if (Session.db != null) {
			update_Appconfig();
		} else {
			Session.init(Main.this);
			if (Session.db != null) {
				update_Appconfig();
			}
		}
	}

	/**
	 * Builds a fresh document and chooses the loader's argument. ASYNC_TASK_TEXT forces a parse on
	 * the first app start or on this instance's first load, and both of those branches clear
	 * isFirstMainStart. An empty string lets the server's modification check decide. For example,
	 * a reload from onWindowFocusChanged after the first load passes an empty string.
	 */
	public void update_Appconfig() {

		if (Session.db != null) {

			String startpageXmlUrl = getResources().getString(R.string.dashboard_xml_url);
			mDocument  		  	 = new XmlDocument(startpageXmlUrl, "UTF-8");
			AppConfigLoader task = new AppConfigLoader();			


			// beim ersten Start der App bzw. von Main immer parsen,
			// sonst nur, wenn sich die Dashboard-XML geändert hat

			if ( isFirstAppStart == true ) {
				isFirstMainStart	   = false;
				task.execute(new String[] {ASYNC_TASK_TEXT});
			} else if ( isFirstMainStart == true && isFirstAppStart == false ) {
				isFirstMainStart	   = false;
				task.execute(new String[] {ASYNC_TASK_TEXT});
			}
			else {				
				task.execute(new String[] {""});
			}


		}  // end die erste Abfrage if(Session.db != null) ...
	}  // end public void update_Appconfig()


	/**
	 * Sends a conditional GET using the time stored in DashboardA. It returns true only for HTTP
	 * 200. A 304, any other code, being offline or any exception returns false. It does network
	 * work, so it is only called from doInBackground.
	 */
	private boolean shouldUpdateDashboard(String xml_url) {

		// Falls back to the epoch start when the table has no row or the stored value is null or
		// empty, so the first check asks for any change since then.
		String databaseLastMod = "1970-01-01 00:00:00";
		String query = "SELECT Aktualisiert FROM DashboardA";
		Cursor cursor = Session.db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			if (cursor.getString(0) != null && cursor.getString(0).length() > 0)
				databaseLastMod = cursor.getString(0);
		}		
		cursor.close();
		
		try {
			if(Session.Util.checkOnlineState(this)) {
				URL url;
				url = new URL(xml_url);
				
				java.net.HttpURLConnection con = (java.net.HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				con.setUseCaches(false);
				
				
				
				// Reformats the stored "yyyy-MM-dd HH:mm:ss" value into the HTTP date pattern in
				// Locale.US. If this fails, the header is skipped, the request becomes
				// unconditional and a 200 makes the method return true.
				try {							
					SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date convertedDate = parseFormat.parse(databaseLastMod);
					SimpleDateFormat parseFormat1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);				
					String convertToString = parseFormat1.format(convertedDate);
					con.addRequestProperty("If-Modified-Since",convertToString);
					System.out.println("HTTP HEADER/Converted date is : " + convertToString);
				} catch (Exception e) {
					System.out.println("Parse Exception : " + e);
				}
				
				// Identifies the app by its version name joined with the SDK level. If this fails,
				// the request is still sent without the header.
				try {				
					con.addRequestProperty ("User-Agent", "FCIAndroid/"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName+"_"+Build.VERSION.SDK_INT);					
				} catch(Exception e){
					e.printStackTrace();
				}
				
				con.connect();					
				int responseCode = con.getResponseCode();
				con.disconnect();

				// A 304 means unchanged; any status other than 200 is also treated as no update.
				if(responseCode != java.net.HttpURLConnection.HTTP_NOT_MODIFIED){
					if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}
				
			}			
		}
		catch (Exception e) {
			Log.d("shouldUpdateDashboard()", e.getLocalizedMessage());		
			return false;
		}
		
		return false;
	}

	/**
	 * Double-quotes a column name and doubles any quote inside it; for example, a"b becomes
	 * "a""b". String.valueOf turns null into the text null.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}



	/**
	 * Takes one argument, ASYNC_TASK_TEXT, COUNTDOWN_FINISHED or an empty string, and returns a
	 * string that onPostExecute compares with COUNTDOWN_FINISHED. Parsing, database writes and
	 * logo downloads happen in the background; all view work happens in onPostExecute.
	 */
	private class AppConfigLoader extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {



			// Tabelle "Config"


			String startpageXmlUrl = getResources().getString(R.string.dashboard_xml_url);

			// mDocument is null here when an earlier onPostExecute has cleared it after this
			// task's document was created elsewhere.
			if (mDocument == null) {				
				mDocument  		   = new XmlDocument(startpageXmlUrl, "UTF-8");
			}		

			// The document is loaded before deciding whether to parse. A forced parse goes ahead
			// even if loading failed; in that case the appconfig lookup below finds nothing and
			// the task returns null.
			boolean successLoad = mDocument.loadXmlFile();

			// The server check runs only when the argument does not force a parse, because the ||
			// short-circuits, so a forced load makes no extra request.
			if (params[0].equalsIgnoreCase(ASYNC_TASK_TEXT) || params[0].equalsIgnoreCase(COUNTDOWN_FINISHED) || (shouldUpdateDashboard(startpageXmlUrl) == true && successLoad == true))
			{
				Log.d("Dashboard wird geparst", "Dashboard wird geparst");
				Node n 			  = null;
				try {
					n = mDocument.getNodeListFrom("appconfig").item(0);					
				} catch (Exception e) {
					e.printStackTrace();
				}				
				// onPostExecute still runs with a null result and shows whatever dashboardObject
				// already holds, or returns early if it is null.
				if (n == null) {
					return null;
				}

				// ++++++++++ parse appconfig ++++++++++
				String UPDATE_TABLE_CONFIG = "update Config set ";
				// Bind values are added in the same order as their columns, so each ? matches its
				// link.
				List<String> configValues = new ArrayList<String>();

				// links
				Node links = mDocument.getChildNode(n, "links");
				List<Node>linkChilds = mDocument.getChildNodeListByName(links, "link");
				int counter = 0;
				for (Node currentNode : linkChilds) {

					// A comma goes before every column except the first.
					if (counter != 0){	
						UPDATE_TABLE_CONFIG += ",";
					}									
					// The column name comes from the link's type attribute and the value from its
					// text. For example, two links of types a and b give "a"=?,"b"=? with their
					// two texts as the bind values.
					UPDATE_TABLE_CONFIG += quoteIdentifier(mDocument.getAttributeValueByName(currentNode, "type")) + "=?";
					configValues.add(mDocument.getTextContentOfNode(currentNode));
					counter++;
				}

				UPDATE_TABLE_CONFIG += "where ID = 0"; 
				// The link texts are passed as bind arguments, not pasted into the SQL.
				Session.db.execSQL(UPDATE_TABLE_CONFIG, configValues.toArray());		

				// ++++++++++++++++ appconfig parsen von startpage.xml zu Ende ++++++++++++++

				// +++++++++ parsen von ticker ++++++++++++ 			

				dashboardObject				= null;
				// A new object is used on each parse, so values missing from this document do not
				// carry over from the previous one.
				dashboardObject 			= new DashboardDTO();
				Node ticker = mDocument.getNodeListFrom("ticker").item(0);
				Node startTimeNode = mDocument.getChildNode(ticker, "starttime");
				String startDateTime = startTimeNode.getTextContent();
				// onPostExecute reads the tstamp value as whole seconds and multiplies it by 1000.
				String timeStamp     = mDocument.getAttributeValueByName(startTimeNode, "tstamp");
				dashboardObject.setStartDateTime(startDateTime);
				dashboardObject.setStartTimestamp(timeStamp);



				Node homeNode = mDocument.getChildNode(ticker, "home");
				Node icons = mDocument.getChildNode(homeNode, "icons");
				List <Node> listIcons = mDocument.getChildNodeListByName(icons, "icon");
				String resolutionType = "";
				String logoHomeUrl = "";

				// Only the small display type asks for "small" icons; every other type, including
				// large, asks for "medium".
				if ( Session.displayType.equals(Session.DISPLAYSIZE_SMALL)){
					resolutionType = "small";
				}else{
					resolutionType = "medium";
				}			

				// Takes the first icon whose size attribute matches, ignoring case. If none
				// matches, the URL stays an empty string.
				for(Node child : listIcons){
					String size = mDocument.getAttributeValueByName(child, "size");
					if(size.equalsIgnoreCase(resolutionType)){
						logoHomeUrl = mDocument.getTextContentOfNode(child);
						break;
					}
				}

				String homeTeamName = mDocument.getChildNode(homeNode, "name").getTextContent();
				String homeTeamGoals = mDocument.getChildNode(homeNode, "goals").getTextContent();
				dashboardObject.setHomeTeamName(homeTeamName);
				dashboardObject.setHomeGoals(homeTeamGoals);

				// The logo is downloaded here on the background thread, so onPostExecute only sets
				// the bitmap.
				Bitmap homeLogoBitmap = Utilities.getBitmapFromWeb(logoHomeUrl);
				dashboardObject.setLogoHome(homeLogoBitmap);

				// away Team
				Node awayNode = mDocument.getChildNode(ticker, "away");
				icons = mDocument.getChildNode(awayNode, "icons");
				listIcons = mDocument.getChildNodeListByName(icons, "icon");

				String logoAwayUrl = "";
				for(Node child : listIcons){
					String size = mDocument.getAttributeValueByName(child, "size");
					if(size.equalsIgnoreCase(resolutionType)){
						logoAwayUrl = mDocument.getTextContentOfNode(child);
						break;
					}
				}

				String awayTeamName = mDocument.getChildNode(awayNode, "name").getTextContent();
				String awayGoals = mDocument.getChildNode(awayNode, "goals").getTextContent();
				dashboardObject.setAwayTeamName(awayTeamName);
				dashboardObject.setAwayGoals(awayGoals);

				Bitmap awayLogoBitmap = Utilities.getBitmapFromWeb(logoAwayUrl);
				dashboardObject.setLogoAway(awayLogoBitmap);



				//+++++++++ parse News +++++++++++
				int counterNews = 0;
				Node news = mDocument.getNodeListFrom("news").item(0);
				List<Node> items = mDocument.getChildNodeListByName(news, "item");		

				// Only the first three items fill news slots 1 to 3. Further items are counted but
				// ignored, and fewer items leave the remaining slots at the DTO's defaults.
				for(Node child : items){
					if (counterNews == 0) {
						String newsGuid = mDocument.getChildNodeListByName(child, "guid").get(0).getTextContent().trim();
						String newsTitle = mDocument.getChildNodeListByName(child, "title").get(0).getTextContent().trim();
						dashboardObject.setNewsGuid1(newsGuid);
						dashboardObject.setNewsTitle1(newsTitle);						
					} else if (counterNews == 1) {
						String newsGuid = mDocument.getChildNodeListByName(child, "guid").get(0).getTextContent().trim();
						String newsTitle = mDocument.getChildNodeListByName(child, "title").get(0).getTextContent().trim();
						dashboardObject.setNewsGuid2(newsGuid);
						dashboardObject.setNewsTitle2(newsTitle);
					} else if (counterNews == 2){
						String newsGuid = mDocument.getChildNodeListByName(child, "guid").get(0).getTextContent().trim();
						String newsTitle = mDocument.getChildNodeListByName(child, "title").get(0).getTextContent().trim();
						dashboardObject.setNewsGuid3(newsGuid);
						dashboardObject.setNewsTitle3(newsTitle);
					}				

					counterNews++;
				}	

				// ++++++++  DashboardA updaten / einfügen
				Session.db.execSQL("delete from DashboardA;");
								
				String lastMod = null;
				
				
				if (startpageXmlUrl != null) {
					URL url;
					try {
						url = new URL(startpageXmlUrl);
						URLConnection urlConnection = url.openConnection();
						// getLastModified returns 0 when the header is missing. Then lastMod stays
						// null and the current time is stored below.
						long tempLastMod =  urlConnection.getLastModified();
						
						// The date and time parts are joined with a space to match the "yyyy-MM-dd
						// HH:mm:ss" format that shouldUpdateDashboard parses. A separate
						// connection is opened just for this header.
						Date resultdate = new Date(tempLastMod);
						HashMap<String,String> datum = Session.Util.getCurrentDateTime(resultdate, "yyyy-MM-dd","HH:mm:ss");	 
						if (tempLastMod != 0) lastMod =  datum.get("date") +" "+datum.get("time");
						
					} catch (MalformedURLException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						
					}
				}
				

				// A Last-Modified value from the server is stored; otherwise the current device
				// time is stored, which the next conditional request sends.
				if (lastMod != null && lastMod.length() > 0){
					Session.db.execSQL("insert into DashboardA (aktualisiert) values ('"+lastMod+"')");
					Log.d("Main", "nimmt lastMod aus Dashboard-XML: ERFOLG");
				}
				else{
					Date currentdate = new Date();
					HashMap<String,String> datum = Session.Util.getCurrentDateTime(currentdate, "yyyy-MM-dd","HH:mm:ss");
					lastMod =  datum.get("date") +" "+datum.get("time");
					Session.db.execSQL("insert into DashboardA (aktualisiert) values ('"+lastMod+"')");
				}
				
				
				// A forced first-start parse returns an empty string and sets the flag. A
				// COUNTDOWN_FINISHED parse returns that text, so onPostExecute switches to the
				// logos.
				if(params[0].equalsIgnoreCase(ASYNC_TASK_TEXT)){
					dashboardIsAlreadyParsed = true;
					return "";
				} else {
					return params[0];
				}

			} else {
				// Nothing was parsed, so dashboardObject is left as it was and the argument is
				// returned unchanged.
				return params[0];
			}
		}

		/**
		 * Closes the progress dialog, sends the one-time menu broadcast, then uses the start
		 * timestamp to show either a countdown or the logos, rebuilds the news box and restarts
		 * the news timer.
		 */
		@Override
		protected void onPostExecute(String result) {

			// An exception while dismissing is ignored, so the view update below still runs.
			try {				
				if (dashboardDialog != null && dashboardDialog.isShowing()) {
					dashboardDialog.dismiss();
				}
				if (dashboardDialog != null) {
					dashboardDialog = null;
				}
			} catch (Exception e) {
			}
			// Releases the parsed document, so the next load builds a new one.
			mDocument = null;
			
			// The receiver unregisters itself when it gets this, so only the first finished load
			// triggers the drawer peek.
			if (menuBroadcastRegistered){
				Log.d("sender LocalBroadcast", "Broadcasting message wird geschickt");
				Intent intent = new Intent(BROADCAST_MENU);
				LocalBroadcastManager.getInstance(Main.this).sendBroadcast(intent);
			}
			// Without a parsed object there is no countdown, logo or news box to show.
			if (dashboardObject == null) {
				return;
			}

			long startTimestamp = 0;
			LinearLayout logoContainer 	 = (LinearLayout) findViewById(R.id.dash_logoContainer);

			if (!dashboardObject.getStartTimestamp().equalsIgnoreCase("") && dashboardObject.getStartTimestamp().length() > 0) {

				try{
					// A timestamp that cannot be parsed becomes 0, which is in the past, so the
					// logo panel is shown.
					startTimestamp = Long.parseLong(dashboardObject.getStartTimestamp());
				} catch(Exception e){
					startTimestamp = 0;
				}				

				Date presentDate = null;
				Date futureDate = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String formatter = "";	

				// präsenteDate
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				formatter = sdf.format(new Date(System.currentTimeMillis()));

				try {
					presentDate = sdf.parse(formatter);
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch(Exception e){
					
				}

				// futureDate
				formatter = "";
				formatter = sdf.format(new Date(startTimestamp*1000) );			
				try {
					futureDate  = sdf.parse(formatter);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch(Exception e){
					
				}

				if(futureDate != null && presentDate != null){	

					Log.d("Date", "Now: " + presentDate.toString() + " End: " + futureDate.toString());
					long diff = futureDate.getTime()-presentDate.getTime();
					// A start time in the future starts the countdown; a start time that is now or
					// past shows the logo panel.
					if(diff > 0){

						showLogoContainer = false;
						logoContainer.setVisibility(View.GONE);
						// wenn bereits ein countTimer gestartet wurde. Dann wird dieser erneuert
						if(countTimer != null){
							countTimer.cancel();
							countTimer = null;	
						}

						// A 1000 ms interval makes onTick update the countdown once per second.
						countTimer	 	  = new CounterClass(diff,1000);
						countTimer.start();
						containerDashboardTimeline.setVisibility(View.VISIBLE);
					} else{
						showLogoContainer = true;
						containerDashboardTimeline.setVisibility(View.GONE);
						logoContainer.setVisibility(View.VISIBLE);
					}				
				}				

				// The line showing the start time and both team names is set whether or not the
				// countdown runs.
				String vsTextToShow =  dashboardObject.getStartDateTime()+"   " + dashboardObject.getHomeTeamName() + "  VS.  " + dashboardObject.getAwayTeamName();
				vsView.setText(vsTextToShow);				

			} else {
				Log.d("Dashboard Ticker leer", "Dashboard Ticker leer");
				containerDashboardTimeline.setVisibility(View.GONE);
			}


			TypedValue outValue = new TypedValue();

			// Wenn der timer abgelaufen ist.
			if(((COUNTDOWN_FINISHED.equalsIgnoreCase(result)) && (!dashboardObject.getStartTimestamp().equalsIgnoreCase("") && dashboardObject.getStartTimestamp().length() > 0) ) || showLogoContainer){

				// The logo panel is filled when a finished countdown triggered this load and a
				// timestamp exists, or when showLogoContainer is set, even by an earlier load.
				ImageView homeLogoImgView 	  = (ImageView) findViewById(R.id.homeLogo);
				ImageView awayLogoImgView 	  = (ImageView) findViewById(R.id.awayLogo);
				TextView gamestateText	 	  = (TextView) findViewById(R.id.gamestateText);
				TextView toLiveticker		  = (TextView) findViewById(R.id.toLiveticker);
				homeLogoImgView.setImageBitmap(dashboardObject.getLogoHome());
				awayLogoImgView.setImageBitmap(dashboardObject.getLogoAway());
				gamestateText.setText(dashboardObject.getGameState());
				gamestateText.setTypeface(Session.headlineFont);

				// +++++++ Listener für Aufspringen von LiveTicker Activity

				logoContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The game screen opens only when the database is available.
						if(Session.db != null){
							Intent tickerIntent = new Intent(Main.this, GameInfo.class);
							startActivity(tickerIntent);
						}	

					}
				});
			}


			//++++++++++ News Codierung
			FrameLayout newsBox 		  = (FrameLayout) findViewById(R.id.dash_newsbox);

			// The font size comes from a float dimension and is applied in dip units.
			getResources().getValue(R.dimen.newsBoxFontSize, outValue, true);
			float textSize 	      		  = outValue.getFloat();


			// transparenter Button als unterste Ebene der News-Box
			TextView tvTransparentBlockSwipe = new Button(Main.this);
			// This transparent button is added first, so it lies under the news button in the
			// FrameLayout.
			tvTransparentBlockSwipe.setBackgroundColor(Color.TRANSPARENT);

			newsBoxTVtrans = null;
			// A new button is made on every load, and AnimationRepeater works on whatever this
			// field holds when it ticks.
			newsBoxTVtrans = new Button(Main.this);			
			newsBoxTVtrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			newsBoxTVtrans.setText(dashboardObject.getNewsTitle1());
			// The tag holds the news guid. Each tick replaces it along with the title, so a click
			// opens the item that is shown.
			newsBoxTVtrans.setTag(dashboardObject.getNewsGuid1());
			newsBoxTVtrans.setEllipsize(TextUtils.TruncateAt.END);
			newsBoxTVtrans.setMaxLines(2);
			newsBoxTVtrans.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			newsBoxTVtrans.setTextColor(Color.WHITE);
			newsBoxTVtrans.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);			
			// macht Button transparent
			newsBoxTVtrans.setBackgroundColor(Color.TRANSPARENT);

			newsBoxTVtrans.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Session.Util.checkOnlineState(Main.this) == true) {

						Intent intent = new Intent(Main.this, News.class);					
						String news_detail_string = (String) v.getTag();

						// An empty or missing guid starts nothing.
						if (news_detail_string != null && news_detail_string.length() > 0) {
							intent.putExtra("news_id_detail", news_detail_string); 
							startActivity(intent);
						}

					} else {						
						AlertDialog alertDialog = new AlertDialog.Builder(Main.this).create();
						alertDialog.setTitle("");
						alertDialog.setMessage(getString(R.string.noInternetText));
						alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show(); 
					}
				}	
			});


			// Removing the old views keeps repeated loads from stacking news buttons.
			newsBox.removeAllViews();
			newsBox.addView(tvTransparentBlockSwipe);
			newsBox.addView(newsBoxTVtrans);

			// The old repeater is cancelled so that only one timer changes the news text.
			if (animationRepeater != null) {
				animationRepeater.cancel();
				animationRepeater = null;
			}

			// Must run after newsBoxTVtrans is created, because the constructor clears that
			// button's text and the ticks fill it. With a 3500 ms interval, this total of
			// 5256000000 ms allows about 1.5 million ticks.
			animationRepeater = new AnimationRepeater(5256000000L, 3500);
			animationRepeater.start();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			// Only drops the reference; a new progress dialog is shown and is dismissed in
			// onPostExecute.
			if (dashboardDialog != null) {
				dashboardDialog = null;
			}

			// An indeterminate dialog is shown on the UI thread before the background work starts.
			dashboardDialog = ProgressDialog.show(Main.this, "", getString(R.string.refresh_message), true);

			super.onPreExecute();
		}


	}  // ++++++ end class AppConfigLoader extends AsyncTask<String, String, String>

	/**
	 * Counts down to the start time, writing days, hours, minutes and seconds on each tick. When
	 * it finishes, it runs the loader again with COUNTDOWN_FINISHED.
	 */
	public class CounterClass extends CountDownTimer{

		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);			
		}


		@SuppressLint("NewApi")
		@TargetApi(9)
		@Override
		public void onTick(long millisUntilFinished) {

			// Whole days are removed first, and the rest is split. For example, 90,061,000 ms
			// gives 1 day with 3,661,000 ms left: hours 1, minutes 61 - 60 = 1, seconds 3661 -
			// 3660 = 1, shown as 01 01 01 01.
			long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
			long millis = millisUntilFinished;

			if (days > 0){
				millis -= days*1000*60*60*24;
			}

			daysTv.setText("");
			hoursTv.setText("");
			minutesTv.setText("");
			secondsTv.setText("");

			// %02d pads to two digits; 100 or more days shows three digits.
			daysTv.setText(String.format("%02d", days ));
			hoursTv.setText(String.format("%02d", TimeUnit.MILLISECONDS.toHours(millis)));
			minutesTv.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))  ));
			secondsTv.setText(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)) ));
		}


		@Override
		public void onFinish() {

			// A fresh document is prepared and COUNTDOWN_FINISHED forces a parse, so the logo
			// panel replaces the countdown.
			String startpageXmlUrl = getResources().getString(R.string.dashboard_xml_url);
			mDocument = null;
			mDocument = new XmlDocument(startpageXmlUrl, "UTF-8");
			AppConfigLoader task = new AppConfigLoader();
			task.execute(new String[] {COUNTDOWN_FINISHED});			
		}

	}  // ++++++ end public class CounterClass extends CountDownTimer{  ++++++


	/**
	 * On each tick, shows the next news title and slides it in from off the left edge.
	 * onPostExecute starts it with a 3500 ms interval.
	 */
	public class AnimationRepeater extends CountDownTimer{

		public AnimationRepeater(long millisInFuture, long countDownInterval) {
			// Clears the title set by onPostExecute; each tick writes the next one.
			super(millisInFuture, countDownInterval);
			// leere die TextView

			newsBoxTVtrans.setText("");
		}

		@SuppressLint("NewApi")
		@TargetApi(9)
		@Override
		public void onTick(long millisUntilFinished) {

			// The slide starts one screen width to the left and lasts width / 6 ms. For example, a
			// width of 1080 px starts at -1080 and lasts 180 ms.
			float width 	= -1* baseDisplaymetrics.widthPixels;			
			long animationDuration =  baseDisplaymetrics.widthPixels / 6;

			newsBoxTVtrans.setText("");
			// Steps 1, 2, 3, then back to 1.
			newsIndex++;
			if(newsIndex > 3){
				newsIndex = 1;
			}

			// Without a parsed object, the empty button still slides in.
			if(dashboardObject != null){

				if(newsIndex == 1){
					newsBoxTVtrans.setText(dashboardObject.getNewsTitle1());
					newsBoxTVtrans.setTag(dashboardObject.getNewsGuid1());
				} else if(newsIndex == 2){
					newsBoxTVtrans.setText(dashboardObject.getNewsTitle2());
					newsBoxTVtrans.setTag(dashboardObject.getNewsGuid2());
				} else if(newsIndex == 3){
					newsBoxTVtrans.setText(dashboardObject.getNewsTitle3());
					newsBoxTVtrans.setTag(dashboardObject.getNewsGuid3());
				}
			}			


			ObjectAnimator animation = ObjectAnimator.ofFloat(newsBoxTVtrans, "translationX", width, 0f);
			animation.setDuration(animationDuration);
			animation.start();
		}

		/**
		 * After the whole duration, the titles simply stop changing.
		 */
		@Override
		public void onFinish() {
		}
	}  // ++++++ end public class AnimationRepeater extends CountDownTimer{  ++++++	


	@Override 
	public void onBackPressed() {

		super.onBackPressed();
		// Moves the whole task to the background after the default back handling.
		moveTaskToBack(true);
	}


	/**
	 * Picks a background drawable for the large and small display types. Other types keep the
	 * layout's background. It then chooses the player image.
	 */
	private void setBackgroundImg() {

		RelativeLayout mainFrame = (RelativeLayout)findViewById(R.id.mainFrame);

		// Start Background
		if (Session.displayType.equals(Session.DISPLAYSIZE_LARGE)) {
			mainFrame.setBackgroundResource(R.drawable.background_red_600x1024);
		} 
		if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
			mainFrame.setBackgroundResource(R.drawable.background_red_320x480);
		}

		setPlayerImg();
	}
	
	/**
	 * Math.random() times 2 lies in [0, 2), so the cast plus 1 gives 1 or 2, and minus 1 gives
	 * index 0 or 1. The drawable is looked up by name with the package prefix, and getIdentifier
	 * returns 0 when the name is not found.
	 */
	private void setPlayerImg(){
		
		int elementNumberPlayerImage = playerImageNameList.length;
		double result = Math.random()* elementNumberPlayerImage;
		int randomNumberPlayerImage = (int) (result) +1;
		
		String playerImageName = "torletra.fci:drawable/"+ playerImageNameList[randomNumberPlayerImage - 1];
		playerImageResId       = getResources().getIdentifier(playerImageName, null, null);

		ImageView pImage 			= (ImageView)findViewById(R.id.player_pic);
		
		if(pImage != null) {
			pImage.setImageResource(playerImageResId);			
		}
	}

	@Override
	public void onResume() {

		super.onResume();		
		// Lets the next focus gain reload the dashboard.
		onResumeCalled = true;	

		if (Session.var_gotoMain) {
			// The flag is reset once this screen is resumed.
			Session.var_gotoMain = false;
		}
	}


	@Override
	public void onPause() {

		super.onPause();
		onResumeCalled = false;
	}

	@Override
	protected void onStart() {

		// Reconnects on every start, matching the disconnect in onStop.
		super.onStart();
		try {
			if(!mGoogleApiClient.isConnected()){
				mGoogleApiClient.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setPlayerImg();		
	}	

	@Override
	protected void onStop() {
		// Disconnects while the activity is not visible; onStart connects again.
		super.onStop();
		if (mGoogleApiClient.isConnected()){
			mGoogleApiClient.disconnect();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The timers and the menu receiver would go on with this screen's views
		if (countTimer != null) countTimer.cancel();
		if (animationRepeater != null) animationRepeater.cancel();
		if (menuBroadcastRegistered) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
			menuBroadcastRegistered = false;
		}
		// Disconnecting when still connected ends the location connection with the screen.
		if (mGoogleApiClient != null) {
			// disconnect Google Play services location connection.
			if(mGoogleApiClient.isConnected()){
				mGoogleApiClient.disconnect();
			}
			
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// A focus gain after onResume reloads the dashboard, unless a first-start parse has just
		// set dashboardIsAlreadyParsed.
		if (hasFocus == true && onResumeCalled == true && dashboardIsAlreadyParsed == false) {
			Log.d("dashboard onwindow", "Dashboard erneut parsen");			
			onResumeCalled = false;	
			// prüfen, ob Online
			if ( Session.Util.checkOnlineState(this) == true ) {					
					
				update_Dashboard();
				
			} else {
				containerDashboardTimeline.setVisibility(View.GONE);
			}
		}		

		// The flag only suppresses one reload; clearing it lets the next resume reload.
		if (dashboardIsAlreadyParsed == true ){
			Log.d("dashboard", "dashboardIsAlreadyParsed wurde auf false gesetzt");
			
			dashboardIsAlreadyParsed = false;
		}

	}	
	
	/**
	 * Opens a new distance dialog on each call, checks the connection and permission, then uses
	 * mLastLocation. Because getLastLocation completes later, the distance shown comes from a fix
	 * received earlier, for example in onConnected or after the last dialog was dismissed.
	 */
	public void calculateDistanceToFCI(){
		
		createDistanceDialog();
		tvDistance = null;
		
		if(distanceDialog != null){
			
			if(distanceDialog.isShowing()){
				// The distance view is looked up only when the dialog is showing, so later steps
				// check it for null.
				tvDistance = (TextView) distanceDialog.findViewById(R.id.tvDistance);
				tvDistance.setTypeface(Session.headlineFont);
			}
			
		}
		
		try {
			if(mGoogleApiClient.isConnected()){
				// Without permission, the request is made and the dialog stays without a distance;
				// after permission is granted, a later tap measures.
				if (!checkPermissions()) {
					requestPermissions();
					return;
				} else {
					try {
						getLastLocation();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// When not connected, connect is requested and getLastLocation is still called
				// through the separate fused client.
				mGoogleApiClient.connect();
				getLastLocation();
			}	
			
			if(mLastLocation != null){
				
				// Fixed target coordinates; distanceTo returns meters, which are divided by 1000
				// for kilometers.
				Location fciLocation = new Location("stadium");
				fciLocation.setLatitude(48.745167);
				fciLocation.setLongitude(11.484733);		
				final float distanceToFci  = mLastLocation.distanceTo(fciLocation);		
				Log.d("distance current Loc", "lat: " + mLastLocation.getLatitude() + " long: " + mLastLocation.getLongitude() +" _distanz Stadion: "+distanceToFci + "");
				
				if (tvDistance != null) {
					
					// Counts from 0 up to the distance over 2500 ms, shown with one decimal. For
					// example, 12,345 m ends at 12.3 km.
					ValueAnimator vA = ValueAnimator.ofFloat(0.0f, (distanceToFci)/1000);
					vA.setDuration(2500);
					vA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						
						@Override
						public void onAnimationUpdate(ValueAnimator arg0) {
							Float fValue = (Float) arg0.getAnimatedValue();
							String result = String.format("%.1f km", fValue);
							tvDistance.setText(result);
							
						}
					});		
					vA.start();			
					Button shareButton = (Button) distanceDialog.findViewById(R.id.btn_share);
					shareButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent share = new Intent();
							share.setAction(Intent.ACTION_SEND);

							// The shared text ends with the distance in kilometers, one decimal.
							share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_to_send)+String.format("%.1f Kilometer!",(distanceToFci/1000)));
							
							share.setType("text/plain");

							startActivity(Intent.createChooser(share, getResources().getString(R.string.share_your_distance)));
						}
					});	
					
				}				
				
				
			} else {
				// With no fix, sharing is hidden. If GPS is off, the dialog says so; otherwise a
				// retry toast shows and the dialog closes, and its dismiss listener asks for a new
				// fix.
				final Button shareButton = (Button) distanceDialog.findViewById(R.id.btn_share);
				shareButton.setVisibility(View.GONE);
				if (lm != null) {
					if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						Log.d("distance current Loc", "GPS nicht aktiv");
						if(distanceDialog != null){
							if(distanceDialog.isShowing()){
								if (tvDistance != null) {
									tvDistance.setText(getResources().getString(R.string.gps_not_available));
									shareButton.setVisibility(View.GONE);
								}
							}

						}
					} else {
						final Toast toast = Toast.makeText(this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
						toast.show();

						if(distanceDialog != null){
							if(distanceDialog.isShowing()){
								distanceDialog.dismiss();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Asks the fused client for its cached location asynchronously. mLastLocation is set only on
	 * success with a non-null result; otherwise the failure is logged and the old value stays. The
	 * listener is tied to this activity, so it is removed when the activity stops.
	 */
	private void getLastLocation(){
        flpc.getLastLocation().addOnCompleteListener(this,
                new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            mLastLocation = task.getResult();
                        } else {
                            Log.w("ContentValues", "getLastLocation:exception", task.getException());
                        }
                    }
                });
	}

	/**
	 * The client delivers connection results to this activity through onConnected,
	 * onConnectionFailed and onConnectionSuspended.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}



	/**
	 * Only fine location is checked.
	 */
	private boolean checkPermissions() {
		int permissionState = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		return permissionState == PackageManager.PERMISSION_GRANTED;
	}


	/**
	 * Asks only when the permission is still missing, using REQUEST_LOCATION.
	 */
	private void requestPermissions() {
		if(ContextCompat.checkSelfPermission(Main.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(Main.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION );

		}


	}


	@Override
	public void onConnected(Bundle connectionHint) {
		// Gets the best and most recent location currently available, which may be null
		// in rare cases when a location is not available.

		if (!checkPermissions()) {
			// Without permission, no location is fetched on connect; getLastLocation is not called
			// again from here after permission is granted.
			requestPermissions();
		} else {
			try {
				getLastLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Refer to the javadoc for ConnectionResult to see what error codes might be returned in
		// onConnectionFailed.
		Log.i("FusedLocation", "Connection failed: ConnectionResult.getErrorCode() = " +
				result.getErrorCode());
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The connection to Google Play services was lost for some reason. We call connect() to
		// attempt to re-establish the connection.
		Log.i("FusedLocation", "Connection suspended");
		// Reconnecting leads to onConnected, which fetches the location again.
		mGoogleApiClient.connect();
	}


	/**
	 * Shows a translucent dialog sized from the display, 86 % of its width and 70 % of its height,
	 * with the background dimmed by 0.55. For example, 1080 by 1920 px gives 928 by 1344 px. The
	 * sizes are applied only after show(), over a copy of the window's current attributes.
	 */
	public void createDistanceDialog() {

		distanceDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		distanceDialog.setContentView(R.layout.distance_dialog);
		distanceDialog.getWindow().setBackgroundDrawableResource(R.drawable.border_top_bottom_left_right_translucent_bg_darker);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.copyFrom(distanceDialog.getWindow().getAttributes());
		params.dimAmount = 0.55f;		
		params.width = (int) (baseDisplaymetrics.widthPixels * 0.86);
		params.height = (int) (baseDisplaymetrics.heightPixels * 0.70);


		distanceDialog.setCancelable(true);
		distanceDialog.setCanceledOnTouchOutside(true);
		distanceDialog.show();
		distanceDialog.getWindow().setAttributes(params);
		distanceDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


		distanceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the location on dismiss means each new distance request needs a fresh
				// fix instead of reusing the last one, so that fix is asked for now.
				mLastLocation = null;
				if (checkPermissions()) getLastLocation();
			}
		});

	}
}
