/*
 * Bundles the app's shared helpers with the routines that sync local tables from remote XML feeds.
 * The helpers cover date comparison, network checks, a simple dialog, file, asset and bitmap
 * loading, and dp/px conversion. Each update method reads its feed address from the Config table
 * in Session.db, loads the XML through XmlDocument and rewrites a content table (Spieler,
 * vereinsnews, tabelle, Videos), then stores a refresh time in a companion table (kadera,
 * vereinsnewsa, tabellea). The news and table syncs send that stored time back as
 * If-Modified-Since, so a 304 answer leaves local data untouched. Several update methods write to
 * the shared httpPath, fileName and document fields, so they are meant to run one at a time on an
 * instance whose Session.db is already open.
 */
package torletra.fci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import torletra.android.xml.XmlDocument;

/**
 * One instance is bound to an activity; that activity is what update_News and update_Table pass to
 * checkOnlineState and what update_Kader passes to Download.loadFromUrl.
 */
public class Utilities {	
	
    public final static String SharedPreferencesName = "sharedPrefs.torletra.fci";
    /**
     * Supplies the package manager for the User-Agent header, the connectivity check, and the
     * download target for player images.
     */
    private Activity parent = null;
    
    /**
     * Holds the video feed only while update_VideoList runs; the method nulls it again before
     * returning.
     */
    private XmlDocument mDocument = null;
    private XmlDocument mFollowgrammXml = null;
   	private XmlDocument mKaderXml = null;
   	private XmlDocument mTableXml = null;
	private XmlDocument mNewsXml = null;
    /**
     * Scratch state shared by update_Kader and update_VideoList: both overwrite httpPath, so its
     * value after one call is whatever URL that call used last.
     */
    private String fileName = "";
    private String httpPath = "";
    boolean shouldStopDownload = false;
    
	public Utilities(Activity parentActivity) {
		this.parent = parentActivity;
	}

	/**
	 * Classifies check against a range and returns a code. With an end it returns 1 if check is
	 * before start, 2 if strictly between, 3 if after end, and 0 if check equals start or end
	 * exactly. Without an end it returns the day offset from start, rounded.
	 */
	public int checkDate(Calendar start, Calendar end, Calendar check) {
        long diff = 0;
        int ret = 0;
        if(check.before(start)){ ret = 1; };
        // The branches below run after the before-start test, so with an end set a later match
        // replaces the 1; without an end the day count always replaces it.
        if(end != null) {
            if(check.after(start) && check.before(end)) { ret =  2; }
            if(check.after(end)) { ret = 3; }
        }
        else{
            // Millisecond difference divided by one day's length, rounded half up. For example, 36
            // hours after start gives 1.5, which rounds to 2, and 12 hours before start gives
            // -0.5, which rounds to 0.
            diff = check.getTime().getTime()-start.getTime().getTime();
            ret = (int) Math.round(diff/(24*60*60*1000.0));
        }
        return ret;
    }
    
    /**
     * Same classification as checkDate, but the codes are doubles and the open-ended case keeps
     * the fraction of a day instead of rounding.
     */
    public double checkDate24(Calendar start, Calendar end, Calendar check) {
        long diff = 0;
        double ret = 0.0;
        if(check.before(start)){ ret = 1.0; };
        if(end != null) {
            if(check.after(start) && check.before(end)) { ret = 2.0; }
            if(check.after(end)) { ret = 3.0; }
        }
        else{
            diff = check.getTime().getTime()-start.getTime().getTime();
            // Unrounded day count. For example, 36 hours gives 1.5 and 6 hours before start gives
            // -0.25.
            ret = diff/(24*60*60*1000.0);
        }
        return ret;
    } 
    
    /**
     * Treats the device as online only when an active network exists, is available and is
     * connected. With no active network the first test is false, so the later calls on a null
     * object never run.
     */
    public boolean checkOnlineState(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
    }
    
    /**
     * Builds, but does not show, a message dialog with a single OK button; the caller must call
     * show() on the returned dialog.
     */
    public AlertDialog Dialog(Context context, String Title, String Message, int icon){
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        AlertDialog dialog = adb.create();
        if(Title != ""){
            dialog.setTitle(Title);
        }
        dialog.setMessage(Message);
        //noinspection deprecation
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // An icon that cannot be set is ignored, and the dialog is returned without one.
        try {
            dialog.setIcon(icon);
        }
        catch (Exception e) {

        }
        return dialog;
    }
    
    public Bitmap getBitmapFromResource(Activity activity, int resourceId) {
        return BitmapFactory.decodeResource(activity.getResources(), resourceId);
    }
    
    /**
     * Reads an entire file into a byte array whose size is taken from File.length, using a single
     * read call. update_Kader uses it to turn a downloaded image file into a blob.
     */
    public byte[] getByteArrayFromFile(String filenamePath)
    {
        try {
            File file = new File(filenamePath);
            FileInputStream stream = new FileInputStream(filenamePath);
            // The cast to int limits this to files shorter than 2 GB. An empty file gives a
            // zero-length array.
            byte[] array = new byte[(int) file.length()];
            stream.read(array);
            stream.close();
            return array;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // A file that is missing or unreadable yields null, not an exception, so callers must
        // check the result.
        return null;
    }
    
    /**
     * Formats one instant as two strings in GMT and returns them under the keys "date" and "time".
     * Callers join them with a space to get the stored "yyyy-MM-dd HH:mm:ss" form.
     */
    public HashMap<String, String> getCurrentDateTime(Date curDate, String dateFormat, String timeFormat) {
        HashMap<String, String> hm = new HashMap<>();
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat);
        SimpleDateFormat sdf2 = new SimpleDateFormat(timeFormat);
        // Both formatters are pinned to GMT, so the stored timestamps do not depend on the
        // device's time zone.
        sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
        hm.put("date",sdf1.format(curDate));
        hm.put("time",sdf2.format(curDate));
        return hm;
    }
    
    /**
     * Loads the picture feed address from Config, parses its items, and returns one image URL per
     * item, taken from the item's description text. The activity parameter is not used.
     */
    public List<String> getGalleryImages(Activity activity){
    	String httpPath = "";
    	// If Config has no row, the local httpPath stays empty and XmlDocument is given an empty
    	// address. The local variable hides the field of the same name.
    	Cursor c = Session.db.rawQuery("SELECT Pictures_link FROM Config", null);
		if(c.moveToFirst()){httpPath = c.getString(0);}
		c.close();
	    // This feed is decoded as ISO-8859-1, unlike the other feeds, which use UTF-8.
	    mFollowgrammXml = new XmlDocument(httpPath, "ISO-8859-1");
        List<String> images = new LinkedList<>();
        if(mFollowgrammXml.loadXmlFile()) {
            NodeList ilist = mFollowgrammXml.getNodeListFrom("item");
            for(int i = 0; i < ilist.getLength(); i++){
                Node item = ilist.item(i);
                // Only the first description child is used. For example, a description of <img
                // src="a.jpg"> becomes a.jpg after the quote extraction below.
                String img = mFollowgrammXml.getTextContentOfNode(mFollowgrammXml.getChildNodeListByName(item, "description").get(0));
                String imgfilled = img.trim();
                // image URL is the text between the first and the last double quote; an item
                // without two quotes has none and is passed over
                if (imgfilled.indexOf('"') == imgfilled.lastIndexOf('"')) continue;
                imgfilled = imgfilled.substring(imgfilled.indexOf('"') + 1, imgfilled.lastIndexOf('"'));
                images.add(imgfilled);
            }
        }
        return images;
    }
    
    /**
     * Asks only about the Wi-Fi network type, independent of whichever network is currently
     * active.
     */
    public boolean isWifiConnected(Activity activity) {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }
    
    /**
     * Replaces the local squad with the content of the Kader feed and returns false if any single
     * player failed to save. First it deletes players not listed in the feed's valid list. Then it
     * parses every player node, updates rows whose stored UpdatedOn differs from the feed's
     * tstamp, and inserts new ones, downloading both images for each changed row. Only an
     * error-free run refreshes the kadera time row.
     */
    public boolean update_Kader(){
    	boolean error = false;
    	// The result goes into the shared httpPath field, not a local variable, which is why the
    	// link is copied before the image downloads overwrite it.
    	Cursor c = Session.db.rawQuery("SELECT Kader_link FROM Config", null);
		if(c.moveToFirst()){httpPath = c.getString(0);}
		c.close();
		
		// keep the feed link, httpPath is reused for the image downloads below
		String kaderLink = httpPath;
    	mKaderXml = new XmlDocument(httpPath, "UTF-8");
		
    	// Parsed players keyed by pid; a pid that appears twice keeps only the later player node.
    	HashMap<String, SpielerDTO> pl = new HashMap<>();
        if(mKaderXml != null){
            if(mKaderXml.loadXmlFile()) {
                // Each pass overwrites ids, so only the text of the last valid element survives.
                NodeList vl = mKaderXml.getNodeListFrom("valid");
                String ids = "";
                for (int i = 0; i < vl.getLength(); i++) {
                    Node node = vl.item(i);
                    String count = mKaderXml.getAttributeValueByName(node, "count");
                    ids = mKaderXml.getTextContentOfNode(node);
                    System.out.println("KADER XML count = " + count + ", IDs = " + ids);
                }
                // Splits the comma list and drops blank entries. For example, "12, 7,,3" gives
                // [12, 7, 3].
                List<String> validIds = new ArrayList<>();
                for (String id : ids.split(",")) {
                    String trimmedId = id.trim();
                    if (trimmedId.length() > 0) {
                        validIds.add(trimmedId);
                    }
                }
                // One "?" per id, so the example above builds "?, ?, ?" and binds the three ids.
                // An empty list instead clears the whole Spieler table.
                if(validIds.size() > 0) {
                    StringBuilder placeholders = new StringBuilder();
                    for (int i = 0; i < validIds.size(); i++) {
                        if (i > 0) {
                            placeholders.append(", ");
                        }
                        placeholders.append("?");
                    }
                    Session.db.execSQL("DELETE FROM Spieler" + " WHERE " + "Spieler_ID" + " NOT IN " + "(" + placeholders + ");", validIds.toArray());
                }
                else {
                    Session.db.execSQL("DELETE FROM Spieler;");
                }

                // Every player node is parsed whether or not its row needs updating; the timestamp
                // comparison happens later.
                NodeList playerList = mKaderXml.getNodeListFrom("player");
                for(int i = 0; i < playerList.getLength(); i++){
                    Node player = playerList.item(i);
                    SpielerDTO p  = new SpielerDTO();

                    String playerId = mKaderXml.getAttributeValueByName(player, "pid");
                    p.setSpieler_ID(playerId);
                    // A missing or non-numeric sort attribute leaves the sort id at 0. The sid
                    // attribute of position below is handled the same way.
                    String sId = mKaderXml.getAttributeValueByName(player, "sort").trim();
                    int sortId = 0;
                    try{sortId = Integer.parseInt(sId);}
                    catch (Exception e){}
                    p.setSortId(sortId);
                    p.setPlayerTimestamp(mKaderXml.getAttributeValueByName(player, "tstamp"));
                    // The first thumb with size 250 wins. If there is none, BildThumb stays empty
                    // and the later download is tried with an empty URL.
                    Node thumbnails = mKaderXml.getChildNode(player, "thumbnails");
                    List<Node> thumbs = mKaderXml.getChildNodeListByName( thumbnails, "thumb");
                    String thumbLoc = "";
                    for(Node n : thumbs){
                        if(mKaderXml.getAttributeValueByName(n, "size").equalsIgnoreCase("250")){
                            thumbLoc = mKaderXml.getTextContentOfNode(n).trim();
                            break;
                        }
                    }
                    p.setBildThumb(thumbLoc);
                    Node accounts = mKaderXml.getChildNode(player, "accounts");
                    List<Node> accts = mKaderXml.getChildNodeListByName( accounts, "account");
                    // Only twitter, facebook and instagram accounts are taken, matched
                    // case-insensitively; empty texts are skipped, so those fields keep whatever
                    // default SpielerDTO has.
                    for(Node n : accts){
                        String accountType = mKaderXml.getAttributeValueByName(n, "type");
                        if(accountType.equalsIgnoreCase("twitter")){
                            if(stringIsNotNullOrEmpty(mKaderXml.getTextContentOfNode(n))){
                                p.setTwitter(mKaderXml.getTextContentOfNode(n).trim());
                            }
                        }
                        else if(accountType.equalsIgnoreCase("facebook")){
                            if(stringIsNotNullOrEmpty(mKaderXml.getTextContentOfNode(n))){
                                p.setFacebook(mKaderXml.getTextContentOfNode(n).trim());
                            }
                        }
                        else if(accountType.equalsIgnoreCase("instagram")){
                            if(stringIsNotNullOrEmpty(mKaderXml.getTextContentOfNode(n))){
                                p.setInstagram(mKaderXml.getTextContentOfNode(n).trim());
                            }
                        }
                    }
                    Node pictures = mKaderXml.getChildNode(player, "pictures");
                    List<Node> pics = mKaderXml.getChildNodeListByName( pictures, "picture");
                    String picLoc = "";
                    // The first picture with size 650 is stored as Bild_616. As with the
                    // thumbnail, no match leaves an empty string.
                    for(Node n : pics){
                        if(mKaderXml.getAttributeValueByName(n, "size").equalsIgnoreCase("650")){
                            picLoc = mKaderXml.getTextContentOfNode(n).trim();
                            break;
                        }
                    }
                    p.setBild_616(picLoc);
                    // These child elements are read with get(0) and no size check, unlike the
                    // optional ones in update_News, so each player node is expected to contain all
                    // of them.
                    p.setGeburtsdatum(mKaderXml.getChildNodeListByName( player,"birthday").get(0).getTextContent().trim());
                    p.setGeburtsort(mKaderXml.getChildNodeListByName( player,"birthplace").get(0).getTextContent().trim());
                    p.setLink(mKaderXml.getChildNodeListByName( player,"link").get(0).getTextContent().trim());
                    p.setGewicht(mKaderXml.getChildNodeListByName( player,"weight").get(0).getTextContent().trim());
                    p.setGroesse(mKaderXml.getChildNodeListByName( player,"size").get(0).getTextContent().trim());
                    p.setLetzter_Verein(mKaderXml.getChildNodeListByName( player,"last_club").get(0).getTextContent().trim());
                    p.setName(mKaderXml.getChildNodeListByName( player,"name").get(0).getTextContent().trim());
                    p.setVorname(mKaderXml.getChildNodeListByName( player,"forename").get(0).getTextContent().trim());
                    p.setSpitzname(mKaderXml.getChildNodeListByName( player,"alias").get(0).getTextContent().trim());
                    p.setSternzeichen(mKaderXml.getChildNodeListByName( player,"asterisk").get(0).getTextContent().trim());
                    p.setrNummer(mKaderXml.getChildNodeListByName( player,"number").get(0).getTextContent().trim());
                    Node position = mKaderXml.getChildNodeListByName( player,"position").get(0);
                    p.setPosition(position.getTextContent().trim());
                    String pId = mKaderXml.getAttributeValueByName(position, "sid").trim();
                    int posId = 0;
                    try{posId = Integer.parseInt(pId);}
                    catch (Exception e){}
                    p.setPositionSort(posId);
                    // A missing title attribute is tolerated, and the position title keeps its
                    // default.
                    try {
                        p.setPositionTitle(mKaderXml.getAttributeValueByName(position, "title").trim());
                    } catch (Exception e) {
                    }
                    pl.put(playerId, p);
                }

                // Snapshot of the rows left after the deletion above, mapping Spieler_ID to the
                // feed timestamp last stored for it.
                HashMap<String, String> curPlayers = new HashMap<>();
                Cursor curP = Session.db.rawQuery("SELECT Spieler_ID, UpdatedOn FROM Spieler", null);
                curP.moveToFirst();
                while (!curP.isAfterLast()) {
                    String spielerId = curP.getString(curP.getColumnIndex("Spieler_ID"));
                    String updatedOn = curP.getString(curP.getColumnIndex("UpdatedOn"));
                    curPlayers.put(spielerId, updatedOn);
                    curP.moveToNext();
                }
                curP.close();

                // Three outcomes per parsed player: a known id with the same timestamp is skipped,
                // a known id with a different or null timestamp is updated, and an unknown id is
                // inserted.
                for (String key : pl.keySet()) {
                    if (curPlayers.keySet().contains(key)) {
                        String lastUpdate = curPlayers.get(key);
                        String pTstamp = pl.get(key).getPlayerTimestamp();

                        // Equality of the stored and new tstamp strings is the only change test;
                        // other field differences alone do not trigger a rewrite.
                        if (lastUpdate == null || !lastUpdate.equals(pTstamp)) {
                            try {
                                ContentValues values = new ContentValues();
                                values.put("Spieler_ID", String.valueOf(pl.get(key).getSpieler_ID()));
                                values.put("Name", String.valueOf(pl.get(key).getName()));
                                values.put("Vorname", String.valueOf(pl.get(key).getVorname()));
                                values.put("RNummer", String.valueOf(pl.get(key).getrNummer()));
                                values.put("Geburtsdatum", String.valueOf(pl.get(key).getGeburtsdatum()));
                                values.put("Geburtsort", String.valueOf(pl.get(key).getGeburtsort()));
                                values.put("Groesse", String.valueOf(pl.get(key).getGroesse()));
                                values.put("Gewicht", String.valueOf(pl.get(key).getGewicht()));
                                values.put("Spitzname", String.valueOf(pl.get(key).getSpitzname()));
                                values.put("Letzter_Verein", String.valueOf(pl.get(key).getLetzter_Verein()));
                                values.put("Sternzeichen", String.valueOf(pl.get(key).getSternzeichen()));
                                values.put("Position", String.valueOf(pl.get(key).getPosition()));
                                values.put("UpdatedOn", pl.get(key).getPlayerTimestamp());
                                values.put("SortId", pl.get(key).getSortId());
                                values.put("PositionSort", pl.get(key).getPositionSort());
                                values.put("PositionTitle", pl.get(key).getPositionTitle());
                                values.put("twitter", pl.get(key).getTwitter());
                                values.put("facebook", pl.get(key).getFacebook());
                                values.put("instagram", pl.get(key).getInstagram());
                                values.put("homepage", pl.get(key).getLink());

                                // Both images go through the same temporary file, so each one is
                                // read into the ContentValues before the next download overwrites
                                // it.
                                fileName = "tmpImage";
                                httpPath = pl.get(key).getBildThumb();
                                // If a download reports failure, no image key is put, so the
                                // update leaves the existing Bild_Thumb or Bild_616 column as it
                                // was.
                                if (Download.loadFromUrl(parent, httpPath, fileName, true)) {
                                    byte[] array = Session.Util.getByteArrayFromFile("/data/data/torletra.fci/files/" + fileName);
                                    values.put("Bild_Thumb", array);
                                }
                                httpPath = pl.get(key).getBild_616();
                                if (Download.loadFromUrl(parent, httpPath, fileName, true)) {
                                    byte[] array = Session.Util.getByteArrayFromFile("/data/data/torletra.fci/files/" + fileName);
                                    values.put("Bild_616", array);
                                }

                                // Rows are matched by the feed's pid bound as a parameter. A
                                // failure in this player's block sets error and the loop moves on
                                // to the next player.
                                Session.db.update("Spieler", values, "Spieler_ID=?", new String[]{key});
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                error = true;
                            }
                        }
                    }
                    else {
                        // Same column mapping as the update branch; for a new player a failed
                        // image download leaves that column to the table's default.
                        try {
                            ContentValues values = new ContentValues();
                            values.put("Spieler_ID", String.valueOf(pl.get(key).getSpieler_ID()));
                            values.put("Name", String.valueOf(pl.get(key).getName()));
                            values.put("Vorname", String.valueOf(pl.get(key).getVorname()));
                            values.put("RNummer", String.valueOf(pl.get(key).getrNummer()));
                            values.put("Geburtsdatum", String.valueOf(pl.get(key).getGeburtsdatum()));
                            values.put("Geburtsort", String.valueOf(pl.get(key).getGeburtsort()));
                            values.put("Groesse", String.valueOf(pl.get(key).getGroesse()));
                            values.put("Gewicht", String.valueOf(pl.get(key).getGewicht()));
                            values.put("Spitzname", String.valueOf(pl.get(key).getSpitzname()));
                            values.put("Letzter_Verein", String.valueOf(pl.get(key).getLetzter_Verein()));
                            values.put("Sternzeichen", String.valueOf(pl.get(key).getSternzeichen()));
                            values.put("Position", String.valueOf(pl.get(key).getPosition()));
                            values.put("UpdatedOn", pl.get(key).getPlayerTimestamp());
                            values.put("SortId", pl.get(key).getSortId());
                            values.put("PositionSort", pl.get(key).getPositionSort());
                            values.put("PositionTitle", pl.get(key).getPositionTitle());
                            values.put("twitter", pl.get(key).getTwitter());
                            values.put("facebook", pl.get(key).getFacebook());
                            values.put("instagram", pl.get(key).getInstagram());
                            values.put("homepage", pl.get(key).getLink());

                            fileName = "tmpImage";
                            httpPath = pl.get(key).getBildThumb();
                            if (Download.loadFromUrl(parent, httpPath, fileName, true)) {
                                byte[] array = Session.Util.getByteArrayFromFile("/data/data/torletra.fci/files/" + fileName);
                                values.put("Bild_Thumb", array);
                            }
                            httpPath = pl.get(key).getBild_616();
                            if (Download.loadFromUrl(parent, httpPath, fileName, true)) {
                                byte[] array = Session.Util.getByteArrayFromFile("/data/data/torletra.fci/files/" + fileName);
                                values.put("Bild_616", array);
                            }

                            // The insert result is not checked; only exceptions thrown in this
                            // block mark the run as failed.
                            Session.db.insert("Spieler", null, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = true;
                        }
                    }
                }
            } else {
                error = true;
            }
        }
    	// The kadera table keeps a single row, so it is cleared before the new time is inserted.
    	if(!error){
    		Session.db.execSQL("delete from kadera;");
            String lastdate = null;
            if (kaderLink != null) {
                try {
                    URL url = new URL(kaderLink);
                    URLConnection connection = url.openConnection();
                    // Opens a second connection to the feed address only to read its Last-Modified
                    // header. The value is formatted in GMT like every other stored time.
                    Date lastModDate = new Date(connection.getLastModified());
                    HashMap<String, String> hm = getCurrentDateTime(lastModDate, "yyyy-MM-dd", "HH:mm:ss");
                    // Without a Last-Modified header the time is 0, and the current time is used
                    if (lastModDate.getTime() != 0) lastdate = hm.get("date") + " " + hm.get("time");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
            // The current time is used when the block above threw or the server sent no time.
            if (lastdate != null && lastdate.length() > 0) {
                Session.db.execSQL("insert into kadera (aktualisiert) values ('" + lastdate + "')");
                Log.d("nimmt lastMod aus XML", "ERFOLG");
            }
            else {
                HashMap<String, String> hm = getCurrentDateTime(new Date(), "yyyy-MM-dd", "HH:mm:ss");
                String date = hm.get("date") + " " + hm.get("time");
                 Session.db.execSQL("insert into kadera (aktualisiert) values ('" + date + "')");
            }
        }
        return !error;
    }

	
	/**
	 * Syncs the news table from the feed for the given language: "en" selects News_en_link, and
	 * any other value uses News_link. It sends If-Modified-Since based on the stored refresh time,
	 * returns on 304, and on 200 re-reads the feed and replaces all rows in vereinsnews. It does
	 * nothing without a database or network, and failures are only logged.
	 */
	public void update_News (String language) {
        if(Session.db != null){
            String httpPath = "";
            String section = "News_link";
            if(language.equals("en")) {section = "News_en_link";};
            Cursor c = Session.db.rawQuery("SELECT "+section+" FROM Config", null);
            if(c.moveToFirst()){httpPath = c.getString(0);}
            c.close();
            
            // Fallback timestamp for the first run or an empty time row, so the conditional
            // request always carries a date.
            String lastdate = "1970-01-01 00:00:00";
            Cursor cur = Session.db.rawQuery("SELECT Aktualisiert FROM VereinsnewsA", null);
            if(cur.moveToFirst()){
                if(cur.getString(0) != null && cur.getString(0).length() > 0){
                    lastdate = cur.getString(0);
                }
            }
            cur.close();
            try{
                // Connectivity is checked through Session.Util, not this instance, using this
                // instance's parent activity.
                if(Session.Util.checkOnlineState(parent)) {

                try{
                    URL url = new URL(httpPath);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setRequestMethod("GET");
                    urlConnection.setUseCaches(false);
                    // The stored text is parsed and reformatted in the device's default zone, so
                    // the wall-clock value stays the same; since it was written in GMT, the
                    // literal GMT suffix in the header stays accurate.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = formatter.parse(lastdate);
                        SimpleDateFormat converted = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                        String header = converted.format(date);
                        urlConnection.addRequestProperty("If-Modified-Since", header);
                        System.out.println("HTTP HEADER/Converted date is : " + header);
                    }
                    catch (Exception io) {
                        System.out.println("Parse Exception : "+ io);
                    }

                    // A failure to read the package version only skips the User-Agent header; the
                    // request still goes out.
                    try {
                        String versionName = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
                        int sdk = Build.VERSION.SDK_INT;
                        String userAgentString = "FCIAndroid/" + versionName + "_" + sdk;
                        urlConnection.addRequestProperty("User-Agent", userAgentString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    urlConnection.connect();

                    // 304 means the stored news are current, so the method returns without
                    // touching either table. Codes other than 304 and 200 also fall through
                    // without changes.
                    if(urlConnection.getResponseCode() == 304) {
                        urlConnection.disconnect();
                        return;
                    } else if(urlConnection.getResponseCode() == 200) {
                            urlConnection.disconnect();
                            // XmlDocument re-fetches the feed from the connection's final URL, so
                            // the response body of this connection is not the data that gets
                            // parsed.
                            mNewsXml = new XmlDocument(urlConnection.getURL().toString(), "utf-8");
                            if (mNewsXml.loadXmlFile()) {
                                List<FCINewsElement> newslist = null;
                                try {
                                    newslist = new ArrayList<>();
                                    // The list exists before the loop, so an exception partway
                                    // through keeps the items parsed so far and those still
                                    // replace the table below.
                                    NodeList ilist = mNewsXml.getNodeListFrom("item");
                                    for (int i = 0; i < ilist.getLength(); i++) {
                                        FCINewsElement newsItem = new FCINewsElement();
                                        Node sub = ilist.item(i);
                                        // Every child element of an item is optional here; a
                                        // missing one leaves that FCINewsElement field at its
                                        // default.
                                        if (mNewsXml.getChildNodeListByName(sub, "title").size() > 0){
                                            newsItem.set_title(mNewsXml.getChildNodeListByName(sub, "title").get(0).getTextContent().trim());
                                        }
                                        if (mNewsXml.getChildNodeListByName(sub, "guid").size() > 0){
                                            newsItem.set_guid(mNewsXml.getChildNodeListByName(sub, "guid").get(0).getTextContent().trim());
                                        }
                                        if (mNewsXml.getChildNodeListByName(sub, "link").size() > 0){
                                            newsItem.set_link(mNewsXml.getChildNodeListByName(sub, "link").get(0).getTextContent().trim());
                                        }
                                        if (mNewsXml.getChildNodeListByName(sub, "description").size() > 0){
                                            newsItem.set_description(mNewsXml.getChildNodeListByName(sub, "description").get(0).getTextContent().trim());
                                        }
                                        if (mNewsXml.getChildNodeListByName(sub, "enclosure").size() > 0){
                                            newsItem.set_enclosureImg(mNewsXml.getAttributeValueByName(mNewsXml.getChildNodeListByName(sub, "enclosure").get(0), "url"));
                                        }
                                        if (mNewsXml.getChildNodeListByName(sub, "content:encoded").size() > 0){
                                            newsItem.set_content(mNewsXml.getChildNodeListByName(sub, "content:encoded").get(0).getTextContent().trim());
                                        }
                                        newslist.add(newsItem);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // All rows are cleared before the inserts, so the table reflects
                                // exactly the latest parsed list.
                                Session.db.execSQL("delete from vereinsnews");
                                if (newslist != null) {
                                    for (int n = 0; n < newslist.size(); n++) {
                                        try {
                                            // String.valueOf turns a null enclosure into the text
                                            // "null" before escaping; guid and link are wrapped
                                            // the same way.
                                            String enclosureImg = newslist.get(n).get_enclosureImg();
                                            // The row id is the item's position in the feed,
                                            // starting at 0, so ordering by vereinsnews_id
                                            // reproduces the feed's order.
                                            String query = "insert into vereinsnews (vereinsnews_id, title, description, guid, picture_url, link, content) values ("
                                                    + String.valueOf(n) + ", "
                                                    + DatabaseUtils.sqlEscapeString(newslist.get(n).get_title()) + ", "
                                                    + DatabaseUtils.sqlEscapeString(newslist.get(n).get_description()) + ", "
                                                    + DatabaseUtils.sqlEscapeString(String.valueOf(newslist.get(n).get_guid())) + ", "
                                                    + DatabaseUtils.sqlEscapeString(String.valueOf(enclosureImg)) + ", "
                                                    + DatabaseUtils.sqlEscapeString(String.valueOf(newslist.get(n).get_link())) + ", "
                                                    + DatabaseUtils.sqlEscapeString(newslist.get(n).get_content())
                                                    + ");";
                                            Session.db.execSQL(query);
                                        } catch (Exception e) {
                                            System.out.println(e.getMessage());
                                        }
                                    }
                                }
                                // The refresh time stored here is the device's current GMT time,
                                // not the server's Last-Modified. This value becomes the next
                                // If-Modified-Since.
                                Session.db.execSQL("delete from vereinsnewsa;");
                                HashMap<String, String> hm = getCurrentDateTime(new Date(), "yyyy-MM-dd", "HH:mm:ss");
                                String date = hm.get("date") + " " + hm.get("time");
                                Session.db.execSQL("insert into vereinsnewsa (aktualisiert) values ('" + date + "')");
                            }
                    }
                }catch (Exception e) {
                    Log.d("update_News()", e.getLocalizedMessage());
                }}
            }catch (Exception e) {
                Log.d("update_News()", e.getLocalizedMessage());
            }

        }
    }
    
    /**
     * Syncs the league table with the same conditional GET as update_News. On 200 it parses every
     * team before touching the database, replaces all rows in tabelle, and stores the server's
     * Last-Modified in tabellea only if every insert succeeded.
     */
    public void update_Table(){   	
    	 String furl = "";
         Cursor c = Session.db.rawQuery("SELECT Tabelle_link FROM Config", null);
 		if(c.moveToFirst()){furl = c.getString(0);}
 		c.close();
 		// The version parameter is appended with "&", so the stored link is expected to already
 		// carry a query part.
 		furl = String.format("%s&version=2", furl);
        String lastdate = "1970-01-01 00:00:00";
        Cursor cur = Session.db.rawQuery("SELECT Aktualisiert FROM TabelleA", null);
        if(cur.moveToFirst()){
            if(cur.getString(0) != null && cur.getString(0).length() > 0){
                lastdate = cur.getString(0);
            }
        }
        cur.close();
        try{

            if(Session.Util.checkOnlineState(parent)) {
        try{
            URL url = new URL(furl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(lastdate);
                SimpleDateFormat converted = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                String header = converted.format(date);
                urlConnection.addRequestProperty("If-Modified-Since", header);
                System.out.println("HTTP HEADER/Converted date is : " + header);
            }
            catch (Exception io) {
                System.out.println("Parse Exception : "+ io);
            }

            try {
                String versionName = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
                int sdk = Build.VERSION.SDK_INT;
                String userAgentString = "FCIAndroid/" + versionName + "_" + sdk;
                urlConnection.addRequestProperty("User-Agent", userAgentString);
            } catch (Exception e) {
                e.printStackTrace();
            }


            urlConnection.connect();

            // As in update_News, 304 leaves both tables as they are, and other status codes change
            // nothing.
            if(urlConnection.getResponseCode() == 304){
                urlConnection.disconnect();
                return;
            }
            else if(urlConnection.getResponseCode() == 200){
                // The server's Last-Modified time is captured from this response before the
                // document is loaded again.
                Date lastModDate = new Date(urlConnection.getLastModified());
                HashMap<String, String> hm = getCurrentDateTime(lastModDate, "yyyy-MM-dd", "HH:mm:ss");
                String lastModString = hm.get("date") + " " + hm.get("time");
                urlConnection.disconnect();

                        // Every numeric field goes through Integer.parseInt and every child
                        // through get(0). Any missing or bad value throws before the delete below,
                        // so a malformed feed leaves the old table in place.
                        mTableXml = new XmlDocument(urlConnection.getURL().toString(), "utf-8");
                        if (mTableXml.loadXmlFile()) {
                            List<FCITableElement> tmpTableList = new ArrayList<>();
                            NodeList tableList = mTableXml.getNodeListFrom("team");
                            for (int i = 0; i < tableList.getLength(); i++) {
                                FCITableElement te = new FCITableElement();
                                Node item = tableList.item(i);

                                // A team's position attribute becomes the row ID, so two teams
                                // sharing a position would collide on that column.
                                te.set_position(Integer.parseInt(mTableXml.getAttributeValueByName(item, "position").trim()));
                                te.set_name(mTableXml.getChildNodeListByName(item, "name").get(0).getTextContent().trim());
                                te.set_played(Integer.parseInt(mTableXml.getChildNodeListByName(item, "played").get(0).getTextContent().trim()));
                                te.set_won(Integer.parseInt(mTableXml.getChildNodeListByName(item, "won").get(0).getTextContent().trim()));
                                te.set_drawn(Integer.parseInt(mTableXml.getChildNodeListByName(item, "drawn").get(0).getTextContent().trim()));
                                te.set_lost(Integer.parseInt(mTableXml.getChildNodeListByName(item, "lost").get(0).getTextContent().trim()));
                                te.set_for(Integer.parseInt(mTableXml.getChildNodeListByName(item, "for").get(0).getTextContent().trim()));
                                te.set_against(Integer.parseInt(mTableXml.getChildNodeListByName(item, "against").get(0).getTextContent().trim()));
                                te.set_goaldif(Integer.parseInt(mTableXml.getChildNodeListByName(item, "goaldif").get(0).getTextContent().trim()));
                                te.set_points(Integer.parseInt(mTableXml.getChildNodeListByName(item, "points").get(0).getTextContent().trim()));
                                te.set_image(mTableXml.getChildNodeListByName(item, "image").get(0).getTextContent().trim());
                                te.set_placebefore(Integer.parseInt(mTableXml.getChildNodeListByName(item, "placebefore").get(0).getTextContent().trim()));
                                tmpTableList.add(te);
                            }
                                // The table is only cleared once the whole feed has parsed into
                                // tmpTableList.
                                Session.db.execSQL("delete from tabelle;");
                                // One failed insert marks the run but does not stop the remaining
                                // rows.
                                boolean success = true;
                                for (int i = 0; i < tmpTableList.size(); i++) {
                                    try {
                                        String query = "insert into tabelle (ID, NAME, PLAYED, WON, DRAWN, LOST, FOR, AGAINST, GOALDIF, POINTS, IMAGE, PLACEBEFORE) values("
                                                + tmpTableList.get(i).get_position() + ", "
                                                + DatabaseUtils.sqlEscapeString(String.valueOf(tmpTableList.get(i).get_name())) + ", "
                                                + tmpTableList.get(i).get_played() + ", "
                                                + tmpTableList.get(i).get_won() + ", "
                                                + tmpTableList.get(i).get_drawn() + ", "
                                                + tmpTableList.get(i).get_lost() + ", "
                                                + tmpTableList.get(i).get_for() + ", "
                                                + tmpTableList.get(i).get_against() + ", "
                                                + tmpTableList.get(i).get_goaldif() + ", "
                                                + tmpTableList.get(i).get_points() + ", "
                                                + DatabaseUtils.sqlEscapeString(String.valueOf(tmpTableList.get(i).get_image())) + ", "
                                                + tmpTableList.get(i).get_placebefore() + ");";
                                        Session.db.execSQL(query);
                                    } catch (SQLException e) {
                                        System.out.println(e.getMessage());
                                        success = false;
                                    }
                                }
                                // Without full success the old tabellea time is kept, so the next
                                // request asks with the older date.
                                if (success) {
                                    Session.db.execSQL("delete from tabellea;");
                                    if(lastModString != null && lastModString.length() > 0 && lastModDate.getTime() != 0) {
                                        Session.db.execSQL("insert into tabellea (aktualisiert) values ('" + lastModString + "')");
                                        Log.d("lastMod Tabellen xml", "ERFOLG" + lastModString);
                                    }
                                    else {
                                        hm = getCurrentDateTime(new Date(), "yyyy-MM-dd", "HH:mm:ss");
                                        String date = hm.get("date") + " " + hm.get("time");
                                        Session.db.execSQL("insert into tabellea (aktualisiert) values ('" + date + "')");
                                    }
                                }
                        }
                }
        }catch (Exception e) {
            Log.d("update_Table()", e.getLocalizedMessage());
        }}
        }catch (Exception e) {
            Log.d("update_Table()", e.getLocalizedMessage());
        }
    }
    
    /**
     * Replaces the Videos table with the entries of the video feed. Each video is flattened into
     * six strings (tstamp, videoId, title, link, image, thumb) and then written back in order with
     * a running pk that starts at 1.
     */
    public void update_VideoList(){   	
    	List<String> tmpVideoList = new ArrayList<>();
    	Cursor c = Session.db.rawQuery("SELECT Video_link FROM Config", null);
		// Uses the shared httpPath field; with no Config row it keeps whatever an earlier call
		// left there.
		if(c.moveToFirst()){httpPath = c.getString(0);}		
		c.close();
		try{
			mDocument = new XmlDocument(httpPath, "UTF-8");
			if(mDocument.loadXmlFile()) {
				NodeList vlist = mDocument.getNodeListFrom("video");
				for (int i = 0; i < vlist.getLength(); i++) {
					Node sub = vlist.item(i);
						// The order of these adds is the layout read back below: tstamp at offset
						// 0, then videoId, title, link, image and thumb at offsets 1 to 5.
						tmpVideoList.add(mDocument.getAttributeValueByName(sub, "tstamp"));
						Node temp = mDocument.getChildNode(sub, "videoId");
						tmpVideoList.add(mDocument.getTextContentOfNode(temp));
						temp = mDocument.getChildNode(sub, "title");
						tmpVideoList.add(mDocument.getTextContentOfNode(temp));
						temp = mDocument.getChildNode(sub, "link");
						tmpVideoList.add(mDocument.getTextContentOfNode(temp));
						temp = mDocument.getChildNode(sub, "image");
						tmpVideoList.add(mDocument.getTextContentOfNode(temp));
						temp = mDocument.getChildNode(sub, "thumb");
						tmpVideoList.add(mDocument.getTextContentOfNode(temp));
				}
			}
		}catch(Exception e){e.printStackTrace();}
		// An empty list, from a failed load or a feed with no videos, leaves the existing Videos
		// rows untouched.
		if(tmpVideoList.size() > 0){
			Session.db.delete("Videos", null, null);
			int i = 0;
			int counter = 1;
			// six consecutive entries per video
			do{
				String tmpDate = tmpVideoList.get(i);
				String tmpVideoId = tmpVideoList.get(i+1);
				String tmpTitle = tmpVideoList.get(i+2);
				String tmpLink = tmpVideoList.get(i+3);
				String tmpImage = tmpVideoList.get(i+4);
				String tmpThumb = tmpVideoList.get(i+5);  	

				// tstamp is inserted as a bare integer via Integer.valueOf, so it must be a
				// numeric string. For example, two videos give 12 entries, i runs 0 then 6, and pk
				// is "1" then "2".
				String query = "INSERT INTO Videos(videoId, title, link, image, thumb, tstamp, pk)" +
						"VALUES ("+DatabaseUtils.sqlEscapeString(String.valueOf(tmpVideoId))+", "+DatabaseUtils.sqlEscapeString(tmpTitle)+", "+DatabaseUtils.sqlEscapeString(String.valueOf(tmpLink))+", "+DatabaseUtils.sqlEscapeString(String.valueOf(tmpImage))+", "+DatabaseUtils.sqlEscapeString(String.valueOf(tmpThumb))+", "+Integer.valueOf(tmpDate)+", '"+String.valueOf(counter)+"');";
				Session.db.execSQL(query);
				
				i = i+6;
				counter++;
			}while(i < tmpVideoList.size());		
		}
		mDocument = null;
    }
    
    /**
     * Downloads and decodes an image in one step, replacing spaces with %20 first. Any failure
     * returns null, as does a stream BitmapFactory cannot decode.
     */
    public static Bitmap getBitmapFromWeb(String url) {
		try {
			url = url.replace(" ", "%20");
			// The content object is cast to an InputStream, and that stream is closed after
			// decoding.
			InputStream in = (InputStream) new URL(url).getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch(Exception e) {
            return null;
        }
    }
	
	/**
	 * Joins the four address parts with ",+" and turns spaces into "+". For example, "A
	 * B","1","C","D" gives "A+B,+1,+C,+D". Null parts become the text "null" through
	 * concatenation.
	 */
	public static String getGoogleMapsUrl(String street, String zipcode, String city, String country) {
		String addressString = street + ",+" + zipcode + ",+" + city + ",+" + country;
		addressString = addressString.replace(" ", "+");
		// only the separators left, all parts were empty
		if(addressString.length() == 6){addressString = "";}
		
		return addressString;
	}
    
    /**
     * Scales by Session.densityOriginal and rounds half up by adding 0.5 and truncating. For
     * example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11. Negative inputs truncate toward zero
     * instead.
     */
    public static int dpToPx(int dp)
    {
        double d = dp * Session.densityOriginal;
        return (int) (d + 0.5);
    }

    /**
     * Inverse of dpToPx with the same rounding. For example, 10 px at density 1.5 gives 6.67 +
     * 0.5, which truncates to 7.
     */
    public static int pxToDp(int px)
    {
        double d = px / Session.densityOriginal;
        return (int) (d + 0.5);
    }

    public static boolean stringIsNotNullOrEmpty(String s){
        return !stringIsNullOrEmpty(s);
    }

    /**
     * Only null and the zero-length string count as empty; a whitespace-only string does not.
     */
    private static boolean stringIsNullOrEmpty(String s) {
        if(s == null || s.equalsIgnoreCase(""))
            return true;
        return false;
    }

    /**
     * Returns the text of a top-level asset, or an empty string if no asset with that name is
     * listed at the asset root. Lines are joined without separators, so "a" and "b" on two lines
     * become "ab".
     */
    public static String readFromAssets(Context context, String filename) throws IOException {
        String str = "";
        // Only names in the asset root are listed, so a path into a subfolder never matches and
        // yields an empty string.
        if (Arrays.asList(context.getResources().getAssets().list("")).contains(filename)) {
            BufferedReader reader = null;
            StringBuilder builder = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(filename)));
                String mLine;
                builder = new StringBuilder();
                while ((mLine = reader.readLine()) != null) {
                    builder.append(mLine);
                }
            } catch (Exception e) {
                // A read error is logged and the text read so far is returned. Only listing the
                // assets or closing the reader can throw IOException to the caller.
                Log.e(e.getClass().getSimpleName(), "Error by reading file from asset", e);
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
            // The builder is created just before the read loop, so it is non-null here unless
            // opening the asset failed.
            str = builder.toString();
        }
        return str;
    }

    /**
     * Formats in the device's default time zone, unlike getCurrentDateTime, which always uses GMT.
     */
    public static String parseDateToString(Date date, String stringFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(stringFormat);
        return simpleDateFormat.format(date);
    }
}
