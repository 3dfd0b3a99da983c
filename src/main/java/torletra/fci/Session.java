/*
 * Holds app-wide static state that init fills once: display density, three fonts loaded from
 * assets, an open SQLite database, the season string read from it, and a display-size class
 * derived from screen width. When the current versioned database file is missing, init copies the
 * packaged database into the files folder and deletes files of earlier versions, then opens it
 * read-write. Other activities read displayType, headlineFont and db from here.
 */
package torletra.fci;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.io.File;

public class Session {

	public final static String DISPLAYSIZE_SMALL = "320x480";
	public final static String DISPLAYSIZE_LARGE = "600x1024";
	public final static String DISPLAYSIZE_NORMAL = "480x800";
	public static String displayType = "";
	public static final int DB_VERSION = 32;
	/**
	 * The version is part of the file name, so raising DB_VERSION makes init find no file and copy
	 * the packaged database again; with 32 the name is fci32.sqlite.
	 */
	public static final String DB_NAME = "fci" + DB_VERSION + ".sqlite";
	public static final String LOCAL_FILE_PATH = "/data/data/torletra.fci/files/";
	
	public final static String PUSHTAG_NEWS_KEY = "pushNews";
	public final static String PUSHTAG_TICKER_KEY = "pushLiveticker";
	
	public static Utilities Util = null;
	public static SQLiteDatabase db;

	public static String var_Saison = "";

	public static float densityOriginal;

	public static Typeface headlineFont, robotoCondensedBold;
	public static Typeface robotoCondensedRegular;

	public static boolean var_KaderUpdateAvailible = false;

	public static boolean var_gotoMain = false;

	public static void init(Activity activity) {

		Util = new Utilities(activity);

		// DisplayDichte für Pixel-Umrechnung ermitteln
		Session.densityOriginal = activity.getResources().getDisplayMetrics().density;

        headlineFont = Typeface.createFromAsset(activity.getAssets(), "rbno2-1a-black.ttf");
        robotoCondensedBold = Typeface.createFromAsset(activity.getAssets(), "RobotoCondensed-Bold.ttf");
        robotoCondensedRegular = Typeface.createFromAsset(activity.getAssets(), "RobotoCondensed-Regular.ttf");



		try {
			File checkFile = new File(LOCAL_FILE_PATH + DB_NAME);
			if (checkFile.exists() == false) {
				Download.loadDBFromPackage(activity);							
				
				//alte DB Files löschen
				for (int i = 0; i < DB_VERSION; i++) {
					String dbspezFile = String.format("%s%d.%s", "fci", i, "sqlite");					
					String jetspezFile = String.format("%s%d.%s", "fci", i, "jet");
					
					File oldDBFile = new File(LOCAL_FILE_PATH + dbspezFile);
					if(oldDBFile.exists() == true) {
						oldDBFile.delete();
					}
					
					File oldJetFile = new File(LOCAL_FILE_PATH + jetspezFile);
					if(oldJetFile.exists() == true) {
						oldJetFile.delete();
					}
				}
			}
			
			// Datenbank öffnen 
			db = SQLiteDatabase.openDatabase(LOCAL_FILE_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);

			Cursor cursor;

			// Query Saison
			cursor = db.rawQuery("SELECT Saison_String FROM Saison", null);
			// Only the first row's Saison_String is kept, and an empty table leaves var_Saison as
			// "". Any exception during the copy, open or query is only printed, so db keeps its
			// earlier value, which is null on a first call.
			if (cursor.moveToFirst()) {
				var_Saison = cursor.getString(0);
			}
			cursor.close();
		} catch (SQLiteException e) {
			System.out.println("SQLiteException beim DB kopieren"
					+ e.getMessage());
		} catch (Exception e) {
			System.out.println("Exception beim DB kopieren" + e.getMessage());
		}

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// Widths above 480 pixels count as large, 321 to 480 as normal, and 320 or less as small;
		// a 540-pixel screen gets DISPLAYSIZE_LARGE.
		if (metrics.widthPixels > 600)
			displayType = DISPLAYSIZE_LARGE;

		if (metrics.widthPixels <= 600 && metrics.widthPixels > 480)
			displayType = DISPLAYSIZE_LARGE;

		if (metrics.widthPixels <= 480 && metrics.widthPixels > 320)
			displayType = DISPLAYSIZE_NORMAL;

		if (metrics.widthPixels <= 320)
			displayType = DISPLAYSIZE_SMALL;
	}
}
