/*
 * Robolectric tests of the song and video list against a local stub web service. Each test starts
 * the stub on a free port and points webservice at it. It then opens the list through open, which
 * runs the main looper until the list's adapter is set. Finally it clicks rows or buttons and
 * checks the intents started, the dialogs shown, the analytics events logged and the fields left
 * in the static PlayerConstants. RunApp reuses open, category, text and logged. Because
 * PlayerConstants outlives each test, tests set the fields they depend on before acting.
 */
package com.obnetra.rabindrasangeet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import webservicestub.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AudioVideoListTest {
    private HttpServer server;

    @Before
    public void startWebService() throws Exception {
        // Port 0 lets the system pick any free port. It is read back here so that the list's web
        // calls reach this stub instead of the default address.
        server = WebServiceStub.start(0);
        webservice.serviceAddress = "http://localhost:" + server.getAddress().getPort() + "/";
        // This flag is static and carries over between tests. Clearing it makes the audio-row test
        // see the wait dialog before the player opens.
        PlayerConstants.isIABSubscribed = false;
    }

    @After
    public void stopWebService() {
        // Stopping with a delay of 0 ends the stub at once. Tearing Glide down drops its
        // singleton, so image loads started by one test's activities do not carry into the next.
        server.stop(0);
        Glide.tearDown();
    }

    /** Opens the list and waits until it shows what the web service answered. */
    static AudioVideoList open(Intent intent) throws InterruptedException {
        // The loop tries at most 500 times with 10 ms sleeps, roughly five seconds. Each pass runs
        // the tasks posted to the main looper, so a reply that arrives off that looper can set the
        // adapter. If the adapter is never set, the list is still returned with no rows. The last
        // idle lets the rows lay out.
        AudioVideoList list = Robolectric.buildActivity(AudioVideoList.class, intent).setup().get();
        for (int i = 0; i < 500 && list.adapter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * The extra names the category Home, yet the first test expects the title Morning Songs, so
     * the title shown comes from the web service's reply.
     */
    static Intent category(String categoryId) {
        return new Intent(RuntimeEnvironment.getApplication(), AudioVideoList.class)
                .putExtra("categoryId", categoryId).putExtra("categoryName", "Home");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the row's play button was set from, so
        // icons can be compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_listplay)).getDrawable()).getCreatedFromResId();
    }

    static boolean logged(String event) {
        // True when any message logged under the FirebaseAnalytics tag contains the event name.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains(event));
    }

    @Test
    public void showsTheCategorysRowsFromTheWebService() throws Exception {
        AudioVideoList list = open(category("1"));
        assertEquals("Morning Songs", list.mTitle.getText().toString());
        assertEquals(2, list.lv.getCount());
        assertEquals("Morning Raga", text(list.lv.getChildAt(0), R.id.tv_songtitle));
        assertEquals("Anita Sen", text(list.lv.getChildAt(0), R.id.tv_singer));
        assertEquals("The Riverside Community Choir...", text(list.lv.getChildAt(1), R.id.tv_singer));
        // The progress bar is expected to be hidden once the rows have arrived.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void anUnknownCategoryOrAFailingCallLeavesAnEmptyList() throws Exception {
        // Category 99 is expected to give no rows. After the stub is stopped, the next call fails,
        // and the list must still open, empty and without an exception.
        assertEquals(0, open(category("99")).lv.getCount());
        server.stop(0);
        assertEquals(0, open(category("1")).lv.getCount());
    }

    @Test
    public void sharesTheCategoryLink() throws Exception {
        AudioVideoList list = open(category("1"));
        list.findViewById(R.id.shareAll).performClick();
        // The chooser wraps the share intent in EXTRA_INTENT. Its text must hold the category
        // link, with p1=commonlist and p2 set to the category id 1.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(list.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("?p1=commonlist&p2=1&"));
    }

    @Test
    public void backArrowAndBackKeyCloseTheList() throws Exception {
        AudioVideoList list = open(category("1"));
        list.findViewById(R.id.backtopicon).performClick();
        assertTrue(list.isFinishing());
        list = open(category("1"));
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void openedFromANotification() throws Exception {
        // The flag is static, so it is cleared first to show that the notification extra is what
        // sets it.
        PlayerConstants.IsFromShare = false;
        open(category("1").putExtra("requestFrom", "notification"));
        assertTrue(PlayerConstants.IsFromShare);
        assertTrue(logged("ListNotificationOpen"));
    }

    @Test
    public void mainOpensTheLastCategoryOrElseTheHomeOne() throws Exception {
        PlayerConstants.catID = null;
        // With catID cleared, MainActivity falls back to home_category_id, which must be 1 here.
        // It then finishes itself, so it never stays on screen.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioVideoList.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("categoryId"));
        assertTrue(main.isFinishing());
        // Opening category 2 must record it as the last category, so the next MainActivity opens 2
        // instead of the home one.
        open(category("2"));
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("categoryId"));
    }

    @Test
    public void anAudioRowOpensThePlayerAtOnceOrOnOddRowsAfterTheAd() throws Exception {
        AudioVideoList list = open(category("1"));
        // Row 0 opens the audio player at once. The song's name and URL are left in
        // PlayerConstants. The URL keeps port 8089 although the stub runs elsewhere, so it comes
        // from the reply's data.
        list.lv.getChildAt(0).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(ExoAudioPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("101", player.getStringExtra("songId"));
        assertEquals("Morning Raga", PlayerConstants.songName);
        assertEquals("http://localhost:8089/media/101.mp3", PlayerConstants.SongURL);
        assertTrue(logged("ListAudioClick"));

        // Row 1 first shows a wait dialog and starts nothing. Running the main looper's posted
        // tasks closes the dialog, and only then is the player for song 102 started.
        list.lv.getChildAt(1).performClick();
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertEquals("102", shadowOf(list).getNextStartedActivity().getStringExtra("songId"));

        // A subscriber skips the wait: the same row starts the player without idling the looper.
        PlayerConstants.isIABSubscribed = true;
        list.lv.getChildAt(1).performClick();
        assertEquals("102", shadowOf(list).getNextStartedActivity().getStringExtra("songId"));
    }

    @Test
    public void aVideoRowOpensTheVideoPlayer() throws Exception {
        AudioVideoList list = open(category("2"));
        list.lv.getChildAt(0).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(ExoVideoPlayer.class.getName(), player.getComponent().getClassName());
        // The video's address travels in the songPath extra, the key ExoVideoPlayer reads.
        assertEquals("http://localhost:8089/media/201.mp4", player.getStringExtra("songPath"));
        assertTrue(logged("ListVideoClick"));
    }

    @Test
    public void thePlayingRowShowsThePauseIcon() throws Exception {
        AudioVideoList list = open(category("1"));
        list.lv.getChildAt(0).performClick();
        // Setting up ExoAudioPlayer with the started intent stores songId 101 as songSelectedID.
        // Rows built afterwards compare their song with it: row 0 shows the pause drawable and row
        // 1 the play one.
        Robolectric.buildActivity(ExoAudioPlayer.class, shadowOf(list).getNextStartedActivity()).setup();
        assertEquals(R.drawable.hspause, icon(list.adapter.getView(0, null, list.lv)));
        assertEquals(R.drawable.list_play, icon(list.adapter.getView(1, null, list.lv)));
    }
}
