/*
 * Shows the privacy text. The activity sets its layout, picks a background from
 * Session.displayType and fixes portrait orientation. It then loads privacy.html from the app
 * assets into a WebView, using displayType and headlineFont as set by Session.init.
 */
package torletra.fci;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

public class Privacy extends BaseActivity {

	private static final int MENU_PRIVACY_INDEX = 13;
	
	TextView tv = null;
	private WebView webview=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privacy);
		
		FrameLayout outerFrameLayout = (FrameLayout) findViewById(R.id.outerFrameLayout);

        
		ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView_privacy);
		// Adds Utilities.dpToPx(5) to the existing top padding and sets the bottom padding to
		// zero; left and right stay as in the layout.
		scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() 
				+ Utilities.dpToPx(5), scrollView.getPaddingRight(), 0);

		// Only the small and large display types pick a background here; for DISPLAYSIZE_NORMAL or
		// an empty displayType the layout's own background stays.
		if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL))
			outerFrameLayout
					.setBackgroundResource(R.drawable.background_red_320x480);
		
		if (Session.displayType.equals(Session.DISPLAYSIZE_LARGE))
			outerFrameLayout
					.setBackgroundResource(R.drawable.background_red_600x1024);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Main.isAppActive = true;


		getActionBar().setTitle(R.string.title_privacy);
		setMenuItemActive(MENU_PRIVACY_INDEX);

		tv = (TextView) findViewById(R.id.tv_head_privacy);
		tv.setTypeface(Session.headlineFont);


		webview = (WebView) findViewById(R.id.webkitWebView);

		// transparenter Hintergrund
		webview.setBackgroundColor(Color.TRANSPARENT);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUserAgentString(System.getProperty("http.agent"));
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setAllowFileAccess(true);

		try {
			String htmlText = Utilities.readFromAssets(this, "privacy.html");

			// With the asset folder as base URL, relative links and images in privacy.html resolve
			// against the app's assets. If reading the file fails, the exception is only printed
			// and the WebView stays empty.
			String defaultUrl="file:///android_asset/";
			String mimeType="text/html";
			String encoding = "utf-8";
			webview.loadDataWithBaseURL(defaultUrl, htmlText, mimeType, encoding, null);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
