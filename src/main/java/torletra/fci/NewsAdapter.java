/*
 * Turns a list of news entries, each a map of string keys to string values, into list rows showing
 * a title and a thumbnail, and opens NewsDetails with the entry's fields when a row is tapped
 * while online. getView inflates a row only when no recycled view is supplied, keeps its title and
 * image views in a NewsHolder stored as the view's tag, then binds the entry at the given
 * position. The same list object goes to ArrayAdapter and into datas, so rows and click handlers
 * read whatever that list holds at bind or tap time.
 */
package torletra.fci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

//====================================================================================
public class NewsAdapter extends ArrayAdapter<HashMap<String, String>> {

	/**
	 * Used to inflate rows, read resources, check connectivity, start the details screen and build
	 * the offline dialog.
	 */
	Activity activity;
	int resource;
	/**
	 * The list given to super as well; getView indexes it by position, and each map is read for
	 * the keys title, enclosure, description, news_link and content.
	 */
	ArrayList<HashMap<String,String>> datas;

	//----------------------------------------------------------------------------------------------------------
	public NewsAdapter( Activity activity, int resource, ArrayList<HashMap<String, String>> objects ) {
		super( activity, resource, objects );
		this.activity = activity;
		this.resource = resource;
		this.datas = objects;
	}

	//----------------------------------------------------------------------------------------------------------
	// Build a news list row and open the news details on click
	//----------------------------------------------------------------------------------------------------------
	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {

		NewsHolder holder;

		View view = convertView;

		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder saved
		// in their tag, so findViewById is not repeated while scrolling.
		if( view == null ) {
			
				view = activity.getLayoutInflater().inflate( resource, parent, false );

				holder = new NewsHolder();
				
				//---------------------------------
				// Get title font size (dp)
				//---------------------------------
				TypedValue outValue = new TypedValue();
				activity.getResources().getValue( R.dimen.newsTitleSize, outValue, true );
				// Read once per inflated row and applied in dp units below; recycled rows keep the
				// size already set on their title view.
				float fontSize = outValue.getFloat();
				//----------------------------------
				
				holder.titleTv = (TextView) view.findViewById( R.id.tvItemTitle );
				holder.titleTv.setTextSize( TypedValue.COMPLEX_UNIT_DIP, fontSize );

				holder.imageView = (ImageView) view.findViewById( R.id.news_image_view );
	
				// Every row reaching the else branch must have come through here first, since the
				// tag is cast back to NewsHolder there.
				view.setTag( holder );

		} else {

			holder = (NewsHolder) view.getTag();
		}

		//---------------------------------------
		// Get news data
		//---------------------------------------
		String title = datas.get( position ).get("title");
   		holder.titleTv.setText( title );

   		//---------------------------------------------------------
   		// Get thumbnail image if there's any
   		//---------------------------------------------------------
   		try { 
   			String enclosureLink = datas.get( position ).get("enclosure");

   			// Both branches overwrite the image, so a recycled row never keeps the thumbnail of
   			// the entry it showed before.
   			if( Utilities.stringIsNotNullOrEmpty( enclosureLink ) ) {

   				// fit scales the download to the view's measured size and centerCrop trims the
   				// overflow; the placeholder shows until loading finishes.
   				Picasso.with( getContext() )
   				.load( enclosureLink )
   				.centerCrop()
   				.fit()
   				.placeholder( R.drawable.placeholder_pic )
   				.into( holder.imageView );

   			} else {

   				holder.imageView.setImageResource( R.drawable.placeholder_pic );
   			}

   		} catch( Exception e ) { /*--- No image available ---*/ }
   		//---------------------------------------------------------


   		//------------------------------------------------------------------------------------------
   		// Add click event
   		//------------------------------------------------------------------------------------------ 
		view.setOnClickListener( new View.OnClickListener() {

			// A new listener is attached on every bind, replacing the one from the row's previous
			// position, and it captures the final position of this bind.
			@Override
			public void onClick( View view ) {

				// Connectivity is checked at tap time, so a row bound while online still shows the
				// offline dialog if the connection has since dropped.
				boolean online = Session.Util.checkOnlineState( activity );

				if( online ) {

					try {				

						Intent newsDetails = new Intent( activity, NewsDetails.class );
						// Extras are read from datas at tap time; a missing key puts a null extra.
						newsDetails.putExtra( "news_html_text",	( datas.get( position ).get("description") ) );
						newsDetails.putExtra( "news_enclosure", ( datas.get( position ).get("enclosure") ) );
						newsDetails.putExtra( "news_html_title", ( datas.get( position ).get("title") ) );
						newsDetails.putExtra( "news_html_link", ( datas.get( position ).get("news_link") ) );
						newsDetails.putExtra( "news_content_text", ( datas.get( position ).get("content") ) );
						activity.startActivity( newsDetails );

					} catch( Exception e ) { e.printStackTrace(); }

				} else {

					// Empty title and a single button that only dismisses the dialog.
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle("");
					alertDialog.setMessage(activity.getString(R.string.noInternetText));
					alertDialog.setButton( activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();                    
						}
					});
					alertDialog.show();
				}
			}
		});

		return view;
	}

	//----------------------------------------------------------------------------------------------------------
	// Convenience structure to hold news item content in list view
	//----------------------------------------------------------------------------------------------------------
	static class NewsHolder {
		TextView titleTv;
		ImageView imageView;
	}
	
	
}
