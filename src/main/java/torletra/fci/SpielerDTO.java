/*
 * Carries one player's data as plain fields with a getter and setter each and no other logic.
 * Every string starts empty and the two ints at zero, so an unset value reads as an empty string
 * or 0 rather than null.
 */
package torletra.fci;

/**
 * Diese Klasse stellt ein DTO für Spieler dar.
 * Somit sind die dynamischen Daten aus der Datenbank herrauslesbar.
 */
public class SpielerDTO {
	/**
	 * Empty by default; the setters assign any string unchecked, including null.
	 */
	private String spieler_ID = "";
	private String name = "";
	private String vorname = "";
	private String rNummer = "";
	private String geburtsdatum = "";
	private String geburtsort = "";
	private String groesse = "";
	private String gewicht = "";
	private String spitzname = "";
	private String letzter_Verein = "";
	private String sternzeichen = "";
	private String position = "";
	private String bildThumb = "";
	/**
	 * Printed by toString as pictureURL, while bildThumb is printed as thumbURL.
	 */
	private String bild_616 = "";
	/**
	 * Kept as text; nothing in this class parses or compares it.
	 */
	private String playerTimestamp = "";
	/**
	 * sortId and positionSort are the only numeric fields and default to 0; this class never sorts
	 * by them itself.
	 */
	private int sortId = 0;
	private int positionSort = 0;
	/**
	 * Stored apart from position; neither is derived from the other here.
	 */
	private String positionTitle = "";
	/**
	 * The twitter, facebook, instagram and link values are stored as given, with no format check,
	 * and toString leaves them out.
	 */
	private String twitter = "";
	private String facebook = "";
	private String instagram = "";
	private String link = "";
	
	/**
	 * Leaves every field at its default; callers fill it through the setters.
	 */
	public SpielerDTO(){
		
	}

	public String getBildThumb() {
		return bildThumb;
	}

	public String getBild_616() {
		return bild_616;
	}

	public String getGeburtsdatum() {
		return geburtsdatum;
	}

	public String getGeburtsort() {
		return geburtsort;
	}

	public String getGewicht() {
		return gewicht;
	}

	public String getGroesse() {
		return groesse;
	}

	public String getLetzter_Verein() {
		return letzter_Verein;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getrNummer() {
		return rNummer;
	}

	public String getSpieler_ID() {
		return spieler_ID;
	}

	public String getSpitzname() {
		return spitzname;
	}

	public String getSternzeichen() {
		return sternzeichen;
	}

	public String getVorname() {
		return vorname;
	}

	public void setBildThumb(String bildThumb) {
		this.bildThumb = bildThumb;
	}

	public void setBild_616(String bild_616) {
		this.bild_616 = bild_616;
	}

	public void setGeburtsdatum(String geburtsdatum) {
		this.geburtsdatum = geburtsdatum;
	}

	public void setGeburtsort(String geburtsort) {
		this.geburtsort = geburtsort;
	}

	public void setGewicht(String gewicht) {
		this.gewicht = gewicht;
	}

	public void setGroesse(String groesse) {
		this.groesse = groesse;
	}

	public void setLetzter_Verein(String letzter_Verein) {
		this.letzter_Verein = letzter_Verein;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setrNummer(String rNummer) {
		this.rNummer = rNummer;
	}

	public void setSpieler_ID(String spieler_ID) {
		this.spieler_ID = spieler_ID;
	}

	public void setSpitzname(String spitzname) {
		this.spitzname = spitzname;
	}

	public void setSternzeichen(String sternzeichen) {
		this.sternzeichen = sternzeichen;
	}

	public void setVorname(String vorname) {
		this.vorname = vorname;
	}

	public String getPlayerTimestamp() {
		return playerTimestamp;
	}

	public void setPlayerTimestamp(String playerTimestamp) {
		this.playerTimestamp = playerTimestamp;
	}
	
	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public int getPositionSort() {
		return positionSort;
	}

	public void setPositionSort(int positionSort) {
		this.positionSort = positionSort;
	}
	
	public String getPositionTitle() {
		return positionTitle;
	}

	public void setPositionTitle(String positionTitle) {
		this.positionTitle = positionTitle;
	}
	
	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getInstagram() {
		return instagram;
	}

	public void setInstagram(String instagram) {
		this.instagram = instagram;
	}
	
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public String toString(){
		// Joins the fields into one comma-separated label and value line in a fixed order, from ID
		// to position. playerTimestamp, the sort keys and positionTitle are not included, and an
		// unset field prints as its label followed by nothing.
		return "PID: " + this.getSpieler_ID() + ", "
				+ "number: " + this.getrNummer() + ", "
				+ "name: " + this.getName() + ", " 
				+ "forename: " + this.getVorname() + ", " 
				+ "alias: " + this.getSpitzname() + ", "
				+ "birthday: " + this.getGeburtsdatum() + ", "
				+ "birthplace: " + this.getGeburtsort() + ", "
				+ "asterisk: " + this.getSternzeichen() + ", "
				+ "size" + this.getGroesse() + ", "
				+ "weight: " + this.getGewicht() + ", "
				+ "lastclub: " + this.getLetzter_Verein() + ", "
				+ "pictureURL: " + this.getBild_616() + ", "
				+ "thumbURL" + this.getBildThumb() + ", "
				+ "position: " + this.getPosition();
	}
}
