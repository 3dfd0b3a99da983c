/*
 * Shows a grid of gallery pictures and opens a tapped picture in PictureFullscreenActivity.
 * onCreate builds the layout through changeLayout, locks portrait, marks the app active and, when
 * online, runs GalleryAT; offline it shows a no-internet dialog instead. GalleryAT shows a
 * progress dialog, fetches the image links through Session.Util.getGalleryImages off the UI
 * thread, then attaches a PicturesAdapter and a click listener to the grid. The progress dialog is
 * closed whether or not links came back.
 */
package torletra.fci;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.List;

//====================================================================================
public class PicturesGallery extends BaseActivity {
    
	//=====================================================================
	public static final String BIG_FOTO_URL = "big_foto_url_instagram";
	
	/**
	 * Passed to setMenuItemActive in onCreate to mark this screen's entry.
	 */
	private static final int MENU_INSTAGRAM_INDEX = 7;
	
	/**
	 * Static, so the last fetched list is shared by every instance and outlives this activity;
	 * doInBackground returns it unchanged when offline, which may be an earlier result or null.
	 */
	private static List<String> followgramLinks = null;
	private PicturesAdapter mAdapter = null;
	private GridView gridView = null;
    /**
     * Created lazily by GalleryAT and reused when it runs again in the same instance.
     */
    private ProgressDialog pd = null;
    
    //=====================================================================
    /*------------------------------------------------------------------
     * Change layout according to the device screen size
     *------------------------------------------------------------------*/
    private void changeLayout() {
    	
    	int newVerticalPadding = 0;
    	
    	// Content view is set before any lookup; gridView found here is what onPostExecute later
    	// fills.
    	setContentView( R.layout.pictures_gallery );

    	FrameLayout outerFL = (FrameLayout) findViewById( R.id.outerFrameLayout );
    	
    	gridView = (GridView) findViewById( R.id.gridView );
    	
    	// Turns 5 dp into pixels; that amount is added to the grid's existing top padding and
    	// replaces its bottom padding, while left and right stay as laid out.
    	newVerticalPadding = Utilities.dpToPx( 5 );  // Set GridView top and bottom paddings
    	int topPadding = gridView.getPaddingTop();
    	gridView.setPadding( gridView.getPaddingLeft(), topPadding + newVerticalPadding,
                             gridView.getPaddingRight(), newVerticalPadding );
        
        //----------------------------
        // set image resource
        //---------------------------- 
        if( Session.displayType.equals(Session.DISPLAYSIZE_SMALL) )   { outerFL.setBackgroundResource( R.drawable.background_red_320x480 ); }
        // Only these two display types swap the background; any other value keeps the layout's
        // default.
        if( Session.displayType.equals(Session.DISPLAYSIZE_LARGE) )  { outerFL.setBackgroundResource( R.drawable.background_red_600x1024 ); }
        //----------------------------
    	
    }
    
    //=====================================================================
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
	
		// Must run before GalleryAT starts so gridView is set when onPostExecute uses it.
		changeLayout();
		
    	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ); // fix orientation to portrait
    	Main.isAppActive = true;	
    	//---------------------------------------------------------------
    	
    	getActionBar().setTitle( R.string.title_picture ); 	
    	setMenuItemActive( MENU_INSTAGRAM_INDEX );	
    
    	//---------------------
    	// Get gallery images
    	//---------------------
    		   	
    	boolean isOnline = Session.Util.checkOnlineState( this );
    	
    	// Connectivity is checked here and again in onPreExecute and doInBackground, since it can
    	// change between these steps.
    	if( isOnline ) {	
    		
    		GalleryAT gdAT = new GalleryAT();
    		gdAT.execute();
    		
    	} else {
    		
			Session.Util.Dialog( this, "", getString( R.string.noInternetText ), 0 ).show();
    	}
	
	}

    //====================================================================================
 	public class GalleryAT extends AsyncTask<String, String, List<String>> {
			
	   @Override
       protected void onPreExecute() {
		 
		 super.onPreExecute();
        
		 boolean isOnline = Session.Util.checkOnlineState( PicturesGallery.this );
     	
	     // The dialog is shown only when a fetch is going to happen.
	     if( isOnline ) {
        
         // Reuses the dialog from an earlier run in this instance instead of creating another.
         if( pd == null ) {
            pd = ProgressDialog.show( PicturesGallery.this, "", getString( R.string.refresh_message ), true );
	     } else {
		    pd.show();
	     }
        
         }
        
       
	   }// end protected void onPreExecute()

       @Override
       protected List<String> doInBackground( String... params ) {
       
            boolean isOnline = Session.Util.checkOnlineState( PicturesGallery.this );
        	
    	    // If the connection dropped after onPreExecute, no fetch is made and the previous
    	    // static list is returned.
    	    if( isOnline ) {
           
               //---------------------------------
               // Get gallery image links
               //---------------------------------
               followgramLinks = Session.Util.getGalleryImages(PicturesGallery.this);
               //---------------------------------
               
            }

            // Handed to onPostExecute, whose parameter of the same name shadows the static field.
            return followgramLinks;
       
       }

       @Override
       protected void onPostExecute( List<String> followgramLinks ) {
           
		   super.onPostExecute( followgramLinks );

		   // A null or empty result leaves the grid without an adapter and only closes the dialog.
		   if( followgramLinks != null && !followgramLinks.isEmpty() ) {
			      
				//----------------------------------------------------------
		    	// Set GridView adapter to display pictures
		    	mAdapter = new PicturesAdapter( PicturesGallery.this, R.layout.gallery_item, followgramLinks );
		    	gridView.setAdapter( mAdapter );
		    	//----------------------------------------------------------
			      
				//----------------------------------
				// Set click listener to open big foto
				//----------------------------------
				gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
							
							try {
								    
								   // getItem returns the URL string the adapter holds at the
								   // tapped position.
								   String foto_url = (String) parent.getAdapter().getItem( position );
									
								   if( Utilities.stringIsNotNullOrEmpty( foto_url ) ) {
									   Intent intent = new Intent( PicturesGallery.this, PictureFullscreenActivity.class );
									   intent.putExtra( BIG_FOTO_URL, foto_url );
									   startActivity( intent );
								   }
								   
							} catch( Exception e ) { e.printStackTrace(); }
						}
			    });
				
				// Closed after the adapter and listener are set, so the dialog covers the whole
				// setup.
				try {
					if( pd != null && pd.isShowing() ) {
						pd.dismiss();
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
		  
		   } else {
		    
			   try {
					if( pd != null && pd.isShowing() ) {
						pd.dismiss();
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
		   }
		 
         }

	} // end public class GalleryAT extends AsyncTask<String, String, List<String>>
 	//======================

}// end of--- public class PicturesGallery extends BaseActivity ---
