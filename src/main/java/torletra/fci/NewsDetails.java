/*
 * Opens as a drawer screen with the News entry marked, then fills the headline, picture and body
 * from the extras of the launching intent. The title and link are kept in fields because the share
 * action in onOptionsItemSelected still needs them after onCreate has returned. No network or feed
 * access happens here; everything comes from the extras.
 */
package torletra.fci;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows one news item as News and NewsAdapter send it: the title, the enclosure picture and the
 * item's content, or its description when it has no content. The share item sends title and
 * link.
 */
public class NewsDetails extends BaseActivity {
	/**
	 * Position of News in the drawer list, the same index at which BaseActivity maps to
	 * News.class.
	 */
	private static final int MENU_NEWS_INDEX = 1;

	private String title;
	private String link;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setMenuItemActive and every findViewById, since BaseActivity's override
		// creates mDrawerList and inflates news_details into the content frame.
		setContentView(R.layout.news_details);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Main.isAppActive = true;

		getActionBar().setTitle(R.string.title_news);
		setMenuItemActive(MENU_NEWS_INDEX);

		Intent intent = getIntent();
		title = intent.getStringExtra("news_html_title");
		link = intent.getStringExtra("news_html_link");

		TextView headline = (TextView) findViewById(R.id.headline);
		headline.setTypeface(Session.headlineFont);
		headline.setText(title);

		ImageView image = (ImageView) findViewById(R.id.news_image_view);
		String enclosure = intent.getStringExtra("news_enclosure");
		// Picasso is only asked to load when there is a URL; otherwise the placeholder is set
		// directly.
		if (Utilities.stringIsNotNullOrEmpty(enclosure)) {
			Picasso.with(this).load(enclosure).placeholder(R.drawable.placeholder_pic).into(image);
		} else {
			image.setImageResource(R.drawable.placeholder_pic);
		}

		// The content extra wins; a null or empty value falls back to news_html_text.
		String content = intent.getStringExtra(News.NEWS_CONTENT);
		if (!Utilities.stringIsNotNullOrEmpty(content)) {
			content = intent.getStringExtra("news_html_text");
		}
		TextView text = (TextView) findViewById(R.id.text);
		text.setTypeface(Session.robotoCondensedRegular);
		// When both extras are missing, an empty string is passed in place of null, leaving the
		// body blank.
		text.setText(Html.fromHtml(content == null ? "" : content));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.news_detail_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle sees the item first, so the home icon opens or closes the drawer
		// instead of reaching the share check.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (item.getItemId() == R.id.action_share) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			share.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
			startActivity(Intent.createChooser(share, getString(R.string.share_content)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
