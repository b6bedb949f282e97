package com.obnetra.rabindrasangeet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import webservicestub.WebServiceStub;

/**
 * Starts the app as a user does, with Robolectric as its host: the stub web service, MainActivity
 * and the list that it opens, printing what the screen shows. With -Dtap=N it taps row N and opens
 * its player; for a song it starts the service, shows its notification, pauses the song from it and
 * dismisses it. Not a test: mvn -B -q test -Dtest=RunApp [-Dtap=N]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        HttpServer server = WebServiceStub.start(0);
        webservice.serviceAddress = "http://localhost:" + server.getAddress().getPort() + "/";
        AudioVideoList list = AudioVideoListTest.open(shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity());
        System.out.println("[" + list.mTitle.getText() + "]");
        for (int i = 0; i < list.lv.getChildCount(); i++) {
            View row = list.lv.getChildAt(i);
            System.out.println(i + ". " + AudioVideoListTest.text(row, R.id.tv_songtitle) + " - " + AudioVideoListTest.text(row, R.id.tv_singer));
        }
        if (System.getProperty("tap") != null) {
            list.lv.getChildAt(Integer.getInteger("tap")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(list).getNextStartedActivity();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(opened.getStringExtra("songPath")), new ShadowMediaPlayer.MediaInfo(180000, 0));
            Activity player = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Opened " + player.getLocalClassName() + ": " + opened.getStringExtra("songName"));
            if (player instanceof ExoAudioPlayer) {
                AudioPlayerService service = PlayersTest.startService(player).get();
                Notification notification = printNotification(service);
                notification.actions[1].actionIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                printNotification(service).deleteIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Notification dismissed; service stopped: " + shadowOf(service).isStoppedBySelf());
            }
        }
        server.stop(0);
    }

    private static Notification printNotification(AudioPlayerService service) {
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                + PlayersTest.actions(notification));
        return notification;
    }
}
