/*
 * Shows, in portrait, the page whose URL arrives in the "link" intent extra. It loads the page in
 * linksWebView with JavaScript and built-in zoom controls enabled, starting zoomed out to 25
 * percent. The "menu_item" extra, default 3, goes to setMenuItemActive.
 */
package torletra.fci;

import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class GameInfoWebview extends BaseActivity {

	SQLiteDatabase db = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameinfo_webview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Main.isAppActive=true;
		
		getActionBar().setTitle(R.string.title_webview);
		
		setMenuItemActive(getIntent().getIntExtra("menu_item", 3));
		
		WebView wv = (WebView)findViewById(R.id.linksWebView);
		wv.getSettings().setJavaScriptEnabled(true); 
		wv.getSettings().setBuiltInZoomControls(true);
		wv.setInitialScale(25);
		wv.loadUrl(getIntent().getStringExtra("link"));
		
		// A WebViewClient with no overrides still keeps followed links inside this WebView instead
		// of handing them to a browser app.
		wv.setWebViewClient(new WebViewClient(){
        });
		
		final Button btnMapTop = (Button) findViewById(R.id.btnMapTop);
		btnMapTop.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
	        }
		});
		
	}
		
}
