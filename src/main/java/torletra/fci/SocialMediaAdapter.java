/*
 * Builds one row per SocialMediaItem: a source icon picked by name, an optional image loaded with
 * Picasso, the author, and the message rendered from HTML. A tap on the header opens the item's
 * link. Each call inflates a fresh row and never reuses convertView.
 */
package torletra.fci;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

//==============================================================
// --------- Social Media
//==============================================================
public class SocialMediaAdapter extends ArrayAdapter<SocialMediaItem> {
	Activity activity;
	int resource;
	/**
	 * The list also given to ArrayAdapter; getView reads items from it by position.
	 */
	List<SocialMediaItem> datas;

	public SocialMediaAdapter(Activity activity, int resource, List<SocialMediaItem> data) {
		super(activity, resource, data);
		this.activity = activity;
		this.resource = resource;
		this.datas = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// attachToRoot false leaves adding the row to the ListView.
		View row = activity.getLayoutInflater().inflate(resource, parent,
				false);

		DealHolder holder = new DealHolder();
		holder.sourceIcon = (ImageView) row.findViewById(R.id.sourceIcon);
		holder.socMediaIcon = (ImageView) row.findViewById(R.id.socMediaIcon);
		// Blank until Picasso fills it, or for good when the item has no image.
		holder.socMediaIcon.setImageResource(R.drawable.transparent_pixel);

        holder.tvAuthor = (TextView) row.findViewById(R.id.tvAuthor);
        holder.tvAuthor.setTypeface(Session.headlineFont);
        
        holder.tvMessage = (TextView) row.findViewById(R.id.tvMessage);
        holder.tvMessage.setTypeface(Session.robotoCondensedBold);
		
		try {

			// A failure inside this try leaves the row partly filled, but the row is still
			// returned.
			final SocialMediaItem socialMediaItem = datas.get(position);
			
			LinearLayout headerLayout = (LinearLayout)row.findViewById(R.id.socialMediaHeader);
			headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {					
					String link = socialMediaItem.getLink();
					// A tap does nothing without a link; a link no app can open is caught and
					// logged.
					if(Utilities.stringIsNotNullOrEmpty(link)){
						try{
							Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							activity.startActivity(websiteIntent);
						} catch (Exception e) {
							Log.d("SocialMediaAdapter.java", e.getMessage());
							e.printStackTrace();
						}
					}
				}
 
			});

			// sourceIcon
			String source = socialMediaItem.getSource();
			// Source is only set when non-empty in the XML; without one the row gets no icon.
			if("facebook".equalsIgnoreCase(source)){
				holder.sourceIcon.setImageResource(R.drawable.facebook_icon);
			} else if ("instagram".equalsIgnoreCase(source)){
				holder.sourceIcon.setImageResource(R.drawable.instagram_icon);
			} else if ("twitter".equalsIgnoreCase(source)){
				holder.sourceIcon.setImageResource(R.drawable.twitter_icon);
			}
			
			// Picture
            String picUrl = socialMediaItem.getImage();
			
			// Posts without an image also lose the separator line.
			if(Utilities.stringIsNotNullOrEmpty(picUrl)){				
	            Picasso.with(activity)
	            		.load(picUrl)
	            		.into(holder.socMediaIcon);	            
			} else {
				holder.socMediaIcon.setImageResource(R.drawable.transparent_pixel);
				View v = row.findViewById(R.id.separator_line);
				v.setVisibility(View.GONE);
			}

			// Author
			String author = socialMediaItem.getAuthor();			
			holder.tvAuthor.setText(author);
			
			// Message
			String message = socialMediaItem.getMessage();			
			holder.tvMessage.setText(Html.fromHtml(message));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}

	/**
	 * Created anew per getView call and not stored on the row, so it only groups the looked-up
	 * views.
	 */
	private class DealHolder {
		ImageView sourceIcon = null;
		ImageView socMediaIcon = null;
		
		TextView tvAuthor;
		TextView tvMessage;
	}
}
