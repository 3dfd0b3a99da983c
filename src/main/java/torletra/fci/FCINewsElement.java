/*
 * Holds the text fields of one news entry as mutable strings, filled one by one through setters
 * and read back through getters, with no checks or derived values.
 */
package torletra.fci;

public class FCINewsElement {
	/**
	 * Every field starts as the empty string, so a getter returns null only if its setter was
	 * given null.
	 */
	private String _title = "";
	private String _guid = "";
	private String _description = "";
	private String _enclosureImg = "";
	private String _link = "";
	private String _content = "";

	public FCINewsElement() {
	}

	public String get_description() {
		return _description;
	}

	public String get_enclosureImg() {
		return _enclosureImg;
	}

	public String get_guid() {
		return _guid;
	}

	public String get_title() {
		return _title;
	}

	public void set_description(String _description) {
		this._description = _description;
	}

	public void set_enclosureImg(String _enclosure_img) {
		this._enclosureImg = _enclosure_img;
	}

	public void set_guid(String _guid) {
		this._guid = _guid;
	}

	public void set_title(String _title) {
		this._title = _title;
	}

	public String get_link() {
		return _link;
	}

	public void set_link(String _link) {
		this._link = _link;
	}

	public String get_content() {
		return _content;
	}

	public void set_content(String _content) {
		this._content = _content;
	}

}
