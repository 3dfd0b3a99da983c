/*
 * Fills one row view per AppointmentDTO with its date, title and venue, using typefaces kept in
 * Session. Tapping the row's header opens the item's link through an ACTION_VIEW intent. When
 * street, zip and city are all present, the venue text is also linked to a map search for that
 * address.
 */
package torletra.fci;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

public class AppointmentAdapter extends ArrayAdapter<AppointmentDTO> {

	Activity activity;
	int          resource;
	List<AppointmentDTO> datas;

	public AppointmentAdapter(Activity activity, int resource, List<AppointmentDTO> objects) {
		super(activity, resource, objects);
		this.activity = activity;
		this.resource = resource;
		this.datas    = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// attachToRoot is false, so the list view adds the returned row itself.
		View v = inflater.inflate(resource, parent, false);

		DealHolder holder = new DealHolder();
		holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
		holder.tvDate.setTypeface(Session.headlineFont);
		holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		holder.tvTitle.setTypeface(Session.robotoCondensedBold);
		holder.tvVenue = (TextView) v.findViewById(R.id.tvVenue);
		holder.tvVenue.setTypeface(Session.robotoCondensedBold);

		// Any exception while binding the item is printed, and the row is still returned with
		// whatever was already set.
		try {
			final AppointmentDTO appointmentsItem = datas.get(position);
			LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.header);
			// The listener keeps the final item. A null or empty link does nothing, and a failed
			// startActivity is only logged.
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					String urlLink = appointmentsItem.getLink();

					if (Utilities.stringIsNotNullOrEmpty(urlLink)) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(urlLink));
							activity.startActivity(i);
						} catch (Exception e) {
							Log.d("AppointmentAdapter.java", e.getMessage());
							e.printStackTrace();
						}
					}
				}
			});

			// The pattern gives weekday, day.month.year and hour.minute separated by a dot,
			// followed by " Uhr".
			holder.tvDate.setText(Utilities.parseDateToString(appointmentsItem.getDueDate(), "EEE dd.MM.yyyy, HH.mm") + " Uhr");
			// The title may contain HTML markup, which is shown as styled text.
			holder.tvTitle.setText(Html.fromHtml(appointmentsItem.getTitle()));
			holder.tvVenue.setText(appointmentsItem.getVenue());

			String city = appointmentsItem.getCity();
			String zip = appointmentsItem.getZip();
			String street = appointmentsItem.getStreet();

			// All three parts are required, and they are joined as "street, zip, city".
			if (Utilities.stringIsNotNullOrEmpty(city) && Utilities.stringIsNotNullOrEmpty(zip) && Utilities.stringIsNotNullOrEmpty(street)) {
				StringBuilder builder = new StringBuilder(street).append(", ").append(zip).append(", ").append(city);

				String locationToMap = String.format("http://maps.google.com/maps?q=%s ", builder.toString());
				// \w matches only ASCII letters here, so German umlauts and ß are listed
				// separately; inside the brackets, | is a literal character and not an
				// alternative.
				Pattern pattern = Pattern.compile("[\\w|,|\\n|\\s|.|_|\\-|ä|ö|ü|Ä|Ö|Ü|ß]+");
				Linkify.addLinks(holder.tvVenue, pattern, locationToMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Holds the three text views looked up for the row being built.
	 */
	private class DealHolder {
		TextView tvDate;
		TextView tvTitle;
		TextView tvVenue;
	}
}
