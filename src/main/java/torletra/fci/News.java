/*
 * Shows club news as a two-column grid, with the first story moved out into a large header.
 * onCreate reads the system language and calls updateNews. When online, updateNews runs
 * Session.Util.update_News on a background thread, then sends a message to a Handler on the main
 * thread. That handler rebuilds the list through createList and fillDatasourceFromDB, and opens a
 * story directly if the intent carries a guid under NEWS_ID_EXTRAS_NAME. The grid's
 * readyToDisposeItems callback also fills the grid from stored rows. The options menu either
 * refreshes the feed or, on a non-German system, toggles the feed language.
 */
package torletra.fci;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import thirdparty.hfgridview.HFGridView;

public class News extends BaseActivity {
    /**
     * Intent extra that holds a news guid. The matching story opens in NewsDetails after the next
     * update, and the extra is then removed.
     */
    public static final String NEWS_ID_EXTRAS_NAME = "news_id_detail";
    /**
     * Width-to-height ratio of the header; for example, a 700-pixel-wide header gets 700 / 1.4 =
     * 500 pixels of height.
     */
    public static final double IMG_ASPECT_RATIO = 1.4;
    /**
     * Extra key for the full story content given to NewsDetails; the guid path in updateNews
     * writes the same key as a literal.
     */
    public static final String NEWS_CONTENT = "news_content_text";
    private static final int MENU_NEWS_INDEX = 1;
    /**
     * Header most recently inflated by getHeader. It is removed from the grid before a new header
     * is added, so repeated loads keep one header.
     */
    View headerNews;
    /**
     * One map per story, with keys title, description, guid, enclosure, news_link and content.
     * Once the header is built, the first story is removed from this list.
     */
    ArrayList<HashMap<String, String>> datasource = new ArrayList<HashMap<String, String>>();
    AlertDialog dialog = null;
    private HFGridView gridView;
    private NewsAdapter mAdapter;
    /**
     * Language code passed to update_News. It starts as "de", is replaced by the system language
     * in onCreate, and is toggled by the language menu item.
     */
    private String language = "de";

    /**
     * Sets the content view, sets the grid's bottom padding to 5 dp while keeping its other
     * padding, and changes the background only for the small and large display types.
     */
    private void changeLayout() {
        setContentView(R.layout.news);

        FrameLayout fl = (FrameLayout) findViewById(R.id.outerFrameLayout);

        // This local lookup is separate from the gridView field, which onCreate assigns later.
        HFGridView gridView = (HFGridView) findViewById(R.id.gridView);
        gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), Utilities.dpToPx(5));

        if (Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
            fl.setBackgroundResource(R.drawable.background_red_320x480);
        }

        if (Session.displayType.equals(Session.DISPLAYSIZE_LARGE)) {
            fl.setBackgroundResource(R.drawable.background_red_600x1024);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeLayout();

        Main.isAppActive = true;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // get the current language
        language = Resources.getSystem().getConfiguration().locale.getLanguage();
        Log.d("Sprache", language);

        // und neuladen
        updateNews();

        // The title is set after updateNews has started, because the Handler's results reach the
        // views only after onCreate returns.
        getActionBar().setTitle(R.string.title_news);

        setMenuItemActive(MENU_NEWS_INDEX);

        // The field is assigned here, after updateNews has started. This still works because
        // createList, which uses gridView, runs in handleMessage on the main thread, and that can
        // only happen after onCreate returns.
        gridView = (HFGridView) findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(Utilities.dpToPx(10));
        gridView.setVerticalSpacing(Utilities.dpToPx(10));

        // Each time the HFGridView listener calls readyToDisposeItems, stored stories are appended
        // to datasource and a new adapter replaces the previous one.
        gridView.setListener(new HFGridView.HFGridViewListener() {
            @Override
            public void readyToDisposeItems() {
                fillDatasourceFromDB();
                mAdapter = new NewsAdapter(News.this, R.layout.news_items, datasource);
                gridView.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Appends every stored story, in Vereinsnews_ID order, to datasource without clearing it;
     * createList does the clearing. It then turns the first story into the grid header and drops
     * it from the list. Errors are printed, and any rows already appended stay.
     */
    public void fillDatasourceFromDB() {
        try {
            // Get details from database

            final Cursor selData = Session.db.rawQuery("SELECT title, description, guid, picture_url, link, content FROM Vereinsnews ORDER BY Vereinsnews_ID ASC", null);

            if (selData.moveToFirst()) {
                do {
                    HashMap<String, String> datasourceItem = new HashMap<String, String>();

                    // Two spaces and ">>" are appended to the title, so "Kickoff" becomes "Kickoff
                    // >>".
                    datasourceItem.put("title", String.format("%s  %s", selData.getString(0), ">>"));

                    String pureText = selData.getString(1);

                    datasourceItem.put("description", pureText);
                    datasourceItem.put("guid", selData.getString(2));
                    // picture_url is stored under the key enclosure, which getHeader and the
                    // detail intent read.
                    datasourceItem.put("enclosure", selData.getString(3));
                    datasourceItem.put("news_link", selData.getString(4));
                    datasourceItem.put("content", selData.getString(5));

                    datasource.add(datasourceItem);
                }
                while (selData.moveToNext());
            }
            selData.close();

            // With no stories, the previous header stays on the grid and nothing is removed.
            if(datasource.size() > 0)
            {
                // The old header is removed before the new one is added, so a refresh does not
                // stack headers.
                gridView.removeHeaderView(headerNews);

                // Header is first
                View header = getHeader(datasource.get(0));

                gridView.addHeaderView(header);

                // remove data used for header
                datasource.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a new header for the given story, stores it in headerNews and returns it. The
     * header has a size based on the screen width, a title, an image loaded by Picasso, and a tap
     * handler that opens NewsDetails.
     */
    private View getHeader(final HashMap<String, String> map) {

        headerNews = getLayoutInflater().inflate(R.layout.header_news, null);

        try {
            if (headerNews != null) {
                FrameLayout fl = (FrameLayout) headerNews.findViewById(R.id.headerLayout);

                // header height derived from the display width and a fixed aspect ratio
                int itemWidth = baseDisplaymetrics.widthPixels - gridView.getHorizontalSpacing() * 2;
                // For example, a 1080-pixel display with 30-pixel spacing gives 1080 - 60 = 1020
                // for the width, and 1020 / 1.4 = 728.57 truncates to a height of 728.
                int itemHeight = (int) (itemWidth / IMG_ASPECT_RATIO);

                // The width fills the parent; only the height comes from the aspect ratio.
                fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TypedValue val = new TypedValue();
        // newsTitleSize is read as a float and applied to the headline in dip units.
        News.this.getResources().getValue(R.dimen.newsTitleSize, val, true);

        float titleSize = val.getFloat();

        TextView headline = ((TextView) headerNews.findViewById(R.id.tvItemTitle));
        headline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);

        ImageView ivNewsImage = (ImageView) headerNews.findViewById(R.id.news_image_view);

        headline.setText(map.get("title"));

        try {
            String strImageUrl = map.get("enclosure");

            // Without a URL, the placeholder is set directly. With one, Picasso shows the
            // placeholder until the download finishes, then centre-crops the image to the view's
            // size.
            if (Utilities.stringIsNotNullOrEmpty(strImageUrl)) {
                Picasso.with(News.this).load(strImageUrl).centerCrop().fit()
                        .placeholder(R.drawable.placeholder_pic)
                        .into(ivNewsImage);
            } else {
                ivNewsImage.setImageResource(R.drawable.placeholder_pic);
            }
        } catch (Exception e) {

        }

        headerNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Test internetconnection
                if (Session.Util.checkOnlineState(News.this)) {

                    try {
                        // Laden
                        Intent details = new Intent(News.this, NewsDetails.class);
                        // Same extra keys as the guid path in updateNews, so NewsDetails receives
                        // the same fields either way.
                        details.putExtra("news_html_text", map.get("description"));
                        details.putExtra("news_enclosure", map.get("enclosure"));
                        details.putExtra("news_html_title", map.get("title"));
                        details.putExtra("news_html_link", map.get("news_link"));

                        String newsContent = map.get("content");

                        details.putExtra(NEWS_CONTENT, newsContent);
                        startActivity(details);
                    } catch (Exception e) {
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(News.this).create();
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

        return headerNews;
    }

    // Aktivieren der Options Menus
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // Only a system language of "de" gets the refresh menu; any other language gets the
        // language menu.
        if (language.equals("de")) {
            // Inflate the refresh menu
            menuInflater.inflate(R.menu.refresh_menu, menu);
        } else {
            // show menu for switching language
            menuInflater.inflate(R.menu.language_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // Both menus are expected to contain action_refresh, which is hidden while the drawer is
        // open.
        menu.findItem(R.id.action_refresh).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.action_refresh:
                updateNews();
                return true;
            case R.id.action_language:
                Log.d("Sprache", "switch news language");

                // Toggles between de and en; any other code, such as "fr", becomes "de".
                if (language.equals("de")) {
                    language = "en";
                } else {
                    language = "de";
                }

                // The stored time is that of the other language's load: forget it, so the new
                // language's feed is loaded whatever its date.
                Session.db.execSQL("delete from VereinsnewsA");
                // Reloads the feed in the newly chosen language through the same online and
                // Handler path as a refresh.
                updateNews();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When offline, shows an alert and leaves the data unchanged. When online, shows a progress
     * dialog that cannot be cancelled, downloads on a new thread, and lets the Handler rebuild the
     * list, dismiss the dialog and open any pending guid.
     */
    private void updateNews() {
        // Test internetconnection
        if (Session.Util.checkOnlineState(this)) {
            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.refresh_message), true);

            // new Handler() binds to the looper of the thread that creates it, here the main
            // thread, so handleMessage may change views.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    createList();

                    // The dialog is dismissed only if it is still showing when the message
                    // arrives.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Prüfen, ob ein GoTo auf News definiert ist
                    try {
                        if (getIntent().hasExtra(NEWS_ID_EXTRAS_NAME)) {
                            String guid = getIntent().getExtras().getString(NEWS_ID_EXTRAS_NAME, "");

                            // An empty guid is ignored; a guid with no stored story opens nothing.
                            if (Utilities.stringIsNotNullOrEmpty(guid)) {
                                // id from headline for details
                                final Cursor news = Session.db.rawQuery("SELECT description, picture_url, title, link, content FROM Vereinsnews WHERE guid = ?", new String[] { guid });

                                if (news.moveToFirst()) {
                                    Intent details = new Intent(News.this, NewsDetails.class);
                                    details.putExtra("news_html_text", news.getString(0));
                                    details.putExtra("news_enclosure", news.getString(1));
                                    details.putExtra("news_html_title", news.getString(2));
                                    details.putExtra("news_html_link", news.getString(3));

                                    String newsContent = news.getString(4);

                                    details.putExtra("news_content_text", newsContent);
                                    startActivity(details);
                                }
                                news.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // to avoid every time the post will be openend in newsdetails clean up extra
                        getIntent().removeExtra(NEWS_ID_EXTRAS_NAME);
                    }
                }
            };

            // The thread only updates the database; all view work waits for the empty message sent
            // to the handler.
            new Thread() {
                @Override
                public void run() {
                    // Nun den Datenbank-Update
                    Session.Util.update_News(language);
                    handler.sendEmptyMessage(0);
                }
            }.start();
        } else {
            // Offline: only an alert is shown, and the grid keeps whatever it already holds.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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

    /**
     * Clears datasource before refilling it, so a refresh replaces the list instead of appending
     * to it, and sets a new adapter each time.
     */
    private void createList() {
        datasource.clear();

        fillDatasourceFromDB();

        mAdapter = new NewsAdapter(this, R.layout.news_items, datasource);
        gridView.setAdapter(mAdapter);
    }
}
