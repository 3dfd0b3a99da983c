/*
 * Binds a list of image URL strings to grid cells that each hold one ImageView. getView inflates a
 * cell only when no recycled view is given, keeping its ImageView in a PicHolder tag, then has
 * Picasso load the URL at that position or shows the placeholder when the URL is null or empty.
 */
package torletra.fci;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

//====================================================================================
      public class PicturesAdapter extends ArrayAdapter<String> {

		Activity activity;
		int resource;
		/**
		 * Same list as given to super, so getItem returns these strings, which the gallery's click
		 * handler casts back to String.
		 */
		List<String> datas;

		//----------------------------------------------------------------------------------------------------------
		public PicturesAdapter( Activity activity, int resource, List<String> objects ) {
			
			super( activity, resource, objects );
			this.activity = activity;
			this.resource = resource;
			this.datas = objects;
		  
		}	

		//----------------------------------------------------------------------------------------------------------
		// Build a gallery grid cell
		//----------------------------------------------------------------------------------------------------------
		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {

			PicHolder holder;

			View view = convertView;

			// Only new cells are inflated; recycled cells reuse the holder saved in their tag.
			if( view == null ) {
				
					view = activity.getLayoutInflater().inflate( resource, parent, false );

					holder = new PicHolder();
		
					holder.imageView = (ImageView) view.findViewById( R.id.gridImage );
		
					view.setTag( holder );

			} else {
				holder = (PicHolder) view.getTag();
			}

			//---------------------------------------------------------
	   		// Get drawable
	   		//---------------------------------------------------------
   			String imgLink = datas.get( position );
   			
   			// Either branch replaces the image, so a recycled cell never keeps its previous
   			// picture.
   			if( Utilities.stringIsNotNullOrEmpty( imgLink ) ) {
   				
   				// fit resizes the download to the cell's measured size; the placeholder shows
   				// until it arrives.
   				Picasso.with( getContext() )
   				.load( imgLink )
   				.fit()
   				.placeholder( R.drawable.placeholder_pic )
   				.into( holder.imageView );
   				
   			} else {
   				
   				holder.imageView.setImageResource( R.drawable.placeholder_pic );	
   			}
	   		//---------------------------------------------------------

	   		holder.imageView.setScaleType( ImageView.ScaleType.FIT_CENTER );
	   		
			// The scale type set just above applies to both the placeholder and the loaded
			// picture.
			return view;
		}

		//----------------------------------------------------------------------------------------------------------
		// Convenience structure to hold gallery item content in list view
		//----------------------------------------------------------------------------------------------------------
		static class PicHolder {
			ImageView imageView;
		}

	}
