package torletra.fci;

/**
 * One entry of the social media feed. Only tstamp is always set; the others stay null when the
 * feed leaves them empty.
 */
public class SocialMediaItem {
	private String tstamp;
	/**
	 * facebook, instagram or twitter.
	 */
	private String source;
	private String message;
	private String author;
	private String link;
	private String image;

	public void setTstamp(String tstamp) {
		this.tstamp = tstamp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLink() {
		return link;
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
}
