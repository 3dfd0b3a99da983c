/*
 * Shows a portrait screen of videos read from the local Videos table: the first row becomes a
 * tappable header sized from the screen width, and the remaining rows fill a two-column grid. On
 * create and on the refresh action, updateVideolist runs Session.Util.update_VideoList on a
 * background thread, then a Handler on the main thread clears datasource and rebuilds the list
 * through createVideolist and getData. The grid also calls createVideolist itself when its
 * listener reports readyToDisposeItems. Tapping the header opens that row's link with an
 * ACTION_VIEW intent, but only when the device is online.
 */
package torletra.fci;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import thirdparty.hfgridview.HFGridView;

public class VideoList extends BaseActivity
{
	private HFGridView gridView;

    /**
     * Shared by getData, which appends rows to it, and by the adapter, which shows it; the refresh
     * Handler clears it before each rebuild.
     */
    final ArrayList<HashMap<String, String>> datasource = new ArrayList<HashMap<String, String>>();

    /**
     * Screen width less two grid spacings is divided by this to get the header height.
     */
    public static final double IMG_ASPECT_RATIO = 1.4;

    private static final int MENU_VIDEO_INDEX = 8;
    /**
     * Holds the last row map built by getData; the refresh Handler clears it.
     */
    private HashMap<String, String> map = null;
    
    private VideoAdapter mAdapter;
    /**
     * The current header view, kept so getData can remove it before adding a new one; without
     * that, each rebuild would stack another header above the grid.
     */
    View videoHeader;

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        changeLayout();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Main.isAppActive=true;
        
        // The rebuild itself runs later through the Handler, once onCreate has returned, so
        // gridView is assigned below before it is used.
        updateVideolist();
        getActionBar().setTitle(R.string.title_video);
        setMenuItemActive(MENU_VIDEO_INDEX);

        gridView = (HFGridView) findViewById(R.id.gridView);
        gridView.setNumColumns(2);

        gridView.setHorizontalSpacing(Utilities.dpToPx(10));
        gridView.setVerticalSpacing(Utilities.dpToPx(10));

        gridView.setListener(new HFGridView.HFGridViewListener()
        {
			@Override
			public void readyToDisposeItems() {
				createVideolist();
			}
        });
    }

    private void createVideolist()
    {
    	getData();
        // A new adapter is built over the same datasource list each time, replacing any earlier
        // one.
        mAdapter = new VideoAdapter(this, R.layout.video_items, datasource);
        this.gridView.setAdapter(this.mAdapter);
	}

    private void getData()
    {
		// Only columns 2, 3 and 4 are copied into the row maps, as title, link and image.
		Cursor c = Session.db.rawQuery("SELECT pk, videoId, title, link, image, thumb, tstamp FROM Videos", null);
		// On an empty table moveToFirst is false, so datasource stays empty and no header is
		// added.
		if(c.moveToFirst())
		{
			do
			{
				map = new HashMap<String, String>();
				map.put("title", c.getString(2));
				map.put("link", c.getString(3));
				map.put("image", c.getString(4));
				datasource.add(map);
			}
			while(c.moveToNext());
		}
		c.close();
		if(datasource.size() > 0)
		{
            // The first video is shown as header, the rest in the grid
            if(videoHeader != null)
                this.gridView.removeHeaderView(videoHeader);
			// The first row becomes the header and is then removed from datasource so it does not
			// appear in the grid as well; for example, 5 rows give one header and 4 grid cells.
			final View header = getHeader(datasource.get(0));
			this.gridView.addHeaderView(header);
			datasource.remove(0);
		}
	}

    private View getHeader(final HashMap<String, String> dataMap)
    {
        LayoutInflater inflater = getLayoutInflater();
        videoHeader = inflater.inflate(R.layout.header_videos, null);

        try
        {
            if(this.videoHeader != null)
            {
                FrameLayout headerBig = (FrameLayout)this.videoHeader.findViewById(R.id.headerLayout);
                int width = baseDisplaymetrics.widthPixels;
                // Example: width 1080 px and spacing 30 px give (1080 - 60) / 1.4 = 728.57,
                // truncated to a header height of 728 px.
                int itemWidth = (int)((width - (gridView.getHorizontalSpacing()*2)) / IMG_ASPECT_RATIO);
                headerBig.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        TypedValue tv = new TypedValue();
        // The dimension is read as a plain float and applied below as a size in dip units.
        getResources().getValue(R.dimen.newsTitleSize, tv, true);
        float titleSize = tv.getFloat();

        TextView title = (TextView)this.videoHeader.findViewById(R.id.tvItemTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        final ImageView imageView = (ImageView) this.videoHeader.findViewById(R.id.news_image_view);
        title.setText(dataMap.get("title"));
        try
        {
            String imgUrl = dataMap.get("image");
            // A null or empty image URL shows the placeholder directly instead of asking Picasso
            // to load it.
            if(Utilities.stringIsNotNullOrEmpty(imgUrl))
                Picasso.with(this).load(imgUrl).centerCrop().fit().placeholder(R.drawable.placeholder_pic).into(imageView);
            else
                imageView.setImageResource(R.drawable.placeholder_pic);
        }
        catch (Exception e)
        {
        }

        this.videoHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the device is offline, the no-internet dialog is shown instead of opening
                // the link.
                if(Session.Util.checkOnlineState(VideoList.this))
                {
                    if(Session.Util.checkOnlineState(VideoList.this))
                    {
                        try
                        {
                            String url = dataMap.get("link");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Any exception from parsing or launching, such as no app being able
                            // to handle the URI, is caught and ignored, so the tap does nothing.
                            VideoList.this.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    else
                    {
                        Session.Util.Dialog(VideoList.this, "", getString(R.string.noInternetText), 0).show();
                    }
                }
                else
                {
                    Session.Util.Dialog(VideoList.this, "", getString(R.string.noInternetText), 0).show();
                }
            }
        });

        return this.videoHeader;
    }

    private void changeLayout()
    {
        setContentView(R.layout.videolist);

        RelativeLayout lo = (RelativeLayout)findViewById(R.id.outerFrameLayout);
        HFGridView listView = (HFGridView)findViewById(R.id.gridView);
        // Only the bottom padding is changed, to 5 dp; the other three sides keep their layout
        // values.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), Utilities.dpToPx(5));

        // Only the small and large display types get a background here; any other type keeps the
        // layout default.
        if(Session.displayType.equals(Session.DISPLAYSIZE_SMALL))
        {
            lo.setBackgroundResource(R.drawable.background_red_320x480);
        }
        if(Session.displayType.equals(Session.DISPLAYSIZE_LARGE))
        {
            lo.setBackgroundResource(R.drawable.background_red_600x1024);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // If the nav drawer is open, hide action items related to the content view
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // The refresh action is hidden while the drawer is open.
        menu.findItem(R.id.action_refresh).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle handles its own icon first, so that icon never reaches the switch.
        if (mDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        switch(item.getItemId())
        {
            case R.id.action_refresh:
                updateVideolist();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
                
    }

    private void updateVideolist()
    {
    	if(Session.Util.checkOnlineState(VideoList.this))
    	{
    		// The indeterminate dialog stays up until the Handler dismisses it after the rebuild.
    		final ProgressDialog dialog = ProgressDialog.show(VideoList.this, "", getString(R.string.refresh_message), true);
    		// A Handler created here is bound to the main thread, so handleMessage can touch views
    		// after the worker thread finishes.
    		final Handler handler = new Handler()
    		{
    			@Override
    			public void handleMessage(Message msg)
    			{
    				// Old entries are cleared before the rebuild, because getData appends to
    				// datasource.
    				datasource.clear();
    				if(map!=null)
    					map.clear();
    				createVideolist();
    				if(dialog != null && dialog.isShowing())
    					dialog.dismiss();
    			}
    		};

    		new Thread()
    		{
    			public void run()
    			{
    				// The table update runs off the main thread, and the empty message then hands
    				// control back to the Handler.
    				Session.Util.update_VideoList();
    				handler.sendEmptyMessage(0);
    			}
    		}.start();
    	}
    	else
    	{
    		// When the device is offline nothing is fetched, and the grid shows whatever the table
    		// already holds once its listener fires.
    		Session.Util.Dialog(VideoList.this, "", getString(R.string.noInternetText), 0).show();
    	}
    }
}
