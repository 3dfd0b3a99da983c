/*
 * Loads and lists social media posts. The feed URL comes from the local Config table. ParserAT
 * fetches the feed off the UI thread with a conditional GET, or falls back to a copy in the app's
 * files directory, and each item element becomes a SocialMediaItem shown through
 * SocialMediaAdapter. An online parse that loads saves the Last-Modified header in shared
 * preferences, and the next run sends it as If-Modified-Since, so an unchanged feed is read from
 * the saved copy. When nothing loads while offline, a notice appears and dismissing it finishes
 * the activity.
 */
package torletra.fci;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import torletra.android.xml.XmlDocument;

public class SocialMediaActivity extends BaseActivity
{
	private static final int MENU_SOCIALMEDIA_INDEX = 6;
	
	/**
	 * Shared-preferences key for the feed's last Last-Modified header; parseSocialMedia writes it
	 * and ParserAT sends it back as If-Modified-Since.
	 */
	public static final String FCI_LAST_MODIFIED_SOCIAL_MEDIA = "torletra.fci.lastModified.social_media";
	/**
	 * Formats the fallback If-Modified-Since value with abbreviated day and month names and a
	 * literal GMT suffix, the shape of an HTTP date header.
	 */
	public static final String DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss 'GMT'";   // FM: Wed, 06 May 2015 13:12:54 GMT
	
	//---- Structure : ------------------------------------------------
	// <item>
	//		<tstamp>...</tstamp>
	// 		<source>...</source>
	// 		<message>...</message>
	// 		<author>...</author>
	// 		<link>...</link>
	// 		<image>...</image>
	// </item>
	//---------------------------------------------------------------------
	
	
	public static final String SHORT_DATE_FORMAT = "dd.MM.yyyy";
	
	// XML-Ressource Tags
	public static final String TAG_TSTAMP   = "tstamp";
	public static final String TAG_AUTHOR   = "author";
	public static final String TAG_MESSAGE  = "message";
	public static final String TAG_LINK     = "link";
	public static final String TAG_IMAGE    = "image";
	public static final String TAG_SOURCE   = "source";
		
	/**
	 * Created on the first run and reused afterwards; onPostExecute dismisses it whether or not
	 * items were loaded.
	 */
	private ProgressDialog asyncProgressDialog = null;
	
	private ListView mListSocialMedia = null;
	private SocialMediaAdapter mAdapter = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_media);
		// Background verändern
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rootRelLayout);
		if(Session.displayType.equals(Session.DISPLAYSIZE_SMALL))
			rl.setBackgroundResource(R.drawable.background_red_320x480);   
		if(Session.displayType.equals(Session.DISPLAYSIZE_LARGE))
			rl.setBackgroundResource(R.drawable.background_red_600x1024);		
				

		// Sperren der Bildschirmgröße
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		getActionBar().setTitle(R.string.title_socialmedia);
		
		setMenuItemActive(MENU_SOCIALMEDIA_INDEX);
		
		mListSocialMedia = (ListView) findViewById(R.id.listSocialMedia);
		
		mListSocialMedia.setPadding(
				mListSocialMedia.getPaddingLeft(), 
				mListSocialMedia.getPaddingTop(), 
				mListSocialMedia.getPaddingRight(), 
				Utilities.dpToPx(5));
		
		loadViewAndData();
	}
	
	/**
	 * Reads the feed URL from the first Config row and hands it to ParserAT. With no row the empty
	 * string is passed, and when online the URL constructor then throws inside doInBackground, so
	 * the result is null.
	 */
	public void loadViewAndData()
	{
		String socialMediaUrl = "";
		Cursor c = Session.db.rawQuery("SELECT SocialMedia_link FROM Config", null);
		if(c.moveToFirst())
		{
			socialMediaUrl = c.getString(0);
		}
		c.close();
		
		new ParserAT().execute(socialMediaUrl);
	}
	
	/**
	 * Parst die Social-Media-XML entweder online (conn) oder aus der lokalen Datei (strFilePath).
	 * @param conn Verbindung zur Online-XML oder null
	 * @param strFilePath Pfad zur lokalen Datei oder null
	 */
	private List<SocialMediaItem> parseSocialMedia(HttpURLConnection conn, String strFilePath)
	{
		XmlDocument document = null;
		
		String localFileName = getResources().getString(R.string.social_media_xml);
		
		// Stays null when no source is given or the XML fails to load; onPostExecute treats that
		// like an empty list.
		List<SocialMediaItem> smItems = null;
		
		/**
		 * online
		 */
		if(conn != null)
		{
			// Parses from the connection's URL string, not its open stream, and hands the same URL
			// to Download.loadFromUrl under the name getLocalFilePath reads, so later offline or
			// unchanged runs can find the copy.
			document = new XmlDocument(conn.getURL().toString(), "UTF-8");
			// lokal speichern
			Download.loadFromUrl(SocialMediaActivity.this, conn.getURL().toString(), localFileName, false);
		}
		
		/**
		 * offline
		 */
		if(strFilePath != null)
		{
			// Assigned last, so a file path would win over a connection; callers pass only one of
			// the two.
			document = new XmlDocument(strFilePath, "UTF-8");
		}
		
		if(document != null && document.loadXmlFile())
		{
			smItems = new ArrayList<SocialMediaItem>();
			
			NodeList itemList = document.getNodeListFrom("item");
			
			for(int n = 0; n < itemList.getLength(); n++)
			{
				SocialMediaItem smItem = new SocialMediaItem();
				Node item = itemList.item(n);
				
		        // tstamp
		        smItem.setTstamp(document.getChildNode(item, TAG_TSTAMP).getTextContent().trim());
		        
		        // source
		        String strSource = document.getChildNode(item, TAG_SOURCE).getTextContent().trim();
		        // Empty text after trimming skips the setter, leaving SocialMediaItem's own
		        // default for that field. Message, author, link and image follow the same rule,
		        // while tstamp is always set.
		        if(Utilities.stringIsNotNullOrEmpty(strSource)){
		        	smItem.setSource(strSource);
		        }
		        
		        // message
		        String strMessage = document.getChildNode(item, TAG_MESSAGE).getTextContent().trim();
		        if(Utilities.stringIsNotNullOrEmpty(strMessage)){
		        	smItem.setMessage(strMessage);
		        }
		        
		        // author
		        String strAuthor = document.getChildNode(item, TAG_AUTHOR).getTextContent().trim();
		        if(Utilities.stringIsNotNullOrEmpty(strAuthor)){
		        	smItem.setAuthor(strAuthor);
		        }
		        
		        // link
		        String strLink = document.getChildNode(item, TAG_LINK).getTextContent().trim();
		        if(Utilities.stringIsNotNullOrEmpty(strLink)){
		        	smItem.setLink(strLink);
		        }
		        
		        // image
		        String strImage = document.getChildNode(item, TAG_IMAGE).getTextContent().trim();
		        if(Utilities.stringIsNotNullOrEmpty(strImage)){
		        	smItem.setImage(strImage);
		        }
		        
		        // add the newly created item in all cases
		        smItems.add(smItem);
			}
			
			// Saved only when an online document loaded, so a feed that failed to load keeps the
			// old value. A missing header puts null, which removes the key and brings back the
			// fallback date on the next run.
			if(conn != null)
			{
				// save last-modified
				SharedPreferences sPrefs = getSharedPreferences(Utilities.SharedPreferencesName, Context.MODE_PRIVATE);
				sPrefs.edit().putString(FCI_LAST_MODIFIED_SOCIAL_MEDIA, conn.getHeaderField("Last-Modified")).commit();
			}
		}
		
		return smItems;
	}

	
	/**
	 * Überprüft, ob die social-media Datei im internen Speicher der APP vorhanden ist
	 */
	private boolean socialMediaFileIsExisting(String filePath)
	{
		// Only a null path makes new File throw; f then stays null and the method returns false,
		// as it does for any path that does not exist.
		File f = null;
		
		try
		{
			f = new File(filePath);
		}
		catch(Exception e)
		{
			Log.e("Exc SocialMediaActivity", e.getLocalizedMessage());
		}
		
		if(f == null || !f.exists()) return false;
				
		return true;
	}
	
	
	/**
	 * Lädt die Social-Media-Einträge im Hintergrund und zeigt sie in der Liste an.
	 */
	private class ParserAT extends AsyncTask<String, String, List<SocialMediaItem>>
	{
		public static final String TMP_IMG = "temp_image";
		
		@Override 
		protected void onPreExecute()
		{
			super.onPreExecute();	
			
			// Kept in the activity field, so later runs reshow the same dialog instead of creating
			// another.
			if(asyncProgressDialog == null)
				asyncProgressDialog = ProgressDialog.show(SocialMediaActivity.this, "", getString(R.string.refresh_message));
			else
				asyncProgressDialog.show();
		}
		
		@Override
		protected List<SocialMediaItem> doInBackground(String... params)
		{	
			List<SocialMediaItem> items = null;
						
			if(params.length <= 0) return null;
			
			try 
			{
				String strUrl = params[0];
				HttpURLConnection conn = null;
				
				// Offline, no request is made: the saved copy is parsed if it exists, otherwise
				// the result stays null.
				if (Session.Util.checkOnlineState(SocialMediaActivity.this) == false){
					String strFilePath = getLocalFilePath();
					if(socialMediaFileIsExisting(strFilePath) == true){
						items = parseSocialMedia(null, strFilePath);
					}						
						
				} else {
					try{
						/*
						 * 1. connect
						 * 
						 * 2. if status ok
						 * 		parse
						 * 
						 * 3. else
						 * 		if local-file's existing
						 * 			parse local file
						 * 		else
						 * 			parse online
						 */						
						
						conn = (HttpURLConnection)new URL(strUrl).openConnection();	
						conn.setRequestMethod("GET");
						conn.setUseCaches(false);
						
						// last-modified header laden
						SharedPreferences sPrefs = getSharedPreferences(Utilities.SharedPreferencesName, Context.MODE_PRIVATE);
						
						// Standardmäßig wählen wir ein sehr altes Datum
						Calendar cal = Calendar.getInstance();
						// Only the date fields change; the time of day keeps the current time,
						// which DATE_FORMAT still prints.
						cal.set(1970, 0, 1);
						
						// Sends the stored Last-Modified value, or on a first run the old fallback
						// date, so the server answers with the full feed.
						conn.addRequestProperty("If-Modified-Since", sPrefs.getString(
								FCI_LAST_MODIFIED_SOCIAL_MEDIA, Utilities.parseDateToString(cal.getTime(), DATE_FORMAT)));
						
						conn.connect();
						
						// 304 means nothing newer, so the saved copy is parsed. If that copy is
						// gone, the URL is loaded again, which also rewrites the copy and the
						// stored header.
						if(conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
						{
							// local file parsen
							String strFilePath = getLocalFilePath();
							if(socialMediaFileIsExisting(strFilePath)){
								items = parseSocialMedia(null, strFilePath);
							}
							else
							{
								// online-xml parsen
								items = parseSocialMedia(conn, null);
							}
						}
						else if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
						{

							// online-xml parsen
							items = parseSocialMedia(conn, null);
						}
						else
						{
							// Zugriff klappt nicht. Nun Local-File prüfen..
							String strFilePath = getLocalFilePath();
							
							// Any status other than 200 or 304 prefers the saved copy; without it
							// the URL is still tried, and a failed load returns null.
							if(socialMediaFileIsExisting(strFilePath))
							{
								// local file parsen
								items = parseSocialMedia(null, strFilePath);
							}
							else
							{
								// online-xml parsen
								items = parseSocialMedia(conn, null);
							}
						}
							
					} catch (UnsupportedEncodingException e1) {
				    	Log.e(SocialMediaActivity.this.getClass().getSimpleName(), e1.getMessage(), e1);
					} catch (MalformedURLException e1) {
						Log.e(SocialMediaActivity.this.getClass().getSimpleName(), e1.getMessage(), e1);
					} catch (IOException e1) {
						Log.e(SocialMediaActivity.this.getClass().getSimpleName(), e1.getMessage(), e1);
					} catch (Exception e) {
						Log.e(SocialMediaActivity.this.getClass().getSimpleName(), e.getMessage(), e);
					} finally {
					    if (conn != null){
					    	conn.disconnect();
					    }
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return items;
			
		}
		
		@Override
		protected void onPostExecute(List<SocialMediaItem> result)
		{
			super.onPostExecute(result);
								
			// Only a non-empty list replaces the adapter; null covers a failed load, a missing
			// copy and a missing URL.
			if(result != null && result.isEmpty() == false){				
												
				mAdapter = new SocialMediaAdapter(SocialMediaActivity.this, R.layout.social_media_item, result);
				mListSocialMedia.setAdapter(mAdapter);				
				
				// Fortschrittsdialog schließen
				try {
				    if ((asyncProgressDialog.isShowing()) && (asyncProgressDialog != null)) {
				    	asyncProgressDialog.dismiss();
				    }
	
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				// Fortschrittsdialog schließen
				try {
				    if ((asyncProgressDialog.isShowing()) && (asyncProgressDialog != null)) {
				    	asyncProgressDialog.dismiss();
				    }
	
				}  catch (Exception e) {
					e.printStackTrace();
				}
								
				// kein Onlinezugriff - Hinweis anzeigen
				if (Session.Util.checkOnlineState(SocialMediaActivity.this) == false){
					AlertDialog noInternetDlg = Session.Util.Dialog(SocialMediaActivity.this, "", getString(R.string.noInternetText), 0);
					noInternetDlg.show();
					
					// Dismissing the notice finishes the activity; setting the listener after
					// show() still works because it only runs on dismissal.
					noInternetDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Activity beenden
							SocialMediaActivity.this.finish();
						}
					});
				}
			}
		}		
	}
	
	/**
	 * Files directory plus the social_media_xml string resource, the same name parseSocialMedia
	 * gives Download.loadFromUrl, so saving and reading agree on one file.
	 */
	private String getLocalFilePath(){
		// The package's files directory, where Download.loadFromUrl stores the file under the same
		// name through openFileOutput.
		String localFilePath = getFilesDir().getPath() + "/";		
		String localFileName = getResources().getString(R.string.social_media_xml);
		
		return localFilePath + localFileName;
	}
	

}
