package torletra.fci;

import android.graphics.Bitmap;

/**
 * Holds what the dashboard shows of the next match and the latest news, as parsed from the
 * dashboard feed. Every text field starts as an empty string; the logos stay null until set.
 */
public class DashboardDTO {
	private String startDateTime = "";
	/**
	 * Start of the match in seconds since the epoch, kept as the feed's text.
	 */
	private String startTimestamp = "";
	private String homeTeamName = "";
	private String homeGoals = "";
	private Bitmap logoHome = null;
	private String awayTeamName = "";
	private String awayGoals = "";
	private Bitmap logoAway = null;
	private String newsGuid1 = "";
	private String newsTitle1 = "";
	private String newsGuid2 = "";
	private String newsTitle2 = "";
	private String newsGuid3 = "";
	private String newsTitle3 = "";

	/**
	 * The score as the ticker writes it, home goals first: "2 : 1".
	 */
	public String getGameState() {
		return String.format("%s : %s", homeGoals, awayGoals);
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public String getHomeTeamName() {
		return homeTeamName;
	}

	public void setHomeTeamName(String homeTeamName) {
		this.homeTeamName = homeTeamName;
	}

	public void setHomeGoals(String homeGoals) {
		this.homeGoals = homeGoals;
	}

	public Bitmap getLogoHome() {
		return logoHome;
	}

	public void setLogoHome(Bitmap logoHome) {
		this.logoHome = logoHome;
	}

	public String getAwayTeamName() {
		return awayTeamName;
	}

	public void setAwayTeamName(String awayTeamName) {
		this.awayTeamName = awayTeamName;
	}

	public void setAwayGoals(String awayGoals) {
		this.awayGoals = awayGoals;
	}

	public Bitmap getLogoAway() {
		return logoAway;
	}

	public void setLogoAway(Bitmap logoAway) {
		this.logoAway = logoAway;
	}

	public String getNewsGuid1() {
		return newsGuid1;
	}

	public void setNewsGuid1(String newsGuid1) {
		this.newsGuid1 = newsGuid1;
	}

	public String getNewsTitle1() {
		return newsTitle1;
	}

	public void setNewsTitle1(String newsTitle1) {
		this.newsTitle1 = newsTitle1;
	}

	public String getNewsGuid2() {
		return newsGuid2;
	}

	public void setNewsGuid2(String newsGuid2) {
		this.newsGuid2 = newsGuid2;
	}

	public String getNewsTitle2() {
		return newsTitle2;
	}

	public void setNewsTitle2(String newsTitle2) {
		this.newsTitle2 = newsTitle2;
	}

	public String getNewsGuid3() {
		return newsGuid3;
	}

	public void setNewsGuid3(String newsGuid3) {
		this.newsGuid3 = newsGuid3;
	}

	public String getNewsTitle3() {
		return newsTitle3;
	}

	public void setNewsTitle3(String newsTitle3) {
		this.newsTitle3 = newsTitle3;
	}
}
