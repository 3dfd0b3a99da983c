/*
 * Holds one row of a league table: position, club name, match and goal counts, points, an image
 * string and a place value, all set and read through plain accessors. Nothing is computed; goal
 * difference and points are stored exactly as given.
 */
package torletra.fci;

public class FCITableElement {
	/**
	 * Numbers start at 0 and strings as empty, so a row that is never filled reads as an unnamed
	 * team at position 0.
	 */
	private int _position = 0;
	private String _name = "";
	private int _played = 0;
	private int _won = 0;
	private int _drawn = 0;
	private int _lost = 0;
	private int _for = 0;
	private int _against = 0;
	/**
	 * Set on its own: changing _for or _against does not update it, so callers keep it equal to
	 * for minus against, e.g. 30 and 12 give 18.
	 */
	private int _goaldif = 0;
	private int _points = 0;
	private String _image = "";
	private int _placebefore = 0;

	public FCITableElement() {
	}

	public int get_position() {
		return _position;
	}

	public void set_position(int _position) {
		this._position = _position;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public int get_played() {
		return _played;
	}

	public void set_played(int _played) {
		this._played = _played;
	}

	public int get_won() {
		return _won;
	}

	public void set_won(int _won) {
		this._won = _won;
	}

	public int get_drawn() {
		return _drawn;
	}

	public void set_drawn(int _drawn) {
		this._drawn = _drawn;
	}

	public int get_lost() {
		return _lost;
	}

	public void set_lost(int _lost) {
		this._lost = _lost;
	}

	public int get_for() {
		return _for;
	}

	public void set_for(int _for) {
		this._for = _for;
	}

	public int get_against() {
		return _against;
	}

	public void set_against(int _against) {
		this._against = _against;
	}

	public int get_goaldif() {
		return _goaldif;
	}

	public void set_goaldif(int _goaldif) {
		this._goaldif = _goaldif;
	}

	public int get_points() {
		return _points;
	}

	public void set_points(int _points) {
		this._points = _points;
	}

	public String get_image() {
		return _image;
	}

	public void set_image(String _image) {
		this._image = _image;
	}

	public int get_placebefore() {
		return _placebefore;
	}

	public void set_placebefore(int _place_before) {
		this._placebefore = _place_before;
	}

}
