/*
 * Lists the songs of one category, loads them from a web service and opens an audio or video
 * player when a row is tapped. onCreate reads the category id and name from the intent extras and
 * the user id from shared preferences, and publishes them to PlayerConstants. It then loads a
 * banner ad and starts categorywiseSongs. That task sends a request, turns each entry of the
 * reply's Result array into a map of TAG_ keys and binds the list through
 * categorywiseSongsAdapter. A row tap copies the song's fields into PlayerConstants and hands the
 * player intent to ShowNewIntent, which may show an interstitial ad before starting it.
 */
package com.obnetra.rabindrasangeet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioVideoList extends BaseActivity {
    public ListView lv;
    public categorywiseSongsAdapter adapter;
    public Context mcontext;
    /**
     * Rows built by categorywiseSongs; each map holds one song under TAG_ keys, and the list is
     * replaced each time the task runs.
     */
    public ArrayList<HashMap<String, String>> songsList;
    public HashMap<String, String> map;
    public JSONObject jsonobject;
    /**
     * searchResult holds the raw text of the last web-service reply and is only parsed in
     * categorywiseSongs.
     */
    public String searchResult, cat_Name, categoryId, UserId, current_intent, appID;
    public TextView mTitle;
    public  Uri RingtonePath;
    public  String SongID,SKU_INAPPITEM_ID;
    public  String SONGPATH;
    public InterstitialAd interstitial;
   
    public TextView   textDuration, textBufferDuration;
    public String subCat, disptype, setFlage;
   
    
    
    
    public final String MY_PREFS_NAME = "MyPrefsFile";
    public final Object songName = null;

    public final Object picturePath = null;

    public ProgressBar pg;
    /**
     * pauseCounter becomes 1 on the first row tap in this screen; getView uses it to decide
     * whether a row may show the pause icon.
     */
    public boolean isPause = false;
    public final String TAG = "INAPPTESTING";
    
    public int pauseCounter = 0;
    public Button btnNext, btnPrevious;
    public ArrayList<String> songIds;
    /**
     * Position of the last tapped row, which the audio branch of the click handler uses to read
     * that row's fields.
     */
    int tempposition;

    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    private String status;
    public ImageView imageViewAlbumArt;
    public RelativeLayout rl_moreapp2;
    public LinearLayout linearLayoutPlayingSong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mcontext = this;
        // Starts as the current tab name; each row tap replaces it with that row's displayType,
        // which getView then checks.
        disptype = PlayerConstants.tabName;
        setContentView(R.layout.fragment_recommendation_songs);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        lv = findViewById(R.id.list_recommendation_songs);
        mTitle = findViewById(R.id.txtHeader);
        mTitle.setGravity(Gravity.CENTER);
        appID = getResources().getString(R.string.app_id);
        SharedPreferences prefs2 = getSharedPreferences("MyPrefsFile",
                MODE_PRIVATE);
        // Null when no user id was saved; string concatenation then puts the text null into the
        // request.
        UserId = prefs2.getString("UserId", null);
        ImageView shareImage = findViewById(R.id.shareAll);

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sharebody;
                String sharesub;
                String Subj = getResources().getString(R.string.app_name);
                // The subject and body carry the same sentence; the shared link passes the
                // category id as p2 and leaves p3 and p4 empty.
                sharesub = "Now am listening to " + cat_Name + " in " + getResources().getString(R.string.app_name) + " App. Click to listen.";
                sharebody = "Now am listening to " + cat_Name + " in " + getResources().getString(R.string.app_name) + " App. Click to listen.";
                String shareimgurl = "http://appdownload.example/MCMS2/share.aspx" + "?p1=" + "commonlist&p2=" + categoryId + "&p3=" + "" + "" + "&p4=" + "";
                CustomShare("all", shareimgurl, Subj, sharesub, sharebody, "", null);
            }
        });
        ImageView backBtn = findViewById(R.id.backtopicon);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without extras, categoryId and cat_Name stay null, and the request is sent with
        // categoryId:null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cat_Name = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            mTitle.setText(cat_Name);
            PlayerConstants.subCatID = subCat;
            // A missing requestFrom is treated as an empty string so that equals is not called on
            // null.
            String requestFrom = extras.get("requestFrom") == null ? "" : (String) extras.get("requestFrom");
            // Opening from a notification sets IsFromShare and logs a ListNotificationOpen
            // analytics event.
            if (requestFrom.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString("item_category", "Notification");
                FirebaseAddAnalytics.AddEventLog(AudioVideoList.this, params, "ListNotificationOpen");
            }
        }
        // Written after the extras block, so PlayerConstants gets the category and user ids, null
        // included, on every create.
        PlayerConstants.catID = categoryId;
        PlayerConstants.userId = UserId;
        AdView mAdView = findViewById(R.id.adView);
      
        LoadGoogleBannerAd(mAdView);

        categorywiseSongs("");
        PlayerConstants.currentclass = "main";
    }

    private void categorywiseSongs(final String playfrom) {
        // This local progress bar shadows the pg field; onPreExecute shows it and onPostExecute
        // hides it.
        final ProgressBar pg = findViewById(R.id.progressBar1);

        // doInBackground runs off the UI thread and only fills songsList. onPostExecute binds
        // the list on the UI thread. The Bitmap result is always null.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                // Replaced on the worker thread before the request, so an adapter bound by an
                // earlier run keeps its own old list.
                songsList = new ArrayList<HashMap<String, String>>();

                try {

                    // Built by plain concatenation with no quoting: categoryId 5, bitRate null,
                    // userId 42 and appDevId A give
                    // {categoryId:5,bitRate:null,userId:42,appDevId:A}.
                    String searchString = "{categoryId:" + categoryId + ",bitRate:" + setFlage + ",userId:" + UserId + ",appDevId:" + appID + "}";

                    // If this call throws, searchResult keeps its old value. On a first run that
                    // is null, toString then throws in the parse block, and the list stays empty.
                    searchResult = webservice.invokeHelloWorldWS(searchString, "wsCategoryDataNewUI", "json");

                } catch (final Exception ex) {
                }

                new MediaItem();
                try {
                    // getString throws on a missing key, so one incomplete row ends the loop; the
                    // rows added before it stay in the list.
                    JSONObject jsonobject = new JSONObject(searchResult.toString());
                    JSONArray resultList = jsonobject
                            .getJSONArray("Result");
                    for (int i = 0; i < resultList.length(); i++) {

                        JSONObject object = resultList.getJSONObject(i);
                        String songId = object.getString("songId");
                        String picturePath = object.getString("picturePath");
                        String songName = object.getString("songName");
                        String artistName = object.getString("artistName");
                        String rating = object.getString("Rating");
                        String songPath = object.getString("songPath");
                        String displayType = object.getString("displayType");
                        String lyricsImagePath = object.getString("lyricsImagePath");
                        String clickCount = object.getString("clickCount");
                        // This local shadows the categoryId field, so TAG_cat_id comes from each
                        // row and not from the intent.
                        String categoryId = object.getString("categoryId");
                        // Overwritten by every row, so after the loop cat_Name holds the last
                        // row's category name.
                        cat_Name = object.getString("categoryName");

                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("TAG_clickCount", clickCount);
                        map.put("TAG_songId", songId);
                        map.put("TAG_picturePath", picturePath);

                        map.put("TAG_artistName", artistName);
                        map.put("TAG_Rating", rating);
                        map.put("TAG_songPath", songPath);
                        map.put("TAG_songName", songName);
                        map.put("TAG_displayType", displayType);
                        map.put("TAG_lyricsImagePath", lyricsImagePath);
                        map.put("TAG_cat_id", categoryId);

                        songsList.add(map);

                    }
                } catch (Exception ex) {
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);

            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the UI thread after doInBackground; the title shows the last parsed
                // category name, or the intent's name when no row parsed.
                mTitle.setText(cat_Name);
                pg.setVisibility(View.INVISIBLE);

                // A new adapter is built on each load, wrapping the list that doInBackground just
                // filled.
                adapter = new categorywiseSongsAdapter(AudioVideoList.this, songsList);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        }.execute(null, null, null);

    }

    
    /**
     * Starts intt at once, except at odd positions for users without a subscription; there it
     * shows a dialog that cannot be cancelled, loads an interstitial and starts intt after the ad
     * closes or fails to load. For example, positions 0, 2 and 4 open directly, while 1 and 3 go
     * through the ad.
     */
    void ShowNewIntent(final Intent intt, int pos) {
       
        if (pos != 0 && (pos % 2) != 0) {
            if (!PlayerConstants.isIABSubscribed) {

                final InterstitialAd interstitial = new InterstitialAd(mcontext);

                interstitial.setAdUnitId(mcontext.getResources().getString(R.string.inter_id));

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);

                LayoutInflater li = LayoutInflater.from(mcontext);
                View promptsView = li.inflate(R.layout.customalert, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AudioVideoList.this);

                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setView(promptsView);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {

                        // When the ad is ready the waiting dialog is replaced by the ad, and the
                        // intent waits for onAdClosed.
                        if (interstitial.isLoaded()) {
                            alertDialog.dismiss();

                            interstitial.show();

                        }

                    }

                    @Override
                    public void onAdClosed() {
                        // The dialog was already dismissed in onAdLoaded; dismissing it again
                        // before starting the intent does no harm.
                        alertDialog.dismiss();

                        mcontext.startActivity(intt);

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure the user still reaches the player, just without the ad.
                        alertDialog.dismiss();
                        mcontext.startActivity(intt);

                    }
                });
            } else {

                mcontext.startActivity(intt);
            }
        } else {

            mcontext.startActivity(intt);
        }
    }


    /**
     * Binds each songsList row to a view showing title, singer, image and a play or pause icon,
     * and attaches the click handler that starts playback.
     */
    class categorywiseSongsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> data;
        ViewHolder holder;

        public categorywiseSongsAdapter(Context context,
                                        ArrayList<HashMap<String, String>> adata) {
            this.context = context;
            data = adata;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * getItemViewType returns the position, so every row has its own view type and ListView
         * reuses a row view only for the same position; the count plus 10 is always above any
         * position.
         */
        public int getViewTypeCount() {
            return getCount() + 10;
        }

        public int getItemViewType(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Any exception while binding is swallowed, and the view is returned as far as it was
            // filled in.
            try {
                if (convertView == null) {
                    holder = new categorywiseSongsAdapter.ViewHolder();
                    vi = LayoutInflater.from(context).inflate(
                            R.layout.listviewrow_woringtone, null);
                    holder.songName = vi
                            .findViewById(R.id.tv_songtitle);
                    holder.singerName = vi.findViewById(R.id.tv_singer);


                    holder.mainImage = vi.findViewById(R.id.iv_image);
                    holder.iv_pause = vi.findViewById(R.id.btn_listplay);
                    vi.setTag(holder);
                } else {
                    holder = (categorywiseSongsAdapter.ViewHolder) vi.getTag();
                }

                holder.songName.setText(data.get(position).get("TAG_songName").toString());
                data.get(position).get("TAG_clickCount").toString();
                String artistName = data.get(position).get("TAG_artistName").toString();
                // Names over 30 characters are cut to their first 29 characters plus an ellipsis,
                // so a 35-character name shows 29 characters followed by "...".
                if (artistName.length() > 30) {
                    holder.singerName.setText(artistName.substring(0, 29) + "...");
                } else {
                    holder.singerName.setText(artistName);
                }


                // The image URL is trimmed before loading, and the placeholder shows until Glide
                // finishes.
                Glide.with(AudioVideoList.this.mcontext).load(data.get(position).get("TAG_picturePath").toString().trim()).placeholder(R.drawable.placeholders).into(holder.mainImage);
             

                // songIds is rebuilt with every song id on each getView call. The loop is O(n)
                // per row, so O(n²) for a full pass.
                songIds = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    songIds.add(data.get(i).get("TAG_songId").toString());
                }

             
                ArrayList<String> songlist = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    songlist.add(data.get(i).get("TAG_songPath").toString());
                }

                // The pause icon appears only on the row whose id equals
                // PlayerConstants.songSelectedID, and only after a tap here (pauseCounter 1) while
                // disptype is Audio; all other rows get the play icon.
                if (data.get(position).get("TAG_songId").toString().equals(PlayerConstants.songSelectedID) && (pauseCounter == 1) && disptype.equals("Audio")) {
                    holder.iv_pause.setImageResource(R.drawable.hspause);
                } else {
                    holder.iv_pause.setImageResource(R.drawable.list_play);
                }

            } catch (Exception ex) {
            }
            
            // Set outside the try on every bind, replacing the listener of a reused view; it reads
            // data at the captured position.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerConstants.offline = "no";
                    // Records that a row was tapped so that getView can draw the pause icon on the
                    // selected song.
                    pauseCounter = 1;
                    PlayerConstants.categoryId = data.get(position).get("TAG_cat_id").toString();
                    PlayerConstants.videosubtype = data.get(position).get("TAG_displayType").toString();
                    Bundle param = new Bundle();
                    param.putString("item_category", "Data");
                    tempposition = position;
                    PlayerConstants.ringtoneclass = "rec";
                    // The row's own displayType picks the branch; a row that is neither Audio nor
                    // Video updates shared state but starts nothing.
                    disptype = data.get(position).get("TAG_displayType").toString();
                    if (disptype.equals("Audio")) {
                        FirebaseAddAnalytics.AddEventLog(context, param, "ListAudioClick");
                        PlayerConstants.className = "Rec";
                        PlayerConstants.currentclass = "main";
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        // PlayerConstants carries the chosen song's name, trimmed image path,
                        // index and trimmed URL to the player screen, and clears any paused flag.
                        PlayerConstants.songName = data.get(tempposition).get("TAG_songName").toString();

                        PlayerConstants.offline = "song";
                        PlayerConstants.imagePath = data.get(tempposition).get("TAG_picturePath").toString().trim();

                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = tempposition;
                        PlayerConstants.SongURL = data.get(tempposition).get("TAG_songPath").toString().trim();

                        disptype = data.get(tempposition).get("TAG_displayType").toString().trim();
                        Intent inte = new Intent(AudioVideoList.this, ExoAudioPlayer.class);
                        inte.putExtra("songId", data.get(position).get("TAG_songId").toString());
                        inte.putExtra("songName", data.get(position).get("TAG_songName").toString());
                        inte.putExtra("imagePath", data.get(position).get("TAG_picturePath").toString());
                        inte.putExtra("songPath", data.get(position).get("TAG_songPath").toString());
                        // categoryId here is the field from the intent, not the row's TAG_cat_id
                        // that was stored in PlayerConstants.categoryId above.
                        inte.putExtra("categoryId",categoryId);
                        inte.putExtra("categoryName", cat_Name);
                        // ShowNewIntent uses the position to decide whether an interstitial comes
                        // before the player.
                        ShowNewIntent(inte, position);

                    } else if (disptype.equals("Video")) {
                        FirebaseAddAnalytics.AddEventLog(context, param, "ListVideoClick");
                        // The video intent is built on the application context, while the audio
                        // intent uses the activity.
                        Intent inte = new Intent(getApplicationContext(), ExoVideoPlayer.class);
                        inte.putExtra("songId", data.get(position).get("TAG_songId").toString());
                        inte.putExtra("songName", data.get(position).get("TAG_songName").toString());
                        inte.putExtra("imagePath", data.get(position).get("TAG_picturePath").toString());
                        inte.putExtra("songPath", data.get(position).get("TAG_songPath").toString());
                        inte.putExtra("categoryId",categoryId);
                        inte.putExtra("categoryName", cat_Name);
                        ShowNewIntent(inte, position);
                    }


                }
            });

            try {
               
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception ex) {
            }
            return vi;
        }

        /**
         * Holds a row's views so that a reused view, found through its tag, skips the findViewById
         * lookups.
         */
        class ViewHolder {

            TextView songName;
            TextView singerName;

            ImageView mainImage;
            RatingBar rating_bar;
            ImageView iv_pause;
            ImageView share;
            ImageView download;
            ImageView setRingtone;
            TextView tv_share;
            TextView tv_download;
            TextView tv_setRingtone;
            
            
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
       

    }

    /**
     * Finishes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

   

}
