/*
 * Robolectric tests of the two player screens, the shared SimpleExoPlayer and AudioPlayerService's
 * notification and audio-focus handling. The media paths are registered with ShadowMediaPlayer so
 * the MediaPlayer inside the player can prepare them. open starts a screen with the extras the
 * list would send and lets 100 ms of main-looper time pass. startService builds the service from
 * the intent the screen started and runs one start command, as the system would.
 */
package com.obnetra.rabindrasangeet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    private static final String SONG = "song.mp3", OTHER_SONG = "other.mp3", VIDEO = "video.mp4";

    @Before
    public void registerMedia() {
        // ExoAudioPlayer releases any player already held here, so a player left by an earlier
        // test is cleared first.
        PlayerConstants.exoPlayer = null;
        for (String path : new String[]{SONG, OTHER_SONG, VIDEO}) {
            // MediaInfo(180000, 100) means a 180-second track with a 100 ms preparation delay,
            // which is why open idles for 100 ms before playback is checked.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 100));
        }
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> player, String songId, String songPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player).putExtra("songId", songId)
                .putExtra("songName", "Song " + songId).putExtra("imagePath", "").putExtra("songPath", songPath);
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    static ServiceController<AudioPlayerService> startService(Activity screen) {
        ServiceController<AudioPlayerService> controller = Robolectric.buildService(AudioPlayerService.class,
                shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static List<String> actions(Notification notification) {
        // Lists the action titles in order, e.g. Previous, Pause, Next while a song from the list
        // is playing.
        return Arrays.stream(notification.actions).map(action -> action.title.toString()).toList();
    }

    @Test
    public void theAudioPlayerPlaysOneSongThroughTheSharedPlayer() {
        ExoAudioPlayer screen = open(ExoAudioPlayer.class, "101", SONG).get();
        SimpleExoPlayer first = PlayerConstants.exoPlayer;
        assertTrue(first.isPlaying());
        assertEquals("Song 101", PlayerConstants.SONGS_LIST.get(first.getCurrentWindowIndex()).getTitle());
        assertEquals("101", PlayerConstants.songSelectedID);
        assertEquals("Song 101", ((TextView) screen.findViewById(R.id.tv_song_name)).getText().toString());

        // Opening a second song stops the service and releases the first player, so only the new
        // shared player plays.
        open(ExoAudioPlayer.class, "102", OTHER_SONG);
        assertFalse(first.isPlaying());
        assertTrue(PlayerConstants.exoPlayer.isPlaying());
    }

    @Test
    public void theVideoPlayerPlaysOnItsScreenAndReleasesItsPlayerWhenClosed() {
        ActivityController<ExoVideoPlayer> controller = open(ExoVideoPlayer.class, "201", VIDEO);
        SimpleExoPlayer player = controller.get().player;
        assertTrue(player.isPlaying());
        // The PlayerView is the screen's whole content view.
        assertTrue(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0) instanceof PlayerView);
        // destroy runs onDestroy, which releases the player, so it must stop playing.
        controller.destroy();
        assertFalse(player.isPlaying());
    }

    @Test
    public void theServicePostsTheSongsNotificationInTheForegroundUntilDismissed() throws Exception {
        ServiceController<AudioPlayerService> controller = startService(open(ExoAudioPlayer.class, "101", SONG).get());
        AudioPlayerService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The title is read from SONGS_LIST at the player's window index. The chronometer shows
        // because the song is playing. The content intent targets MainActivity, which reopens the
        // last list.
        assertEquals("Song 101", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(service.getColor(R.color.tabremove), notification.color);
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals(List.of("Previous", "Pause", "Next"), actions(notification));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Any later start command must return START_NOT_STICKY, so the system would not restart
        // the service after killing it.
        assertEquals(AudioPlayerService.START_NOT_STICKY, service.onStartCommand(null, 0, 2));

        // Sending the delete intent, as swiping the notification away does, must cancel it and
        // make the service stop itself. Destroying the service then leaves the shared player not
        // playing.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(service.getSystemService(NotificationManager.class)).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(PlayerConstants.exoPlayer.isPlaying());
    }

    @Test
    public void withoutASongListTheNotificationNamesTheApp() {
        ExoAudioPlayer screen = open(ExoAudioPlayer.class, "101", SONG).get();
        // With no song list when the service starts, the notification falls back to the app's
        // name, shows no chronometer and offers only Pause.
        PlayerConstants.SONGS_LIST = null;
        Notification notification = shadowOf(startService(screen).get()).getLastForegroundNotification();
        assertEquals(screen.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals(List.of("Pause"), actions(notification));
    }

    @Test
    public void focusLossMutesAndGainRestoresTheVolumeAtCreation() {
        ExoAudioPlayer screen = open(ExoAudioPlayer.class, "101", SONG).get();
        SimpleExoPlayer player = PlayerConstants.exoPlayer;
        player.setVolume(0.5f);
        AudioPlayerService service = startService(screen).get();
        // The service itself must be the focus listener of its last audio focus request, so it
        // receives onAudioFocusChange.
        assertSame(service, shadowOf(service.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener);
        // The value comes from the Player extra "Audio" that ExoAudioPlayer puts on the service
        // intent.
        assertEquals("Audio", service.PlayerFor);
        // Each kind of loss, including a transient one that allows ducking, must mute the player
        // to 0. The volume is set to 0.5 again before each, so every case starts unmuted.
        for (int loss : new int[]{AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}) {
            player.setVolume(0.5f);
            service.onAudioFocusChange(loss);
            assertEquals(0, player.getVolume(), 0);
        }
        // Gain must restore 0.5, the volume the player had when the service was created.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(0.5f, player.getVolume(), 0);

        // A new service created while the player is muted is expected to restore 1 on gain, not 0.
        player.setVolume(0);
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1, player.getVolume(), 0);
    }
}
