/*
 * Shows a list of string maps as rows, each with a title and an image, and opens a row's link when
 * it is tapped. getView inflates a row only when no recycled view is passed in, keeps its views in
 * a NewsHolder stored as the view's plain tag, and stores the image and link under a keyed tag
 * that the click listener reads. Taps while offline show an alert instead.
 */
package torletra.fci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAdapter extends ArrayAdapter<HashMap<String, String>>
{

	Activity														activity;
	int																resource;
	/**
	 * The same list handed to the superclass; each map is read by the keys "title", "image" and
	 * "link".
	 */
	ArrayList<HashMap<String, String>>	datas;

	public VideoAdapter(Activity act, int resource, ArrayList<HashMap<String, String>> arr)
	{
		super(act, resource, arr);
		activity = act;
		this.resource = resource;
		datas = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NewsHolder holder = null;
		if(convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(resource, parent, false);

			holder = new NewsHolder();

			TypedValue value = new TypedValue();
			Resources res = activity.getResources();
			// The title size is read and applied only when a row is inflated, so recycled rows
			// keep it.
			res.getValue(R.dimen.newsTitleSize, value, true);
			float size = value.getFloat();

			holder.titleTv = convertView.findViewById(R.id.tvItemTitle);
			holder.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			holder.imageView = convertView.findViewById(R.id.news_image_view);

			convertView.setTag(holder);
		}
		else
			holder = (NewsHolder) convertView.getTag();

		// Set on every call, because a recycled view still shows the previous row's title.
		holder.titleTv.setText(datas.get(position).get("title"));

		try
		{
			String image = datas.get(position).get("image");

			// With no image URL the placeholder is set directly, so a recycled row does not keep
			// an older picture.
			if(Utilities.stringIsNotNullOrEmpty(image))
				Picasso.with(getContext()).load(image).centerCrop().fit().placeholder(R.drawable.placeholder_pic).into(holder.imageView);
			else
				holder.imageView.setImageResource(R.drawable.placeholder_pic);
		}
		catch(Exception ex)
		{}

		// Stored under a key so the holder tag stays available for recycled views
		convertView.setTag(R.id.news_image_view, datas.get(position).get("image") + "|" + datas.get(position).get("link"));

		// The listener reads the link from the view's tag at tap time, so it always matches the
		// row's current binding.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(Session.Util.checkOnlineState(activity) == true)
				{
					try
					{
						String tag = (String) v.getTag(R.id.news_image_view);

						// The tag holds "image|link"; the link is opened
						String[] urls = tag.split("\\|");
						// The link is the last part, also when the image URL holds a "|". A
						// failure here is swallowed and the click does nothing.
						String video = urls[urls.length - 1];

						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(video));
						activity.startActivity(i);
					}
					catch(Exception e)
					{}
				}
				else
				{
					AlertDialog alert = Session.Util.Dialog(activity, "",
							activity.getString(R.string.noInternetText), 0);
					alert.show();
				}

			}
		});

		return convertView;
	}

	static class NewsHolder
	{
		TextView	titleTv;
		ImageView	imageView;
	}
}
