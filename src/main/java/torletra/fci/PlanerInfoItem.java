/*
 * Holds the data for one listed match as plain mutable fields with a getter and setter each;
 * nothing here validates, parses or converts a value. Callers fill an instance through the setters
 * and read it back through the getters, and toString joins most of the fields into one
 * space-separated line. Text fields start as empty strings and the two Drawable logos start as
 * null, so an item that was never filled prints no "null" unless a setter was given null.
 */
package torletra.fci;

import android.graphics.drawable.Drawable;

public class PlanerInfoItem {

    private String contestTitle = "";
    private String contestTitleShort = "";
    private String matchday_number = "";
    /**
     * Held as text, not a boolean, and its getter isNext returns that text unchanged; no value is
     * checked here.
     */
    private String isNext = "";
    private String mannschaftName_left = "";
    private String mannschaftName_right = "";
    private String homeIconFilename = "";
    private String awayIconFilename = "";
    /**
     * Unlike the text fields, both logos start as null, so a caller drawing them must handle an
     * item whose logos were never set.
     */
    private Drawable logo_left = null;
    private Drawable logo_right = null;
    /**
     * Scores are stored as text, so nothing here compares, adds or checks them; an unset score is
     * the empty string.
     */
    private String goal_left = "";
    private String goal_right = "";
    private String startTime = "";
    private String stadionTitle = "";
    private String adressCity = "";
    private String adressZip = "";
    private String adressStreet = "";
    private String googleMapsUrl = "";
    /**
     * The only numeric field; it starts at 1, and setIsHinrunde stores any int without a range
     * check.
     */
    private int isHinrunde = 1;

    public String getContestTitle() {
        return contestTitle;
    }

    public void setContestTitle(String contestTitle) {
        this.contestTitle = contestTitle;
    }

    public String getContestTitleShort() {
        return contestTitleShort;
    }

    public void setContestTitleShort(String contestTitleShort) {
        this.contestTitleShort = contestTitleShort;
    }

    public String getMatchday_number() {
        return matchday_number;
    }

    public void setMatchday_number(String matchday_number) {
        this.matchday_number = matchday_number;
    }

    /**
     * Returns the text stored by setNext, not a boolean, even though the name starts with is.
     */
    public String isNext() {
        return isNext;
    }

    public void setNext(String isNext) {
        this.isNext = isNext;
    }

    public String getHomeIconFilename() {
        return homeIconFilename;
    }

    public void setHomeIconFilename(String homeIconFilename) {
        this.homeIconFilename = homeIconFilename;
    }

    public String getAwayIconFilename() {
        return awayIconFilename;
    }

    public void setAwayIconFilename(String awayIconFilename) {
        this.awayIconFilename = awayIconFilename;
    }

    public String getAdressZip() {
        return adressZip;
    }

    public void setAdressZip(String zip) {
        this.adressZip = zip;
    }

    public String getAdressStreet() {
        return adressStreet;
    }

    public void setAdressStreet(String street) {
        this.adressStreet = street;
    }

    public String getGoogleMapsUrl() {
        return googleMapsUrl;
    }

    public void setGoogleMapsUrl(String googleMapsUrl) {
        this.googleMapsUrl = googleMapsUrl;
    }

    public String getGoal_left() {
        return goal_left;
    }

    public void setGoal_left(String goal_left) {
        this.goal_left = goal_left;
    }

    public String getGoal_right() {
        return goal_right;
    }

    public void setGoal_right(String goal_right) {
        this.goal_right = goal_right;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAdressCity() {
        return adressCity;
    }

    public void setAdressCity(String town) {
        this.adressCity = town;
    }

    public Drawable getLogo_left() {
        return logo_left;
    }

    public void setLogo_left(Drawable logo_left) {
        this.logo_left = logo_left;
    }

    public Drawable getLogo_right() {
        return logo_right;
    }

    public void setLogo_right(Drawable logo_right) {
        this.logo_right = logo_right;
    }

    public String getMannschaftName_left() {
        return mannschaftName_left;
    }

    public void setMannschaftName_left(String mannschaftName_left) {
        this.mannschaftName_left = mannschaftName_left;
    }

    public String getMannschaftName_right() {
        return mannschaftName_right;
    }

    public void setMannschaftName_right(String mannschaftName_right) {
        this.mannschaftName_right = mannschaftName_right;
    }

    public int getIsHinrunde() {
        return isHinrunde;
    }

    public void setIsHinrunde(int isHinrunde) {
        this.isHinrunde = isHinrunde;
    }

    public String getStadionTitle() {
        return stadionTitle;
    }

    public void setStadionTitle(String stadionTitle) {
        this.stadionTitle = stadionTitle;
    }

    /**
     * Joins fourteen fields in order with one space between each, leaving out contestTitleShort,
     * both logos, googleMapsUrl and isHinrunde. Empty fields keep their separators, so a fresh
     * item prints as thirteen spaces. The home icon name follows the left team name and the away
     * icon name follows the right one.
     */
    @Override
    public String toString() {

        return getContestTitle() +
                " " + getMatchday_number() +
                " " + isNext() +
                " " + getStartTime() +
                " " + getMannschaftName_left() +
                " " + getHomeIconFilename() +
                " " + getGoal_left() +
                " " + getMannschaftName_right() +
                " " + getAwayIconFilename() +
                " " + getGoal_right() +
                " " + getStadionTitle() +
                " " + getAdressCity() +
                " " + getAdressZip() +
                " " + getAdressStreet();
    }
}
