/*
 * Holds the data of one game for display: home and guest names, team images, goals, start time,
 * stadium name and address, coordinates and a button label. It is a plain mutable holder with one
 * getter and one setter per field and no checks. Each String except btnInfo starts empty rather
 * than null, btnInfo starts as "...", and both images start null, so callers can use the strings
 * directly but must test the images.
 */
package torletra.fci;

import android.graphics.Bitmap;

public class GameInfoItem {
	private String btnInfo="...";
	/**
	 * Coordinates are kept as text, not numbers; any parsing is left to whoever reads them.
	 */
	private String latitude="";
	private String longitude="";
	private String startTime="";
	/**
	 * Stays null until a setter supplies a bitmap, so drawing code has to handle a missing image.
	 */
	private Bitmap imageHome=null;
	private Bitmap imageGuest=null;
	private String nameHome="";
	private String nameGuest="";
	/**
	 * Scores start at 0, so an item with no goals set reads as 0:0.
	 */
	private int goalsHome=0;
	private int goalsGuest=0;
	private String stadionName="";
	private String stadionCity="";
	private String stadionZip="";
	private String stadionAdress="";
	
	public String getBtnInfo() {
		return btnInfo;
	}


	public void setBtnInfo(String btnInfo) {
		this.btnInfo = btnInfo;
	}


	public String getLatitude() {
		return latitude;
	}


	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}


	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}


	public String getStartTime() {
		return startTime;
	}


	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}


	public Bitmap getImageHome() {
		return imageHome;
	}


	public void setImageHome(Bitmap imageHome) {
		this.imageHome = imageHome;
	}


	public Bitmap getImageGuest() {
		return imageGuest;
	}


	public void setImageGuest(Bitmap imageGuest) {
		this.imageGuest = imageGuest;
	}


	public String getNameHome() {
		return nameHome;
	}


	public void setNameHome(String nameHome) {
		this.nameHome = nameHome;
	}


	public String getNameGuest() {
		return nameGuest;
	}


	public void setNameGuest(String nameGuest) {
		this.nameGuest = nameGuest;
	}


	public int getGoalsHome() {
		return goalsHome;
	}


	public void setGoalsHome(int goalsHome) {
		this.goalsHome = goalsHome;
	}


	public int getGoalsGuest() {
		return goalsGuest;
	}


	public void setGoalsGuest(int goalsGuest) {
		this.goalsGuest = goalsGuest;
	}


	public String getStadionName() {
		return stadionName;
	}


	public void setStadionName(String stadionName) {
		this.stadionName = stadionName;
	}


	public String getStadionCity() {
		return stadionCity;
	}


	public void setStadionCity(String stadionCity) {
		this.stadionCity = stadionCity;
	}


	public String getStadionZip() {
		return stadionZip;
	}


	public void setStadionZip(String stadionZip) {
		this.stadionZip = stadionZip;
	}


	public String getStadionAdress() {
		return stadionAdress;
	}


	public void setStadionAdress(String stadionAdress) {
		this.stadionAdress = stadionAdress;
	}

}
