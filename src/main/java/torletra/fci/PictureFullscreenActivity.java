/*
 * Shows one picture full screen with pinch zoom, taking its URL from the launching Intent under
 * PicturesGallery.BIG_FOTO_URL. onCreate replaces the action bar's title and logo with a centered
 * custom view, wraps the image view in a PhotoViewAttacher, then starts an asynchronous Picasso
 * load while a progress dialog is shown. The Picasso callback closes the dialog on either outcome
 * and, on success, refreshes the attacher so zooming matches the loaded image. The back menu item
 * finishes the activity.
 */
package torletra.fci;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureFullscreenActivity extends Activity {

	//=====================================================================
	private PhotoViewAttacher mAttacher = null;
	private ProgressDialog asyncProgressDialog = null;

	//=====================================================================
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

	    
		//---------------
		// Set action bar
		//---------------
		ActionBar bar = getActionBar();

		// Hiding home and title and using a transparent logo leaves only the custom view visible
		// in the bar.
		bar.setDisplayShowHomeEnabled( false );
        bar.setLogo(R.drawable.transparent_pixel);
        bar.setDisplayShowTitleEnabled( false ) ;
        
        LayoutInflater inflater = LayoutInflater.from( this );
        // Inflated with a null root; its sizing comes from the ActionBar.LayoutParams below: wrap
        // width, full height, centered.
        View customNav = inflater.inflate(R.layout.custom_actionbar, null);

        // Assign the view to a actionbar
        ActionBar.LayoutParams params = new ActionBar.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT,
	                                                                ActionBar.LayoutParams.MATCH_PARENT,
	                                                                Gravity.CENTER );
        
        bar.setCustomView( customNav, params );
        bar.setDisplayShowCustomEnabled( true );
        
        //-------------------------------------
        // Set view layout for the fullscreen
        //------------------------------------
		setContentView( R.layout.picture_fullscreen );

        ImageView iv = (ImageView) findViewById( R.id.full_image_view );

        // Must follow setContentView, since it wraps the view found there; the field keeps it for
        // the update calls in the callback.
        mAttacher = new PhotoViewAttacher( iv );

        // Limits zooming to a scale of 2.0.
        mAttacher.setMaximumScale( 2.0f );
    	//--------------------------------------------------------------------------------
       
        //-------------------------------------------------------
        // Set image view content
        //------------------------------------------------------- 
        if( getIntent().hasExtra( PicturesGallery.BIG_FOTO_URL ) ) {
          
        	String url = getIntent().getExtras().getString( PicturesGallery.BIG_FOTO_URL );
            
        	// A missing or empty URL leaves the image view blank and shows no progress dialog.
        	if( Utilities.stringIsNotNullOrEmpty( url ) ) {
        			
        		// Creates the dialog on first use and shows the existing one otherwise.
        		if( asyncProgressDialog == null ) {
            		asyncProgressDialog = ProgressDialog.show( PictureFullscreenActivity.this,
                                                               "",
            		                                           getString( R.string.loading_picture ) );
            	} else {
            		asyncProgressDialog.show();
            	}
        		
				Picasso.with( PictureFullscreenActivity.this )
					.load( url )
					.into( iv, new Callback() {

		    			   @Override
			               public void onSuccess() {

				        		// Recomputes the attacher's display for the newly set drawable;
				        		// the finally block repeats it so it runs even if dismissing the
				        		// dialog throws.
				        		mAttacher.update();
								try {
									if( asyncProgressDialog.isShowing() && asyncProgressDialog != null ) {
										asyncProgressDialog.dismiss();
									}
								} catch( Exception e ) {

									e.printStackTrace();

								} finally {
									mAttacher.update();
								}			    				
			               }

			               @Override
			               public void onError() {

								// On a failed load only the dialog is closed; the image view stays
								// empty.
								try {
									if( asyncProgressDialog.isShowing() && asyncProgressDialog != null ) {
										asyncProgressDialog.dismiss();
									}
								} catch( Exception e ) {
									e.printStackTrace();
								}
			               }
		           });
            
            } // end if( Utilities.stringIsNotNullOrEmpty( url ) ) 

        } // end if( getIntent().hasExtra( PicturesGallery.BIG_FOTO_URL ) )
        //--------------------------------------------------------

	}
	//====================================================================================

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
    
		MenuInflater inflater = getMenuInflater();
    	inflater.inflate( R.menu.back_menu, menu );
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		switch( item.getItemId() ) {

			// Closes this screen and returns to whatever launched it; other items fall through to
			// the default handling.
			case R.id.action_back:
				
				finish();
				return true;
		}
		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A picture still loading leaves its dialog open
		if( asyncProgressDialog != null && asyncProgressDialog.isShowing() ) {
			asyncProgressDialog.dismiss();
		}
	}
	
}
