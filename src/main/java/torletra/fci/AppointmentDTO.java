package torletra.fci;

import java.util.Date;

/**
 * One appointment of the club: when, what, where, and a link to its page.
 */
public class AppointmentDTO {
	private final Date dueDate;
	/**
	 * May hold HTML; the row shows it formatted.
	 */
	private final String title;
	private final String venue;
	private final String street;
	private final String zip;
	private final String city;
	private final String link;

	public AppointmentDTO(Date dueDate, String title, String venue, String street, String zip, String city, String link) {
		this.dueDate = dueDate;
		this.title = title;
		this.venue = venue;
		this.street = street;
		this.zip = zip;
		this.city = city;
		this.link = link;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public String getTitle() {
		return title;
	}

	public String getVenue() {
		return venue;
	}

	public String getStreet() {
		return street;
	}

	public String getZip() {
		return zip;
	}

	public String getCity() {
		return city;
	}

	public String getLink() {
		return link;
	}
}
