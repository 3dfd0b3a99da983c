/*
 * Shows a season schedule screen: it loads a schedule XML, either through the link stored in the
 * Config table when online or from a saved local copy when offline, and parses it on a worker
 * thread. Parsing fills keyList with contest titles in document order and mainMap with one
 * PlanerInfoItem per matchday, with team logos downloaded into a cache folder as it goes. A
 * Handler created on the UI thread then runs update_GUI, which builds one tab per contest and
 * lists the first contest's matchdays through createGroup. Once layout settles, a global-layout
 * listener scrolls to the row tagged IS_NEXT_GAME.
 */
package torletra.fci;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import torletra.android.xml.XmlDocument;

public class Planer extends BaseActivity {
	/**
	 * Passed to setMenuItemActive and as the "menu_item" extra when the map view is opened, so
	 * both mark the same slide-menu entry.
	 */
	private static final int MENU_PLANER_INDEX = 4;
	/**
	 * View tag put on the day button of the matchday whose isNext value is "1"; the scroll
	 * listener looks it up with findViewWithTag.
	 */
	public static final String IS_NEXT_GAME = "is_next_game";
	
	/**
	 * Contest title mapped to its matchday items in XML order; filled on the worker thread and
	 * read on the UI thread only after the handler message.
	 */
	Map<String, List<PlanerInfoItem>> mainMap = new HashMap<String, List<PlanerInfoItem>>();
	/**
	 * Contest titles in the order the contests appear in the XML; index 0 is the contest shown
	 * first, and the tab buttons follow this order.
	 */
	List<String> keyList = new ArrayList<String>();
	
	private XmlDocument mSpielplanXml = null;
	/**
	 * Chooses the numbered-matchday layout with first and second round headers; changed only by
	 * tab clicks and by update_GUI when there is at most one contest.
	 */
	boolean isBundesLiga = true;
	/**
	 * Cleared once the scroll to the next game has been posted and run, so later layout passes no
	 * longer move the list.
	 */
	boolean shouldScrollToGame = true;
	
	private TextView tvGoals = null;
	private ImageView iv = null;
	private String day = null;
	private String venue = null;	
	private LinearLayout root = null;
	private LinearLayout tabLinearLayout = null;
	private LayoutInflater li = null;
	private View listLine = null;
	private Button selectedTab = null;
	
	/**
	 * Lets update_GUI fill the list only on its first call; later calls rebuild the tabs but keep
	 * the rows.
	 */
	boolean isFirstStart = true;
	/**
	 * Cache subfolder for logo files, ending with a separator so a file name can be appended
	 * directly.
	 */
	private String pathLogos = "";
	/**
	 * Progress dialog shown while the schedule loads; the handler dismisses it and sets it back to
	 * null.
	 */
	private ProgressDialog dialogTicker = null;	
	private ScrollView planerSV = null;

	
	/**
	 * Must run before any findViewById in onCreate, since it sets the content view those lookups
	 * search.
	 */
	private void changeLayout(){
		
		setContentView(R.layout.planer);
		
		// Background-Image manipulieren
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.outerFrameLayout);
		
		// in der planer.xml wird ein ScrollView genutzt
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		// Keeps the scroll view's side and top padding but drops its bottom padding.
		sv.setPadding(sv.getPaddingLeft(), sv.getPaddingTop(), sv.getPaddingRight(), 0);		

		// Only the small and large display types get a replacement background; any other type
		// keeps the one from the layout.
		if(Session.displayType.equals(Session.DISPLAYSIZE_SMALL)){
			frameLayout.setBackgroundResource(R.drawable.background_red_320x480);
		}
		
		if(Session.displayType.equals(Session.DISPLAYSIZE_LARGE)){
			frameLayout.setBackgroundResource(R.drawable.background_red_600x1024);
		}
		
	}

	
	@Override
    public void onBackPressed() {
        super.onBackPressed();

        // onResume of this activity finishes it when this flag is set; the flag itself is left set
        // here.
        Session.var_gotoMain = true;
        finish();
    }
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		changeLayout();
		
		// Nur Hochformat
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
	    // Referenzierung
	    root = (LinearLayout)findViewById(R.id.imageListView);
	    tabLinearLayout = (LinearLayout)findViewById(R.id.tabButtons);
        li = getLayoutInflater();
		planerSV = (ScrollView) findViewById(R.id.scrollView1);
		
		Main.isAppActive = true;
		
		// Instanziieren
		Session.Util = new Utilities(this);
		
		// Pfad zu Logo-Files bestimmen, Dir ggf. erzeugen
		pathLogos = String.format("%s%slogo%s", getCacheDir(), File.separator, File.separator);
		// The logo folder may not exist on first start, and loadLogo writes files into it without
		// checking.
		File dir = new File(pathLogos);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		getActionBar().setTitle(R.string.title_planer);
		
		// Den aktiven Menueintrag im Slide-Menue entsprechend markieren:
		setMenuItemActive(MENU_PLANER_INDEX);
		
		// Zum naechsten Spiel scrollen, sobald das Layout steht
		planerSV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass, so the flag and the tag lookup decide whether a
				// scroll still has to happen; before the rows exist, the lookup finds nothing.
				if (shouldScrollToGame && planerSV != null && planerSV.findViewWithTag(IS_NEXT_GAME) != null) {
					// Climbs three levels up from the tagged day button and uses the top of that
					// ancestor as the scroll target.
					final View view = (View) planerSV.findViewWithTag(IS_NEXT_GAME).getParent().getParent().getParent();
					// Posting defers the scroll until the current layout pass is over, so getTop
					// reflects final positions.
					planerSV.post(new Runnable() {
						@Override
						public void run() {
							if (view != null) {
								planerSV.smoothScrollTo(0, view.getTop());
								shouldScrollToGame = false;
								Log.d("Planer scrollTo", "Position: " + view.getTop());
							}
						}
					});
				}
			}
		});
		
		// Werbe-Button
        ((ImageButton) findViewById(R.id.adButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Any failure, such as no app able to handle the view intent, is only logged
					// and the screen stays open.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.werbepartner.example/de/angebot.html")));
				} catch(Exception ex){
					Log.d("Planer.java", ex.getMessage());
				}
			}
		});

		// Called last, because its handler runs update_GUI and createGroup, which rely on root,
		// li, planerSV and Session.Util set above.
		updateInfo();
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	
    	// Finishes this screen when the flag is set, for example after a back press that was
    	// recorded in Session.
    	if(Session.var_gotoMain){
    		this.finish();
    	}
    	
    }
	
	
	
	/**
	 * Picks the data source: the configured link when online, the saved local file when offline,
	 * and a dialog that closes the screen when neither is available.
	 */
	private void updateInfo(){
		// prueft ob Internetzugriff vorhanden ist:
	  	if(Session.Util.checkOnlineState(Planer.this) == true){
	  		
	  		dialogTicker = ProgressDialog.show(Planer.this, "", getString(R.string.refresh_message), true);
			
			// Created on the UI thread, so handleMessage and update_GUI run there even though the
			// message comes from the worker thread.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					update_GUI();
					try{
		    			if (dialogTicker != null && dialogTicker.isShowing()) {
		    				dialogTicker.dismiss();
		    			}
		    			if(dialogTicker != null){
		    				dialogTicker = null;
		    			}
	    			} catch(Exception ex){
	    			}
				}
			};

			// Database query and XML parsing run off the UI thread; the worker sends the message
			// only after update_Spielplan returns, so keyList and mainMap are complete by then.
			Thread t = new Thread(){
				@Override
				public void run() {
					String cmd = "SELECT Spielplan_link FROM Config";
	    			String Spielplan_link = "";
	    			
	    			Cursor cur = Session.db.rawQuery(cmd, null);
	    			// Only the first Config row is read; with no rows the link stays empty and
	    			// update_Spielplan is called with "".
	    			if (cur.moveToFirst()) {
	    				Spielplan_link = cur.getString(0);
					}
	    			cur.close();
	    			
	    			update_Spielplan(Spielplan_link);
	    			handler.sendEmptyMessage(0);
				}
			};
			t.start();
			
	  	} else {
	  		// prueft, ob eine lokal gespeicherte Spielplan-XML vorhanden ist:
		  	String filenameSpielplanXML = String.format("/data/data/torletra.fci/files/%s", getResources().getString(R.string.spielplan_xml));
		  	File f = new File(filenameSpielplanXML);
		  	if(f.exists()){
		  		dialogTicker = ProgressDialog.show(Planer.this, "", getString(R.string.refresh_message), true);
    			
    			final Handler handler = new Handler(){
    				@Override
    				public void handleMessage(Message msg) {
    					update_GUI();
    					try{
			    			if (dialogTicker != null && dialogTicker.isShowing()) {
			    				dialogTicker.dismiss();
			    			}
			    			if(dialogTicker != null){
			    				dialogTicker = null;
			    			}
		    			} catch(Exception ex){
		    			}
    				}
    			};

    			Thread t = new Thread(){
    				@Override
    				public void run() {
    					// The local path is passed as the link, so the same parsing code reads the
    					// saved file.
    					String Spielplan_link = String.format("/data/data/torletra.fci/files/%s", getResources().getString(R.string.spielplan_xml));
    					
    	    			update_Spielplan(Spielplan_link);
    	    			handler.sendEmptyMessage(0);
    				}
    			};
    			t.start();
		  	} else {
		  		// Neither network nor saved file: dismissing the dialog closes the screen.
		  		AlertDialog d = Session.Util.Dialog(Planer.this, "", getString(R.string.noInternetText), 0);
				d.show();
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Planer.this.finish();
					}
				});
		  	}
	  	}		  	
	}
	
	
	
	
	
	/**
	 * Rebuilds the contest tabs from keyList and mainMap; must run on the UI thread after
	 * update_Spielplan has filled them.
	 */
	public void update_GUI(){
		
		// Referenzierung
		tabLinearLayout = (LinearLayout)findViewById(R.id.tabButtons);
		
		// Initialisieren
		if(tabLinearLayout.getChildCount() > 0){
			// Drops the tabs from a previous call so buttons are not duplicated.
			tabLinearLayout.removeAllViews();
		}

		// Anzahl der Contests im Spielplan.xml:
		int iCountContests = 0;
		if(keyList.size() > 0){
			iCountContests = keyList.size();
		}
		
		// Defaults werden gesetzt
		int maxWidth = (int) getResources().getDimension(R.dimen.maxWidthTabs);
		int buttonWidth = (int) getResources().getDimension(R.dimen.defaultWidthTabs);
				
				
		if(iCountContests > 0){
			
			// Resolution wird abgefragt:
			int newResolution = baseDisplaymetrics.widthPixels;
			
			// Tabs werden abhaengig der Aufloesung platziert
			int margins = (int) getResources().getDimension(R.dimen.offsetTabs);
			int mRed = margins * 2;
			
			int newWidthPixels = newResolution - mRed ;
			
			// Splits the free width evenly: with 1080 px width, 20 px margins and 3 contests,
			// newWidthPixels is 1080 − 40 = 1040, and (1040 − 40) / 3 − 10 = 333 − 10 = 323 px per
			// tab.
			buttonWidth = (newWidthPixels - (margins * (iCountContests-1))) / iCountContests - 10;

			// wird nach Berechnung aber doch schon mal erreicht,
			// bindet man den Fix = maxWidth ein
			if(buttonWidth > maxWidth){
				buttonWidth = maxWidth;
			}

		}
		
		// Layout der Tabs:
		int dynamicTabHeight = (int) getResources().getDimension(R.dimen.planerTabHeight);
		int dynamicPadding = (int) getResources().getDimension(R.dimen.paddingTabs);
		
		// Erzeuge Buttons (falls mindestens 2 Contests existieren)
		if(keyList.size() > 1){
			// initialisieren
			int iCounter = 0;
			Button btn = null;
			// ein Tab-Button je Contest; bei einem leeren Contest wird abgebrochen
			for(String s:keyList){
				// The loop stops at the first contest with no matchdays, so that contest and every
				// contest after it get no tab.
				if(mainMap.get(s).size() <= 0){
					break;
				}
				PlanerInfoItem firstItem = mainMap.get(s).get(0);
				btn = new Button(this);
				
				btn.setText(firstItem.getContestTitleShort());
				// The tag holds the full title, which is the mainMap key that the click handler
				// passes to createGroup.
				btn.setTag(firstItem.getContestTitle());
				btn.setEllipsize(TextUtils.TruncateAt.END);
				btn.setSingleLine();
				btn.setTypeface(Session.robotoCondensedBold);
				btn.setTextColor(Color.WHITE);
				btn.setAllCaps(true);
				btn.setGravity(Gravity.CENTER);
				
				// Schriftgroesse wird dynamisch gesetzt
				TypedValue typedValuePlainSize = new TypedValue();
				getResources().getValue(R.dimen.planerFontSize, typedValuePlainSize, true);
				float fontSizeValue = typedValuePlainSize.getFloat();
				btn.setTextSize (TypedValue.COMPLEX_UNIT_DIP, fontSizeValue);
				
				// Ersten Button markieren
				if(iCounter == 0){
					btn.setBackgroundResource(R.drawable.border_top_bottom_translucent_bg_darker);
					selectedTab = btn;
				} else {
					btn.setBackgroundResource(R.drawable.border_top_bottom_translucent_bg);
				}
				btn.setPadding(dynamicPadding, 0, dynamicPadding, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, dynamicTabHeight);
				// Fixed pixel margins, not dimension resources, so they do not scale with screen
				// density.
				lp.setMargins(5, 0, 5, 0);

				btn.setLayoutParams(lp);
				
				iCounter++;
				tabLinearLayout.addView(btn);

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click on the already selected tab does nothing, which avoids
						// rebuilding the same list.
						if(v != selectedTab){
							if(selectedTab != null){
								selectedTab.setBackgroundResource(R.drawable.border_top_bottom_translucent_bg);
							}
							selectedTab = (Button)v;
							if(selectedTab != null){
								selectedTab.setBackgroundResource(R.drawable.border_top_bottom_translucent_bg_darker);
							}
							int padding = (int) getResources().getDimension(R.dimen.paddingTabs);
							selectedTab.setPadding(padding, 0, padding, 0);
							
							String strSelectedContest = (String) v.getTag();
							
							// Only titles containing this literal get the numbered-matchday layout
							// with round headers.
							if(strSelectedContest.contains("Bundesliga")){
								isBundesLiga = true;
							} else {
								isBundesLiga = false;
							}
							
							// Tabelle loeschen
							if(root.getChildCount() > 0){
								root.removeAllViews();
							}
							
							createGroup(strSelectedContest);
						}
					}
				});
				
			}
			// einmal anzeigen
			tabLinearLayout.setVisibility(View.VISIBLE);
		} else {
			// ansonsten ausblenden
			tabLinearLayout.setVisibility(View.GONE);
			// With one contest or none, no tabs are shown and the list always uses the
			// numbered-matchday layout.
			isBundesLiga = true;
		}
		
		// The first group is built with the current isBundesLiga, which starts as true, not from
		// the first title.
		if(keyList.size() > 0 && isFirstStart){
			createGroup(keyList.get(0));
		}
		isFirstStart = false;
	}
	
	
	

	
	
	
	
	
	
	
	
	
	/**
	 * Aktualisiere den Spielplan
	 */
	public void update_Spielplan(String strLink){

		// Hier wird der Spielplan.xml geladen und gespeichert, falls online:
		Download.loadFromUrl(this, strLink, getResources().getString(R.string.spielplan_xml), false);
		
		// strLink is either the online link or the local file path, depending on which branch of
		// updateInfo called this.
		mSpielplanXml = new XmlDocument(strLink, "UTF-8");
		
		// If loading fails, keyList and mainMap keep their previous contents and update_GUI shows
		// those.
		if (mSpielplanXml != null && mSpielplanXml.loadXmlFile()) {
			
			// Keys loeschen
			if(keyList.size() > 0){
				// keyList is cleared but mainMap is not; put below replaces entries for titles
				// that occur again.
				keyList.clear();
			}

			NodeList contestList = mSpielplanXml.getNodeListFrom("contest");

			for (int i = 0; i < contestList.getLength(); i++) {
				List<PlanerInfoItem> childItems = new ArrayList<PlanerInfoItem>();
				Node nodeContest = contestList.item(i);
				String strContestTitle = mSpielplanXml.getAttributeValueByName(nodeContest, "title");
				String strContestTitleShort = mSpielplanXml.getAttributeValueByName(nodeContest, "shorttitle");
				
				List<Node> matchdayList = mSpielplanXml.getChildNodeListByName(nodeContest, "matchday");
				
				// Keys erzeugen um Child abzuspeichern
				keyList.add(strContestTitle);
				
				// speichere alle matchday ab:
				for (int j = 0; j < matchdayList.size(); j++) {
					// One item per matchday; home, away and address data below are all written
					// into this single item.
					PlanerInfoItem mPlanerInfoItem = new PlanerInfoItem();
					mPlanerInfoItem.setContestTitle(strContestTitle);
					mPlanerInfoItem.setContestTitleShort(strContestTitleShort);
					
					Node nodeMatchday = matchdayList.get(j);
					String strMatchdayNumber = mSpielplanXml.getAttributeValueByName(nodeMatchday, "number");
					// Stored as text; createGroup treats only "1", ignoring case, as the next
					// game.
					String strNext = mSpielplanXml.getAttributeValueByName(nodeMatchday, "isNext");
					mPlanerInfoItem.setMatchday_number(strMatchdayNumber);
					mPlanerInfoItem.setNext(strNext);
					
					// Start time is read as plain text and shown unchanged.
					String strStarttime = mSpielplanXml.getChildNode(nodeMatchday, "starttime").getTextContent();
					mPlanerInfoItem.setStartTime(strStarttime);
					
					List<Node> homeList = mSpielplanXml.getChildNodeListByName(nodeMatchday, "home");
					
					// Each home node overwrites the same item fields, so with several home nodes
					// the last one wins.
					for(int k=0; k < homeList.size(); k++){
						Node nodeHome = homeList.get(k);
						
						Node nodeIcons = mSpielplanXml.getChildNode(nodeHome, "icons");
						String iconTextContent = "";
						
						List<Node> iconList = mSpielplanXml.getChildNodeListByName(nodeIcons, "icon");
						
						// Takes the first icon whose size is "small", ignoring case; if none
						// matches, the text stays empty and no logo is loaded.
						for(Node n : iconList){
							String strSize =  mSpielplanXml.getAttributeValueByName(n, "size");
							
							// nur "small" wird angezeigt
							if (strSize.equalsIgnoreCase("small")){
								iconTextContent = mSpielplanXml.getTextContentOfNode(n);
								break;
							}
						}
						
						boolean isIcon = true;
						String filename = ""; 
						
						// Dateiname aus der Logo-URL
						if(iconTextContent.length() > 0 && ! iconTextContent.trim().equals("")){
							isIcon = true;
							filename = iconTextContent.substring(iconTextContent.lastIndexOf("/")+1);
						} else {
							isIcon = false;
						}
						
						mPlanerInfoItem.setHomeIconFilename(filename);
						
						// Runs on the worker thread, so a missing logo is downloaded here before
						// the item is finished.
						loadLogo(true, isIcon, filename, iconTextContent, mPlanerInfoItem);
						
						String strHomeName = mSpielplanXml.getChildNode(nodeHome, "name").getTextContent();
						String strHomeGoals = mSpielplanXml.getChildNode(nodeHome, "goals").getTextContent();
						
						mPlanerInfoItem.setMannschaftName_left(strHomeName);
						mPlanerInfoItem.setGoal_left(strHomeGoals);
						
					}
					
					
					List<Node> awayList = mSpielplanXml.getChildNodeListByName(nodeMatchday, "away");
					
					for(int k=0; k < awayList.size(); k++){
						Node nodeAway = awayList.get(k);
						
						Node nodeIcons = mSpielplanXml.getChildNode(nodeAway, "icons");
						String iconTextContent = "";
						
						List<Node> iconList = mSpielplanXml.getChildNodeListByName(nodeIcons, "icon");
						
						for(Node n : iconList){
							String strSize =  mSpielplanXml.getAttributeValueByName(n, "size");
							
							// nur "small" wird angezeigt
							if (strSize.equalsIgnoreCase("small")){
								iconTextContent = mSpielplanXml.getTextContentOfNode(n);
								break;
							}
						}
						
						boolean isIcon = true;
						String filename = ""; 
						
						// Dateiname aus der Logo-URL
						if(iconTextContent.length() > 0 && ! iconTextContent.trim().equals("")){
							isIcon = true;
							filename = iconTextContent.substring(iconTextContent.lastIndexOf("/")+1);
						} else {
							isIcon = false;
						}
						
						mPlanerInfoItem.setAwayIconFilename(filename);
						
						loadLogo(false, isIcon, filename, iconTextContent, mPlanerInfoItem);
						
						String strAwayName = mSpielplanXml.getChildNode(nodeAway, "name").getTextContent();
						String strAwayGoals = mSpielplanXml.getChildNode(nodeAway, "goals").getTextContent();
						
						mPlanerInfoItem.setMannschaftName_right(strAwayName);
						mPlanerInfoItem.setGoal_right(strAwayGoals);
						
					}
					
					// Matched by the tag name "adress" as it is spelled here.
					List<Node> addressList = mSpielplanXml.getChildNodeListByName(nodeMatchday, "adress");
					
					for(int k=0; k < addressList.size(); k++){
						Node nodeAdress = addressList.get(k);
						
						String strStadionTitle = mSpielplanXml.getChildNode(nodeAdress, "title").getTextContent();
						String strCity = mSpielplanXml.getChildNode(nodeAdress, "city").getTextContent();
						String strZip = mSpielplanXml.getChildNode(nodeAdress, "zip").getTextContent();
						String strStreet = mSpielplanXml.getChildNode(nodeAdress, "street").getTextContent();
						
						mPlanerInfoItem.setStadionTitle(strStadionTitle);
						mPlanerInfoItem.setAdressCity(strCity);
						mPlanerInfoItem.setAdressZip(strZip);
						mPlanerInfoItem.setAdressStreet(strStreet);
						// Stored only when an address node exists; createGroup enables the venue
						// click only for a non-empty URL.
						mPlanerInfoItem.setGoogleMapsUrl(Utilities.getGoogleMapsUrl(strStadionTitle, strCity, strZip, strStreet));
					}
					
					childItems.add(mPlanerInfoItem);
				}
				
				// A title that appears twice keeps only the items of the later contest, while
				// keyList holds that title twice.
				mainMap.put(strContestTitle, childItems);
			}
		}
	}
	
	/**
	 * Stores a logo on the item only when there is a non-empty file name and isIcon is set;
	 * otherwise that side stays null and shows the dummy logo.
	 */
	public void loadLogo(boolean isHome, boolean isIcon, String strLogoFilename, String strLogoLink, PlanerInfoItem mPlanerInfoItem){
		// hier wird gleich das Logo in mPlanerInfoItem gespeichert
		if (strLogoFilename.length() > 0 && isIcon) {
			
			// Icon in Cache Daten speichern:
			File file = new File(String.format("%s%s", pathLogos, strLogoFilename));
			
			// A cached file with this name is reused without downloading, so two teams whose URLs
			// end in the same file name share one logo.
			if (!file.exists()) {
				try {

					// The empty file is created before the download; the catch below deletes it
					// again if the transfer fails.
					file.createNewFile();
					InputStream in = null;
					OutputStream out = null;
					try {
						int len = 0;
						byte[] buffer = new byte[1024];
						in = (InputStream) new URL(strLogoLink).getContent();
						out = new FileOutputStream(file);

						// Copies the stream in chunks of up to 1024 bytes until read returns −1.
						while ((len = in.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, len);
						}
					} catch (Exception e) {
						// Einfach nicht speichern bei Exception
						file.delete();
					} finally {
						try {
							if (in != null) {
								in.close();
							}
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
						}
					}
				} catch (IOException e) {
					// If the file cannot even be created, decodeFile below returns null and the
					// dummy logo is used.
					e.printStackTrace();
				}
			}
			
			// If the file cannot be decoded, decodeFile returns null and no logo is stored, so the
			// row shows the dummy logo.
			Bitmap loadedLogo = BitmapFactory.decodeFile(file.getAbsolutePath());
			BitmapDrawable drawable = loadedLogo == null ? null : new BitmapDrawable(loadedLogo);

			// Welche Teamseite?
			if (isHome) {
				// Logo linke Seite
				mPlanerInfoItem.setLogo_left(drawable);
			} else {
				// Logo rechte Seite
				mPlanerInfoItem.setLogo_right(drawable);
			}
		}
	}

	/**
	 * Appends rows for one contest to root; callers clear root first when switching contests.
	 */
	private void createGroup(String strSelectedContest) {
		String childKey = strSelectedContest;
		// The title comes from keyList or a tab tag, so it is a key that update_Spielplan put into
		// mainMap.
		List<PlanerInfoItem> items = mainMap.get(childKey);
		
		// Titel fuer Runden:
		TypedValue typedValuePlainSize = new TypedValue();
		getResources().getValue(R.dimen.planerTitleFontSize, typedValuePlainSize, true);
		float titleFontSizeValue = typedValuePlainSize.getFloat();
		
		// Erste Runde
		if(isBundesLiga){
			// Header for the first round, shown only in the numbered-matchday layout.
			TextView textView = new TextView(this);
			
			// Ueberschriften als Textelement erzeugen
			LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpText.setMargins(0, 20, 0, 5);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTypeface(Session.headlineFont);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setMaxLines(1);
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.drawable.border_top_bottom);
			textView.setPadding(0, 2, 0, 2);
			textView.setAllCaps(true);
			textView.setLayoutParams(lpText);
			textView.setText(getResources().getString(R.string.first_round));
			
			// Schriftgroesse wird dynamisch gesetzt
			textView.setTextSize (TypedValue.COMPLEX_UNIT_DIP, titleFontSizeValue);
			
			root.addView(textView);
		}

		for (int i = 0; i < items.size(); i++) {
			String childPos = String.valueOf(i);
			
			// Childs einzeln durch gehen (einzelne Planer-Features)
			listLine = li.inflate(R.layout.planer_items, null);
			
			PlanerInfoItem mPlanerInfoItem = items.get(i);
			
			// Zweite Runde ab dem 18. Spieltag
			if(i == 17 && isBundesLiga){
				// Index 17 is the 18th matchday, so the second round header comes right before
				// that row.
				TextView textView = new TextView(this);

				// Ueberschriften als Textelement erzeugen
				LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lpText.setMargins(0, 20, 0, 5);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setTypeface(Session.headlineFont);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setMaxLines(1);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundResource(R.drawable.border_top_bottom);
				textView.setPadding(0, 2, 0, 2);
				textView.setAllCaps(true);
				textView.setLayoutParams(lpText);
				textView.setText(getResources().getString(R.string.second_round));
				
				// Schriftgroesse wird dynamisch gesetzt
				textView.setTextSize (TypedValue.COMPLEX_UNIT_DIP, titleFontSizeValue);
				
				root.addView(textView);
			}

			// A null logo, from a missing icon or a failed download or decode, falls back to the
			// dummy image.
			iv = (ImageView) listLine.findViewById(R.id.logo_left);
			if(mPlanerInfoItem.getLogo_left() == null){
				iv.setImageResource(R.drawable.dummy_logo_94px);
			} else {
				iv.setImageDrawable(mPlanerInfoItem.getLogo_left());
			}
			
			iv = (ImageView) listLine.findViewById(R.id.logo_right);
			if(mPlanerInfoItem.getLogo_right() == null){
				iv.setImageResource(R.drawable.dummy_logo_94px);
			} else {
				iv.setImageDrawable(mPlanerInfoItem.getLogo_right());
			}
			
			// Schriftgroesse wird dynamisch gesetzt
			getResources().getValue(R.dimen.planerFontSize, typedValuePlainSize, true);
			float fontSizeValue = typedValuePlainSize.getFloat();
			
			// Goals X
			tvGoals = (TextView) listLine.findViewById(R.id.goal_x);
			tvGoals.setTextSize (TypedValue.COMPLEX_UNIT_DIP, fontSizeValue+3.f);
			
			// Goals links
			tvGoals = (TextView) listLine.findViewById(R.id.goal_left);
			// An empty goal text shows "-", which marks a game that has no score yet.
			tvGoals.setText(mPlanerInfoItem.getGoal_left().length() > 0 ? items.get(i).getGoal_left() : "-");
			tvGoals.setTextSize (TypedValue.COMPLEX_UNIT_DIP, fontSizeValue+3.f);

			// Goals rechts
			tvGoals = (TextView) listLine.findViewById(R.id.goal_right);
			tvGoals.setText(mPlanerInfoItem.getGoal_right().length() > 0 ? items.get(i).getGoal_right() : "-");
			tvGoals.setTextSize (TypedValue.COMPLEX_UNIT_DIP, fontSizeValue+3.f);

			// Day and City
			day = "";
			// The numbered layout shows "<matchday label> <number>, <start time>", e.g. matchday 5
			// with "Sat 15:30"; otherwise only the start time is shown.
			if(isBundesLiga){
				day = getString(R.string.matchday) + " " +items.get(i).getMatchday_number() + ", " + items.get(i).getStartTime();
			} else {
				day = items.get(i).getStartTime();
			}
			
			venue = "";
			// City and stadium are joined when both exist, e.g. "Berlin, Stadion >>"; with only
			// one, just that one is shown; with neither, the no-address text is shown without the
			// arrow.
			if(mPlanerInfoItem.getAdressCity().length() > 0 && mPlanerInfoItem.getStadionTitle().length() > 0){
				venue =  mPlanerInfoItem.getAdressCity() + ", " + mPlanerInfoItem.getStadionTitle() + " >>";
			} else if(mPlanerInfoItem.getAdressCity().length() > 0 && mPlanerInfoItem.getStadionTitle().length() == 0){
				venue =  mPlanerInfoItem.getAdressCity() + " >>";
			} else if(mPlanerInfoItem.getAdressCity().length() == 0 && mPlanerInfoItem.getStadionTitle().length() > 0){
				venue =  mPlanerInfoItem.getStadionTitle() + " >>";
			} else if(mPlanerInfoItem.getAdressCity().length() == 0 && mPlanerInfoItem.getStadionTitle().length() == 0){
				venue =  getString(R.string.no_address_available);
			}

			final Button btnDay = (Button) listLine.findViewById(R.id.btn_day);
			btnDay.setText(day);
			// The position tag is replaced below by IS_NEXT_GAME for the next game's button.
			btnDay.setTag(childPos);
			btnDay.setEllipsize(TextUtils.TruncateAt.END);
			btnDay.setSingleLine();
			
			Button btnCity = (Button) listLine.findViewById(R.id.btn_city);
			btnCity.setText(venue);
			btnCity.setTag(childPos);
			btnCity.setEllipsize(TextUtils.TruncateAt.END);
			btnCity.setSingleLine();
			btnCity.setTextSize (TypedValue.COMPLEX_UNIT_DIP, fontSizeValue);
			btnDay.setTextSize (TypedValue.COMPLEX_UNIT_DIP, fontSizeValue);
			
			// The next game gets black text and the tag that the scroll listener in onCreate looks
			// for.
			if(items.get(i).isNext().equalsIgnoreCase("1")){
				btnDay.setTextColor(getResources().getColor(R.color.black));
				btnDay.setTag(IS_NEXT_GAME);
			} else {
				// mutate gives this button its own background state, so the alpha of 100 out of
				// 255 dims only this button and not others that share the drawable.
				btnDay.getBackground().mutate().setAlpha(100);
			}
			
			final String mapsUrl = mPlanerInfoItem.getGoogleMapsUrl();
			
			// Without a maps URL the venue button gets no click listener.
			if(mapsUrl != null && mapsUrl.length() > 0){
				btnCity.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						if (Session.Util.checkOnlineState(Planer.this)) {
		        			
							Intent i = new Intent(Planer.this, GameInfoWebview.class);
							// The stored URL value is put into a maps query link and opened in
							// GameInfoWebview, with the planer menu entry passed along.
							i.putExtra("link", String.format("http://maps.google.com/maps?q=%s&iwloc=A&hl=de", mapsUrl));
							i.putExtra("menu_item", MENU_PLANER_INDEX);
							Planer.this.startActivity(i);

		        		} else {
		        			AlertDialog d = Session.Util.Dialog(Planer.this, "", getString(R.string.noMapsText), 0);
		        			d.show();
		        		}
					}
	    			
	    		});
			}
			
			// The row is added only after all its views are set up; each pass of the loop inflates
			// a new row into listLine.
			root.addView(listLine); // zum root-Layout hinzufuegen wg. parent !
		}
	}

}
