/*
 * Shows a live match ticker: a header with both teams, logos, score, kickoff time and venue, and
 * below it a list of ticker comments. onCreate builds the layout and, when online, calls
 * loadTicker, which shows a progress dialog and runs updateInfo on a worker thread. updateInfo
 * reads the feed link from the Config table of Session.db, parses the XML and fills the shared
 * fields info, gameState and gameTicker. When the thread ends, a Handler on the UI thread calls
 * updateGUI, writes the score, sets an ImageAdapter over the comments and dismisses the dialog;
 * the refresh menu item repeats this whole load.
 */
package torletra.fci;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Node;

import torletra.android.xml.XmlDocument;

public class GameInfo extends BaseActivity {
	/**
	 * Passed to setMenuItemActive in onCreate to mark this screen in the menu.
	 */
	private static final int MENU_TICKER_INDEX = 3;

	private XmlDocument mTickerXml = null;
	/**
	 * Starts empty and keeps its last value between loads.
	 */
	private String tickerPath = "";
	/**
	 * Written by the worker thread in updateInfo and read by updateGUI on the UI thread only after
	 * the thread has sent its message.
	 */
	GameInfoItem info = new GameInfoItem();
	/**
	 * Null until updateGUI first looks it up.
	 */
	TextView tvGoals = null;
	/**
	 * Null until the first feed is parsed; each successful load replaces it with a new array.
	 */
	TickerDataItem[] gameTicker = null;
	/**
	 * Created on the first successful parse; holds the home goals under ht and the away goals
	 * under gt.
	 */
	HashMap<String, String> gameState = null;

	ListView listComments = null;

	/**
	 * Set to null once dismissed, either by the handler or by onPause.
	 */
	private ProgressDialog dialogTicker = null;
	
	/**
	 * Without a connection it only shows the offline dialog; otherwise the progress dialog stays
	 * up until the worker thread's message arrives.
	 */
	private void loadTicker(){
		if (Session.Util.checkOnlineState(this)) {
			dialogTicker = ProgressDialog.show(this, "",
					getString(R.string.refresh_message), true);
			// A Handler made with no looper argument binds to the calling thread, the UI thread
			// here, so handleMessage may touch views while the worker only posts an empty message.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Must run before the score is written: updateGUI is where tvGoals is looked
					// up, and it is null before that.
					updateGUI();
					// gameState is null only while no feed has ever been parsed; after a failed
					// refresh it still holds the previous score. Example: ht 2 and gt 1 show as 2
					// : 1.
					if (gameState != null) {
						tvGoals.setText(String.format("%s : %s",
								gameState.get("ht"), gameState.get("gt")));
					} else {
						tvGoals.setText("- : -");
					}
					// With no database updateInfo fails at its query, and with no parsed feed
					// gameTicker is null; in both cases the list keeps whatever adapter it had.
					if(Session.db != null){
						if (gameTicker != null) {
							listComments.setAdapter(new ImageAdapter(
									GameInfo.this, gameTicker));
						}
					}

					// onPause may already have dismissed and cleared the dialog, hence the null
					// checks; exceptions here are ignored so the screen update above stands.
					try {
						if (dialogTicker != null) {
							if (dialogTicker.isShowing()) {
								dialogTicker.dismiss();
							}
						}
						if (dialogTicker != null) {
							dialogTicker = null;
						}
					} catch (Exception e) {
						// do nothing
					}

				}
			};
			// Network and XML work run off the UI thread; exceptions from updateInfo are only
			// printed.
			new Thread() {
				public void run() {
					try {
						updateInfo();
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// also after an error: the screen shows what was read and the progress closes
					handler.sendEmptyMessage(0);
				}
			}.start();
		}else{
			AlertDialog dialog = Session.Util.Dialog(this, "",
					getString(R.string.noInternetText), 0);
			dialog.show();
		}
	}
	


	/**
	 * Inflates the screen and picks a background sized for the display class; for any display type
	 * other than small or large the layout's own background stays.
	 */
	private void changeLayout() {
		setContentView(R.layout.gameinfo);
		FrameLayout outerLayout = (FrameLayout) findViewById(R.id.outerFrameLayout);
		if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
			outerLayout
					.setBackgroundResource(R.drawable.background_red_320x480);
		}
		if (Session.displayType.equals(Session.DISPLAYSIZE_LARGE)) {
			outerLayout
					.setBackgroundResource(R.drawable.background_red_600x1024);
		}
	}

	/**
	 * Sets Session.var_gotoMain, the same flag onResume checks, before finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Session.var_gotoMain = true;
		finish();
	}

	/**
	 * Order matters here: changeLayout must set the content view before any findViewById, and
	 * Session.Util must be assigned before checkOnlineState is called on it.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		changeLayout();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		getActionBar().setTitle(R.string.title_ticker);
		setMenuItemActive(MENU_TICKER_INDEX);

		int dpi = baseDisplaymetrics.densityDpi;
		// check density of device
		int dp = 160;
		if (dpi == 480) { // XXHDPI
			dp = (int) (160 * 1.5);
		} else if (dpi == 640) { // XXXHDPI
			dp = 320;
		}

		LinearLayout containerLogos = (LinearLayout) findViewById(R.id.containerLogos);
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dp);
		containerLayoutParams = (LinearLayout.LayoutParams) containerLogos
				.getLayoutParams();
		// Pushes the logo row down by 10 dp on top of the margin from the layout file, keeping the
		// other margins.
		containerLayoutParams
				.setMargins(containerLayoutParams.leftMargin,
						containerLayoutParams.topMargin + Utilities.dpToPx(10),
						containerLayoutParams.rightMargin,
						containerLayoutParams.bottomMargin);
		containerLogos.setLayoutParams(containerLayoutParams);

		// set layoutparams in list
		listComments = (ListView) findViewById(R.id.listComments);
		LinearLayout.LayoutParams listLayoutParms = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		listLayoutParms.gravity = Gravity.CENTER_HORIZONTAL;
		listLayoutParms = (android.widget.LinearLayout.LayoutParams) listComments
				.getLayoutParams();
		// Gives the comment list 10 dp side margins and a 5 dp bottom margin while keeping its top
		// margin from the layout.
		listLayoutParms.setMargins(Utilities.dpToPx(10),
				listLayoutParms.topMargin, Utilities.dpToPx(10),
				Utilities.dpToPx(5));
		listComments.setLayoutParams(listLayoutParms);

		// set app active
		Main.isAppActive = true;
		Session.Util = new Utilities(this);

		
		// loadTicker checks again itself; this outer branch exists so that on the offline path
		// closing the dialog also closes the screen.
		if(Session.Util.checkOnlineState(this)){
			loadTicker();
		}else{
			AlertDialog dialog = Session.Util.Dialog(this, "",
					getString(R.string.noInternetText), 0);
			dialog.show();
			// Without a connection there is nothing to show, so dismissing the dialog finishes the
			// activity.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});		
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.refresh_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides the refresh action while the navigation drawer is open.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		menu.findItem(R.id.action_refresh).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The drawer toggle gets the item first; refresh reloads everything through loadTicker, header
	 * and logos included.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// update data
			loadTicker();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Dismisses the progress dialog when the screen leaves the foreground and clears the
	 * reference, so the handler's later null check skips it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (dialogTicker != null) {
				if (dialogTicker.isShowing()) {
					dialogTicker.dismiss();
				}
			}
			if (dialogTicker != null) {
				dialogTicker = null;
			}
		} catch (final Exception e) {
			// do nothing
		}
	}

	/**
	 * Once the flag is set, this activity closes itself as soon as it comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Session.var_gotoMain) {
			finish();
		}
	}

	/**
	 * Runs on the UI thread and only reads info, showing whatever values it holds at that moment.
	 */
	private void updateGUI() {
		final TextView btnPlace = (TextView) this.findViewById(R.id.btnPlace);

		// The top margin comes from a dimension resource and the sides are 10 dp each; the text is
		// kept to one line and cut with an ellipsis at the end.
		int topInset = (int) getResources().getDimension(
				R.dimen.tickerBtnTopMargin);
		int leftInset = Utilities.dpToPx(10);
		int rightInset = Utilities.dpToPx(10);
		android.widget.LinearLayout.LayoutParams linearLayoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayoutParams.setMargins(leftInset, topInset, rightInset,
				linearLayoutParams.bottomMargin);
		btnPlace.setLayoutParams(linearLayoutParams);
		btnPlace.setEllipsize(TextUtils.TruncateAt.END);
		btnPlace.setSingleLine();
		btnPlace.setText(info.getBtnInfo());

		final String googlemapAdress = Utilities.getGoogleMapsUrl(
				info.getStadionName(), info.getStadionCity(),
				info.getStadionZip(), info.getStadionAdress());
		// The place button becomes clickable only when an address string could be built; otherwise
		// it just shows its text.
		if (googlemapAdress != null && googlemapAdress.length() > 0) {
			btnPlace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Needs a connection again at click time; the map opens in GameInfoWebview
					// with a query made of the address and, in parentheses, the URL-encoded
					// stadium name.
					if(Session.Util.checkOnlineState(GameInfo.this)){
						final String location = "http://maps.google.com/maps?q="
								+ googlemapAdress + "+("
								+ Uri.encode(info.getStadionName()) + ")&iwloc=A&hl=de";
						Intent i = new Intent(GameInfo.this,
								GameInfoWebview.class);
						i.putExtra("link", location);
						i.putExtra("button_text", "LIVETICKER");
						startActivity(i);
						overridePendingTransition(0, 0);
					}else{
						Session.Util.Dialog(GameInfo.this, "",
								getString(R.string.noMapsText), 0).show();
					}
				}
			});
		}

		final ImageView mannschaftLinks = (ImageView) this
				.findViewById(R.id.img_mannschaft_links);
		// A null bitmap falls back to a bundled placeholder, the 94 px one on small displays and
		// the 160 px one otherwise; the guest logo below follows the same rule.
		if (info.getImageHome() == null) {
			if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
				mannschaftLinks.setImageResource(R.drawable.dummy_logo_94px);
			} else {
				mannschaftLinks.setImageResource(R.drawable.dummy_logo_160px);
			}
		} else {
			mannschaftLinks.setImageBitmap(info.getImageHome());
		}
		final ImageView guestImage = (ImageView) this
				.findViewById(R.id.img_mannschaft_rechts);
		if (info.getImageGuest() == null) {
			if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
				guestImage.setImageResource(R.drawable.dummy_logo_94px);
			} else {
				guestImage.setImageResource(R.drawable.dummy_logo_160px);
			}
		} else {
			guestImage.setImageBitmap(info.getImageGuest());
		}
		final TextView homeTeamName = (TextView) this.findViewById(R.id.name1);
		homeTeamName.setText(info.getNameHome());
		final TextView guestTeamName = (TextView) this
				.findViewById(R.id.name2);
		guestTeamName.setText(info.getNameGuest());

		// Kept in a field because the handler writes the score into it right after this method
		// returns.
		tvGoals = (TextView) findViewById(R.id.tv_game_state);

	}

	/**
	 * Runs on the worker thread, so it builds data and fetches logos but changes no views.
	 */
	private void updateInfo() {

		Cursor c = Session.db.rawQuery("SELECT Liveticker_link FROM Config",
				null);

		// Only the first Config row is used; with no row the previous tickerPath is kept.
		if (c.moveToFirst()) {
			tickerPath = c.getString(0);
		}
		c.close();

		// A stored link L becomes L&version=3, so the result is only a proper query when the
		// stored link already has one.
		tickerPath = String.format("%s&version=3", tickerPath);
		mTickerXml = new XmlDocument(tickerPath, "UTF-8");

		// Everything below depends on loadXmlFile; when it returns false, info, gameState and
		// gameTicker keep the values of the last successful load.
		if (mTickerXml != null && mTickerXml.loadXmlFile()) {
			// Only the first match element is read.
			Node matchNode = mTickerXml.getNodeListFrom("match").item(0);
			// start time
			Node startTimeNode = mTickerXml.getChildNode(matchNode, "starttime");
			String startTime = startTimeNode.getTextContent();
			System.out.println("startTime : " + startTime);
			// home
			Node homeNode = mTickerXml.getChildNode(matchNode, "home");
			Node iconsNode = mTickerXml.getChildNode(homeNode, "icons");
			List<Node> iconNodes = mTickerXml.getChildNodeListByName(iconsNode,
					"icon");
			String imgScalesString = "";
			// Small displays take the icon whose size attribute is small, all others the medium
			// one; the guest logo uses the same choice.
			if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
				imgScalesString = "small";
			} else {
				imgScalesString = "medium";
			}
			String logoHomeLink = "";
			// The first matching icon wins, compared case-insensitively; if none matches, the link
			// stays empty.
			for (Node node : iconNodes) {
				String size = mTickerXml.getAttributeValueByName(node,
						"size");
				if (size.equalsIgnoreCase(imgScalesString)) {
					logoHomeLink = mTickerXml.getTextContentOfNode(node);
					break;
				}
			}

			Node homeTeamNode = mTickerXml.getChildNode(homeNode, "name");
			String homeTeamName = homeTeamNode.getTextContent();

			Node homeTeamGoalsNode = mTickerXml.getChildNode(homeNode, "goals");
			String homeTeamGoals = homeTeamGoalsNode.getTextContent();

			// guest
			Node awayNode = mTickerXml.getChildNode(matchNode, "away");
			Node awayiconsNode = mTickerXml.getChildNode(awayNode, "icons");
			List<Node> awayiconNodes = mTickerXml.getChildNodeListByName(
					awayiconsNode, "icon");
			String logoAwayLink = "";
			for (Node node : awayiconNodes) {
				String size = mTickerXml.getAttributeValueByName(node,
						"size");
				if (size.equalsIgnoreCase(imgScalesString)) {
					logoAwayLink = mTickerXml.getTextContentOfNode(node);
					break;
				}
			}

			Node awayNameNode = mTickerXml.getChildNode(awayNode, "name");
			String awayTeamName = awayNameNode.getTextContent();

			Node awayGoalsNode = mTickerXml.getChildNode(awayNode, "goals");
			String awayGoals = awayGoalsNode.getTextContent();

			// adress
			Node adressNode = mTickerXml.getChildNode(matchNode, "adress");
			Node adressTitleNode = mTickerXml
					.getChildNode(adressNode, "title");
			String adressTitle = adressTitleNode.getTextContent();

			Node adressCityNode = mTickerXml.getChildNode(adressNode, "city");
			String adressCity = adressCityNode.getTextContent();

			Node adressZipNode = mTickerXml.getChildNode(adressNode, "zip");
			String adressZip = adressZipNode.getTextContent();

			Node adressStreetNode = mTickerXml
					.getChildNode(adressNode, "street");
			String adressStreet = adressStreetNode.getTextContent();

			info.setStartTime(startTime);
			/*
			 * Home
			 */
			info.setNameHome(homeTeamName);

			// Example: start time 18:30 with city C gives 18:30, a space, the o'clock string, a
			// comma with two spaces, C and then two spaces and >>; with an empty city the comma
			// part is left out.
			info.setBtnInfo(info.getStartTime() + " " + getString(R.string.ocloc)
					+ (adressCity.length() > 0 ? ",  " : "") + adressCity
					+ "  >>");

			info.setStadionName(adressTitle);
			info.setStadionCity(adressCity);
			info.setStadionZip(adressZip);
			info.setStadionAdress(adressStreet);

			// Both logos are fetched here on the worker thread, so updateGUI only has to set
			// finished bitmaps.
			Bitmap logoBitmapHome = Utilities.getBitmapFromWeb(logoHomeLink);
			info.setImageHome(logoBitmapHome);

			/*
			 * Away
			 */

			info.setNameGuest(awayTeamName);

			Bitmap logoBitmapAway = Utilities.getBitmapFromWeb(logoAwayLink);
			info.setImageGuest(logoBitmapAway);

			// The map is reused across loads, so each put overwrites the previous score.
			if (gameState == null) {
				gameState = new HashMap<String, String>();
			}

			gameState.put("ht", homeTeamGoals);
			gameState.put("gt", awayGoals);

			/*
			 * Comments
			 */
			int index = 0;
			Node commentaryNode = mTickerXml.getNodeListFrom("commentary")
					.item(0);
			List<Node> commentNodes = mTickerXml.getChildNodeListByName(
					commentaryNode, "comment");
			// One slot per comment element, filled in document order, so list position n shows the
			// n-th comment of the feed.
			gameTicker = new TickerDataItem[commentNodes.size()];
			for (Node node : commentNodes) {
				String nodeId = mTickerXml.getAttributeValueByName(node, "id");

				TickerDataItem tickerDataItem = new TickerDataItem(this);
				tickerDataItem.setComment(mTickerXml.getTextContentOfNode(node));

				// attributes
				tickerDataItem.setDateTime(mTickerXml.getAttributeValueByName(
						node, "time"));
				tickerDataItem.setLink(mTickerXml.getAttributeValueByName(node,
						"link"));
				tickerDataItem.setImage(mTickerXml.getAttributeValueByName(node,
						"image"));
				tickerDataItem.setSource(mTickerXml.getAttributeValueByName(
						node, "source"));
				tickerDataItem.setAuthor(mTickerXml.getAttributeValueByName(
						node, "author"));
				tickerDataItem.setType(mTickerXml.getAttributeValueByName(node,
						"type"));

				// The ad link comes from the url attribute, and the ad image reads the same image
				// attribute as the picture above.
				tickerDataItem.setAdUrl(mTickerXml
						.getAttributeValueByName(node, "url"));

				tickerDataItem.setAdImageUrl(mTickerXml
						.getAttributeValueByName(node, "image"));

				gameTicker[index] = tickerDataItem;
				index++;
			}

		}
	}

	/**
	 * Holds one copied array of ticker items as the only element of datasource, so every lookup
	 * goes through datasource.get(0).
	 */
	public class ImageAdapter extends BaseAdapter {
		ArrayList<TickerDataItem[]> datasource = new ArrayList<TickerDataItem[]>();
		Context context = null;
		Activity activity = null;

		public ImageAdapter(final Activity activity, TickerDataItem[] data) {
			this.activity = activity;
			this.context = activity.getBaseContext();

			// clone copies the array, not its items: a later reassignment of gameTicker leaves
			// this list unchanged, while changes to the TickerDataItem objects themselves would
			// still show.
			datasource.add(data.clone());
		}

		/**
		 * The row count is the number of comments; zero comments give an empty list.
		 */
		public int getCount() {
			return datasource.get(0).length;
		}

		/**
		 * Returns the position itself rather than the TickerDataItem at it.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// inflate a ticker item view for each comment
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated for every row, so header visibility and image from one row
			// never carry over into another.
			View imageItem = activity.getLayoutInflater().inflate(
					R.layout.ticker_item_type, parent, false);

			TickerDataItem localValues = datasource.get(0)[position];
			LinearLayout headerContainer = (LinearLayout) imageItem
					.findViewById(R.id.tickerHeader);

			// Four types get a header, matched case-insensitively: goal, dismissal, tingler and
			// final, with tingler and final sharing one icon; any other type hides the header.
			if (localValues.getType().equalsIgnoreCase("goal")) {
				TextView headerText = (TextView) imageItem
						.findViewById(R.id.headerText);
				headerText.setTypeface(Session.headlineFont);
				headerText.setText(R.string.ticker_type_goal);
				ImageView headerIcon = (ImageView) imageItem
						.findViewById(R.id.headerIcon);
				headerIcon.setImageResource(R.drawable.classtor);
				headerContainer.setVisibility(View.VISIBLE);
			} else if (localValues.getType().equalsIgnoreCase("dismissal")) {
				TextView headerText = (TextView) imageItem
						.findViewById(R.id.headerText);
				headerText.setTypeface(Session.headlineFont);
				headerText.setText(R.string.ticker_type_dismissal);
				ImageView headerIcon = (ImageView) imageItem
						.findViewById(R.id.headerIcon);
				headerIcon.setImageResource(R.drawable.classrot);
				headerContainer.setVisibility(View.VISIBLE);
			} else if (localValues.getType().equalsIgnoreCase("tingler")) {
				TextView headerText = (TextView) imageItem
						.findViewById(R.id.headerText);
				headerText.setTypeface(Session.headlineFont);
				headerText.setText(R.string.ticker_type_tingler);
				ImageView headerIcon = (ImageView) imageItem
						.findViewById(R.id.headerIcon);
				headerIcon.setImageResource(R.drawable.classpfiff);
				headerContainer.setVisibility(View.VISIBLE);
			} else if (localValues.getType().equalsIgnoreCase("final")) {
				TextView headerText = (TextView) imageItem
						.findViewById(R.id.headerText);
				headerText.setTypeface(Session.headlineFont);
				headerText.setText(R.string.ticker_type_final);
				ImageView headerIcon = (ImageView) imageItem
						.findViewById(R.id.headerIcon);
				headerIcon.setImageResource(R.drawable.classpfiff);
				headerContainer.setVisibility(View.VISIBLE);
			} else {
				headerContainer.setVisibility(View.GONE);
			}

			ImageView image = (ImageView) imageItem
					.findViewById(R.id.tickerImage);
			String imageuri = localValues.getImage();
			// The picture is loaded by Picasso only when a URL is present; otherwise the ImageView
			// keeps what the layout gives it.
			if (Utilities.stringIsNotNullOrEmpty(imageuri)) {
				Picasso.with(GameInfo.this).load(imageuri).into(image);
			}

			TextView tv_content = (TextView) imageItem
					.findViewById(R.id.tickerComment);
			tv_content.setTypeface(Session.robotoCondensedBold);			
			if (Utilities.stringIsNotNullOrEmpty(localValues.getComment())) {
				// Html.fromHtml treats plain newlines as whitespace, so they become br tags first
				// to keep the line breaks; an empty comment leaves the text view as inflated.
				final String content = localValues.getComment().replace("\n", "<br />");
				tv_content.setText(Html.fromHtml(content));
			}			

			return imageItem;
		}

	}
}
