/*
 * Lets the user turn two push tags, news and live ticker, on or off and save them to Pushwoosh. On
 * creation it lays out the screen, asks Pushwoosh for the current tags and ticks the checkboxes
 * from them, then indents the headline, warning, checkboxes and save button by a width-based
 * margin. Saving reads the checkboxes into a tag bundle, shows a progress dialog through
 * onTaskStarts and closes it in onTaskEnds once Pushwoosh answers. A Handler can also set the
 * checkboxes from message arguments, and saveDistanceToDB writes a distance flag to the Session
 * database.
 */
package torletra.fci;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;

import java.util.Map;

public class Settings extends BaseActivity implements SendTagsCallBack {

	private static final int MENU_SETTINGS_INDEX = 11;
	private static final String SEND_TAGS_STATUS_FRAGMENT_TAG = "send_tags_status_fragment_tag";

	CheckBox checkbox_news = null;
	CheckBox checkbox_ticker = null;
	TextView submitButton = null;
	CheckBox checkbox_distance = null;
	private ProgressDialog progressDialog = null;
	
	int showDistanceInt = 1;
	
	/**
	 * Sets the checkboxes from a message: arg1 drives news and arg2 drives ticker. Only the value
	 * 1 ticks a box, so 0, 2 or -1 all clear it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("Handler Message news = " + msg.arg1 + " ticker = " + msg.arg2);
			int newsAvail = msg.arg1;
			int tickerAvail = msg.arg2;

			if (newsAvail == 1)
				checkbox_news.setChecked(true);
			else
				checkbox_news.setChecked(false);
			
			if (tickerAvail == 1)
				checkbox_ticker.setChecked(true);
			else
				checkbox_ticker.setChecked(false);

			checkbox_news.forceLayout();
			checkbox_ticker.forceLayout();
		}
	};
	
	/**
	 * Inflates the settings layout and applies the display-size background; it has to run before
	 * any findViewById in onCreate, because those views come from this layout.
	 */
	private void changeLayout() {
        setContentView(R.layout.settings);

        RelativeLayout outerFrameLayout = (RelativeLayout) findViewById(R.id.outerFrameLayout);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);

        linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(),
                linearLayout.getPaddingRight(), 0);

        if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL))
            outerFrameLayout
                    .setBackgroundResource(R.drawable.background_red_320x480);

        if (Session.displayType.equals(Session.DISPLAYSIZE_LARGE))
            outerFrameLayout
                    .setBackgroundResource(R.drawable.background_red_600x1024);

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		changeLayout();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView push_title = (TextView) findViewById(R.id.pushTitle);

		checkbox_news = (CheckBox) findViewById(R.id.checkbox_news);
		checkbox_ticker = (CheckBox) findViewById(R.id.checkbox_ticker);

		submitButton = (TextView) findViewById(R.id.saveButton);

		TextView error_msg_push = (TextView) findViewById(R.id.pushWarning);


		// Tags vom Server lesen und Checkboxen entsprechend setzen
        Pushwoosh.getInstance().getTags(result -> {
            if (result.isSuccess()) {

				Map<String, Object> tags = result.getData().getMap();

				// TAG Push_News
				if (checkTagAvaiable(Session.PUSHTAG_NEWS_KEY, tags)) {
					// The tag value is cast to Integer; 1 ticks the box and any other number
					// clears it.
					int newsAvail = (Integer) tags.get(Session.PUSHTAG_NEWS_KEY);
					
					if (newsAvail == 1)
						checkbox_news.setChecked(true);
					else
						checkbox_news.setChecked(false);
				}
				else {
					checkbox_news.setChecked(true);
				}
				
				// TAG Push_Ticker
				if (checkTagAvaiable(Session.PUSHTAG_TICKER_KEY, tags)) {
					int tickerAvail = (Integer) tags.get(Session.PUSHTAG_TICKER_KEY);
					
					if (tickerAvail == 1)
						checkbox_ticker.setChecked(true);
					else
						checkbox_ticker.setChecked(false);
				}
				else {
					checkbox_ticker.setChecked(true);
				}

				checkbox_news.forceLayout();
				checkbox_ticker.forceLayout();
            }
        });
       

		getActionBar().setTitle(R.string.settings);


		setMenuItemActive(MENU_SETTINGS_INDEX);

		int smallValue;

		int scrWidth = baseDisplaymetrics.widthPixels;

		// The left indent is a fifth of the screen width, or a tenth on small displays: 720 pixels
		// gives 144, and 320 gives 32.
		smallValue = (int) (scrWidth * 0.2);

		if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
			scrWidth = baseDisplaymetrics.widthPixels;
			smallValue = (int) (scrWidth * 0.1);
		}
		
		// Headline Pushtitle verschieben 
		LinearLayout.LayoutParams headlineParams = (LinearLayout.LayoutParams) push_title.getLayoutParams();
		// Every margin is in pixels: the indent and the top, right and bottom values read from the
		// layout.
		headlineParams.setMargins(smallValue, headlineParams.topMargin, 
				headlineParams.rightMargin, headlineParams.bottomMargin);
		push_title.setLayoutParams(headlineParams);
		
		// Hinweis Pushnachrichten verschieben
		LinearLayout.LayoutParams warningParams = (LinearLayout.LayoutParams) error_msg_push.getLayoutParams();
		warningParams.setMargins(smallValue, warningParams.topMargin,
								warningParams.rightMargin, warningParams.bottomMargin);
		error_msg_push.setLayoutParams(warningParams);
		
		LinearLayout.LayoutParams moveParams = null;
		
		// News Checkbox verschieben
		moveParams = (LinearLayout.LayoutParams) checkbox_news.getLayoutParams();
		moveParams.setMargins(smallValue, moveParams.topMargin, 
				moveParams.rightMargin, moveParams.bottomMargin);
		checkbox_news.setLayoutParams(moveParams);
		
		// Ticker Checkbox verschieben
		moveParams = (LinearLayout.LayoutParams) checkbox_ticker.getLayoutParams();
		moveParams.setMargins(smallValue, moveParams.topMargin, 
				moveParams.rightMargin, moveParams.bottomMargin);
		checkbox_ticker.setLayoutParams(moveParams);
		
		// Sende Button
		moveParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
		moveParams.setMargins(smallValue, moveParams.topMargin, 
				moveParams.rightMargin, moveParams.bottomMargin);
		submitButton.setLayoutParams(moveParams);
		
	}
	
	// Tagsammlung durchsuchen ob Tag vorhanden
	private boolean checkTagAvaiable(String tagKey, Map tags) {
		
		// Only the presence of the key decides the result; the value itself is not looked at here.
		if (tags.containsKey(tagKey))
			return true;
		else
			return false;
	}

		  /**
		   * Builds the bundle from the current checkbox states, 1 for ticked and 0 otherwise, and
		   * sends both tags together. onTaskStarts runs before sendTags so the dialog exists when
		   * the callback dismisses it. The callback does not examine the result, so it closes the
		   * dialog on success or failure alike.
		   */
		  public void sendTagsToServer(View v) {
        Integer newsChecked = 0;
        Integer tickerChecked = 0;

		if(checkbox_news.isChecked()) {
            newsChecked = 1;
        }
        if(checkbox_ticker.isChecked()) {
            tickerChecked = 1;
        }

		TagsBundle.Builder bundleBuilder = new TagsBundle.Builder();
		bundleBuilder.putInt(Session.PUSHTAG_TICKER_KEY, tickerChecked);
		bundleBuilder.putInt(Session.PUSHTAG_NEWS_KEY, newsChecked);
		TagsBundle bundle = bundleBuilder.build();
		
		onTaskStarts();
		Pushwoosh.getInstance().sendTags(bundle, result -> onTaskEnds());
        }

	/**
	 * Only logs the new state; nothing reaches Pushwoosh until sendTagsToServer runs.
	 */
	public void onNewsCheckboxClicked(View view) {
			// Is the checkbox checked?
			boolean checked = checkbox_news.isChecked();
		    int newsStatus = 0;

			if (checked) {
			    newsStatus = 1;
			}
			System.out.println("News ist " + newsStatus);

			if (checkbox_news.isChecked())
				System.out.println("News aktiviert");
			else 
				System.out.println("News deaktiviert");
		}
		
			/**
			 * Like the news handler, this only logs; the ticker tag changes on the server only
			 * through sendTagsToServer.
			 */
			public void onTickerCheckboxClicked(View view) {
			  // Is the checkbox checked?
				boolean checked = checkbox_ticker.isChecked();
				int tickerStatus = 0;
				if (checked) {
				    tickerStatus = 1;
				}
				System.out.println("Ticker ist " + tickerStatus);

				if (checkbox_ticker.isChecked())
					System.out.println("Ticker aktiviert");
				else 
					System.out.println("Ticker deaktiviert");			  
			}

	public void onDistanceCheckboxClicked(View view) {
	}

	/**
	 * With no WHERE clause, each row of the Distance table gets the same Show_distance value: 1
	 * when the box is ticked and 0 otherwise.
	 */
	public void saveDistanceToDB(View view) {
		if (checkbox_distance.isChecked()) {
			Session.db.execSQL("UPDATE Distance SET Show_distance = 1");
		}
		else {
			Session.db.execSQL("UPDATE Distance SET Show_distance = 0");
		}
	}

	@Override
	public void onTaskEnds() {
		Log.w("onTaskEnds Settings", "onTaskEnds Settings.java");
		// The checks let a call that arrives before onTaskStarts, or after the dialog has closed,
		// pass without dismissing anything.
		if(this.progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
	}

	@Override
	public void onTaskStarts() {
		Log.w("onTaskStarts Settings", "onTaskStarts Settings.java");
		// Shows an indeterminate dialog with an empty title and the saved message, and replaces
		// the stored reference each time it is called.
		progressDialog= ProgressDialog.show(this, "", getString(R.string.settings_saved), true);
	}


}
