/*
 * Shows the detail screen for one squad player. onCreate looks up the row whose Spieler_ID matches
 * the "playerID" intent extra in the shared Session.db. From that row it fills a large shirt
 * number and name, the photo decoded from the Bild_616 blob, one text row per entry in labels, and
 * three social icons. The query cursor stays in selData for the life of the screen and is closed
 * in onDestroy. playerName and playerLink, set during onCreate, feed the share action in
 * onOptionsItemSelected, and onResume closes the screen whenever Session.var_gotoMain is true.
 */
package torletra.fci;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class KaderPlayerInfo extends BaseActivity {
    /**
     * Index handed to the inherited setMenuItemActive in onCreate; this screen uses 2.
     */
    private static final int MENU_KADER_INDEX = 2;

    /**
     * Both fields stay empty unless a player row is found, and the share menu item sends nothing
     * while either one is empty.
     */
    private String playerLink = "";
    private String playerName = "";
    /**
     * Cursor over the player's row. It stays null if the query in onCreate never assigns it, and
     * it is closed only in onDestroy.
     */
    private Cursor selData = null;

    /**
     * Sets the content view, then changes the outer frame's background only for the two display
     * types Session calls small and large. Any other display type keeps the background from the
     * layout.
     */
    private void changeLayout()
    {
        setContentView(R.layout.kader_player_info);

        FrameLayout fl = (FrameLayout) findViewById(R.id.outerFrameLayout);

        if(Session.displayType.equals(Session.DISPLAYSIZE_SMALL)) {
            fl.setBackgroundResource(R.drawable.background_red_320x480);
        }

        if(Session.displayType.equals(Session.DISPLAYSIZE_LARGE)) {
            fl.setBackgroundResource(R.drawable.background_red_600x1024);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the query inside onCreate's try block threw before
        // selData was assigned.
        if (selData != null) selData.close();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeLayout();

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int screenWidth = baseDisplaymetrics.widthPixels;
        int screenHeight = baseDisplaymetrics.heightPixels;

        Main.isAppActive = true;

        // Generic squad title, shown until a player row is found; it is then replaced by the
        // player's full name.
        getActionBar().setTitle(R.string.title_kader);

        setMenuItemActive(MENU_KADER_INDEX);

        TextView tv;

        TypedValue val = new TypedValue();
        // widthImage is read as a float and later multiplied by the screen width, so it acts as a
        // fraction. For example, 0.5 on a 720-pixel-wide screen gives a 360-pixel-wide photo.
        this.getResources().getValue (R.dimen.widthImage, val, true);
        float imageSize = val.getFloat();

        // The same TypedValue is reused for a second read; playerInfoTextSize is later applied to
        // every row in dip units.
        this.getResources().getValue (R.dimen.playerInfoTextSize, val, true);
        float textSize = val.getFloat();

        // The array order is the order of the rows built in the loop below. Each label is matched
        // back to its column by comparing its text with the same string resource, so the labels
        // must stay distinct when case is ignored.
        String [] labels = {
                getString(R.string.player_position),
                getString(R.string.player_birthday),
                getString(R.string.player_birthplace),
                getString(R.string.player_nickname),
                getString(R.string.player_sign),
                getString(R.string.player_size),
                getString(R.string.player_weight),
                getString(R.string.player_last_club)
        };

        try{
            // playerID is read as a string extra and bound through the query placeholder.
            // String.valueOf turns a missing extra into the text "null".
            String playerID = this.getIntent().getStringExtra("playerID");

            // Columns are read later by name through getColumnIndex, so their order in this SELECT
            // does not matter.
            String query = "SELECT Name, Vorname, RNummer, Position, Geburtsdatum, Geburtsort, Sternzeichen, Gewicht, Groesse, Spitzname, Letzter_Verein, Bild_616, " +
                    "PositionTitle, twitter, facebook, instagram, homepage FROM Spieler WHERE Spieler_ID = ?;";

            // Left open until the screen is destroyed, because the social icon click handlers read
            // their URLs from this cursor later.
            selData = Session.db.rawQuery(query, new String[] { String.valueOf(playerID) });

            // Only the first matching row is used. With no match, moveToFirst fails and nothing
            // below runs: every view keeps its layout default, the title stays generic, and no
            // icon gets a click handler.
            if(selData.moveToFirst()){

                String number = selData.getString(selData.getColumnIndex("RNummer"));

                // Full name is first name, a space, then surname; for example, Vorname "A" and
                // Name "B" give "A B".
                String name = selData.getString(selData.getColumnIndex("Vorname")) + " " + selData.getString(selData.getColumnIndex("Name"));

                playerName = name;
                // The homepage column, not one of the social columns, becomes the link sent by the
                // share action.
                playerLink = selData.getString(selData.getColumnIndex("homepage"));

                // In der Action Bar
                getActionBar().setTitle(name);

                // Riesige Rückennummer und -daten
                tv = (TextView)findViewById(R.id.textView2);
                tv.setText(number);

                tv.setTypeface(Session.headlineFont);
                // Turning off font padding removes the extra space the font would add above and
                // below the large digits.
                tv.setIncludeFontPadding(false);

                tv = (TextView)findViewById(R.id.textView2Name);
                // Upper-cased with German locale rules, like the labels below, so the output does
                // not depend on the device locale.
                tv.setText(name.toUpperCase(Locale.GERMANY));
                tv.setTypeface(Session.headlineFont);

                tv = (TextView)findViewById(R.id.headline);
                // String.format inserts the full name into the in_the_net format string.
                tv.setText(String.format(getString(R.string.in_the_net), name));

                ImageView iv = (ImageView)findViewById(R.id.imageView2);

                // Photo width is the screen width times imageSize, truncated to int; for example,
                // 1080 × 0.45 = 486.0 gives 486. The height follows the image.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(screenWidth * imageSize), RelativeLayout.LayoutParams.WRAP_CONTENT);
                iv.setLayoutParams(rl);

                byte[] bl = selData.getBlob(selData.getColumnIndex("Bild_616"));

                // A NULL blob leaves whatever drawable the layout gives the ImageView.
                // decodeByteArray returns null for bytes it cannot decode, and that null then
                // clears the image.
                if (bl != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(bl, 0, bl.length);

                    iv.setImageBitmap(bmp);
                }

                LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayoutTextViews);

                // Hier wir der String zum füllen der Textviews gebastelt
                String rowText;

                // Builds one row per label in array order, as "LABEL / value". For example, a
                // stored size of 185 gives the upper-cased size label, then " / 185 cm".
                for(int i = 0; i < labels.length; i++){
                    // The label is upper-cased with German rules and joined to the value by a
                    // space, a slash and a space.
                    rowText = labels[i].toUpperCase(Locale.GERMANY) + " " + "/" + " ";

                    if (labels[i].equalsIgnoreCase(getString(R.string.player_position))) {

                        // Position: bevorzugt die Langversion (PositionTitle), sonst die Kurzform

                        String positionTitle = selData.getString(selData.getColumnIndex("PositionTitle"));

                        if (Utilities.stringIsNotNullOrEmpty(positionTitle)) {
                            if (positionTitle.length() < 1) {
                                rowText += getString(R.string.not_available);
                            } else {
                                rowText += positionTitle;
                            }
                        }
                        else
                        {
                            // A NULL or empty column shows not_available, as in the rows below.
                            if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Position")))) {
                                rowText += getString(R.string.not_available);
                            } else {
                                rowText += selData.getString(selData.getColumnIndex("Position"));
                            }
                        }
                    } else if (labels[i].equalsIgnoreCase(getString(R.string.player_birthday))) {
                        if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Geburtsdatum")))) {
                            rowText += getString(R.string.not_available);
                        } else {
                            rowText += selData.getString(selData.getColumnIndex("Geburtsdatum"));
                        }
                    } else if (labels[i].equalsIgnoreCase(getString(R.string.player_birthplace))) {
                        if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Geburtsort")))) {
                            rowText += getString(R.string.not_available);
                        } else {
                            rowText += selData.getString(selData.getColumnIndex("Geburtsort"));
                        }
                    } else if (labels[i].equalsIgnoreCase(getString(R.string.player_nickname))) {
                        if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Spitzname")))) {
                            rowText += getString(R.string.not_available);
                        } else {
                            rowText += selData.getString(selData.getColumnIndex("Spitzname"));
                        }
                    } else if (labels[i].equalsIgnoreCase(getString(R.string.player_sign))) {
                        if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Sternzeichen")))) {
                            rowText += getString(R.string.not_available);
                        } else {
                            rowText += selData.getString(selData.getColumnIndex("Sternzeichen"));
                        }
                    } else if (labels[i].equalsIgnoreCase(getString(R.string.player_size))) {
                        if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Groesse")))) {
                            rowText += getString(R.string.not_available);
                        } else {
                            // " cm" is appended only when a value exists, so a missing size reads
                            // as not_available with no unit.
                            rowText += selData.getString(selData.getColumnIndex("Groesse")) + " cm";
                        }
                    } else if (labels[i].equalsIgnoreCase(getString(R.string.player_weight))) {
                        if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Gewicht")))) {
                            rowText += getString(R.string.not_available);
                        } else {
                            // " kg" is added the same way, only after a stored weight.
                            rowText += selData.getString(selData.getColumnIndex("Gewicht")) + " kg";
                        }
                    } else if (labels[i].equalsIgnoreCase(getString(R.string.player_last_club))) {
                        if (!Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("Letzter_Verein")))) {
                            rowText += getString(R.string.not_available);
                        } else {
                            rowText += selData.getString(selData.getColumnIndex("Letzter_Verein"));
                        }
                    }

                    // Rows are created in code and appended to linearLayoutTextViews in label
                    // order. Each row is a single line cut with an ellipsis at its end, with a top
                    // border drawable and 3 dp of vertical padding.
                    TextView player = new TextView(this);
                    player.setText(rowText);
                    player.setTypeface(Session.robotoCondensedRegular);
                    player.setTextColor(Color.WHITE);
                    player.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    player.setGravity(Gravity.CENTER_VERTICAL);
                    player.setEllipsize(TextUtils.TruncateAt.END);
                    player.setSingleLine();
                    player.setBackgroundResource(R.drawable.border_top);
                    player.setPadding(0, Utilities.dpToPx(3), 0, Utilities.dpToPx(3));
                    ll.addView(player);
                }

                // hier wird festgestellt und geschrieben ob es Links gibt die ausgeführt werden können

                ImageView iv_fb = (ImageView)findViewById(R.id.faceIcon);
                ImageView iv_tw = (ImageView)findViewById(R.id.twitterIcon);
                ImageView iv_insta = (ImageView)findViewById(R.id.instaIcon);

                String facebook = selData.getString(selData.getColumnIndex("facebook"));
                String twitter = selData.getString(selData.getColumnIndex("twitter"));
                String instagram = selData.getString(selData.getColumnIndex("instagram"));

                // An icon gets a click handler only when its column has a value. Otherwise it
                // switches to its inactive drawable and is given no handler here. The same rule
                // applies to facebook and instagram below.
                if(Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("twitter")))){
                    iv_tw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try
                            {
                                // ACTION_VIEW hands the stored URL to whatever app can open it.
                                // Any exception, such as no activity being able to handle it, is
                                // caught and logged, so the tap does not end the screen.
                                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(selData.getString(selData.getColumnIndex("twitter")))));
                            }
                            catch(Exception e){
                                Log.d("kader player info", e.getMessage());
                            }
                        }
                    });

                }
                else {
                    iv_tw.setImageResource(R.drawable.twitter_inactive);
                }

                if(Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("facebook")))){
                    iv_fb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try
                            {
                                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(selData.getString(selData.getColumnIndex("facebook")))));
                            }
                            catch(Exception e){
                                Log.d("kader player info", e.getMessage());
                            }
                        }
                    });
                }
                else {
                    iv_fb.setImageResource(R.drawable.facebok_inactive);
                }

                if(Utilities.stringIsNotNullOrEmpty(selData.getString(selData.getColumnIndex("instagram")))){
                    iv_insta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try
                            {
                                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(selData.getString(selData.getColumnIndex("instagram")))));
                            }
                            catch(Exception e){
                                Log.d("kader player info", e.getMessage());
                            }
                        }
                    });
                }
                else {
                    iv_insta.setImageResource(R.drawable.instagram_inactive);
                }
            }
        }
        catch(Exception e){
            // A failure part-way through leaves the views filled only up to the step that threw.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // player_menu must contain action_share, because onPrepareOptionsMenu looks that item up
        // by id.
        menuInflater.inflate(R.menu.player_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Share is hidden while the navigation drawer is open and shown again the next time the
        // menu is prepared with the drawer closed.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        menu.findItem(R.id.action_share).setVisible(!drawerOpen);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.action_share:

                if(Utilities.stringIsNotNullOrEmpty(playerLink) && Utilities.stringIsNotNullOrEmpty(playerName))
                {

                    Log.d("playerLink", playerLink);

                    try {

                        // Body is the player's name, a newline, then the homepage link.
                        String shareBody = String.format("%s\n%s", playerName, playerLink);
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.setType("text/plain");

                        startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.share_content)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The share item is reported as handled even when nothing was sent because the
                // name or link was empty.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Session.var_gotoMain is shared with other screens; while it is true, this screen
        // finishes itself every time it resumes.
        if(Session.var_gotoMain == true)
        {
            this.finish();
        }
    }
}
