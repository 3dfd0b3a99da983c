package torletra.fci;

import android.content.Context;

/**
 * One comment of the live ticker with the attributes of its feed node. Every field starts as an
 * empty string.
 */
public class TickerDataItem {
	private String comment = "";
	private String dateTime = "";
	private String link = "";
	private String image = "";
	private String source = "";
	private String author = "";
	/**
	 * goal, dismissal, tingler, final or any other kind of comment.
	 */
	private String type = "";
	private String adUrl = "";
	private String adImageUrl = "";

	public TickerDataItem(Context context) {
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}
}
