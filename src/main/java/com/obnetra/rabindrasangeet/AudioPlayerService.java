/*
 * Runs a foreground service around the shared ExoPlayer kept in PlayerConstants, showing a media
 * notification for it and handling audio focus. onCreate takes the existing player, builds a
 * notification manager whose adapter reads titles from PlayerConstants.SONGS_LIST by the player's
 * current window index, and then attaches the player. The notification listener promotes the
 * service to the foreground when the notification is posted and stops the service when the
 * notification is cancelled. onStartCommand requests audio focus, onAudioFocusChange mutes or
 * restores the volume as focus moves, and onDestroy detaches the notification, abandons focus and
 * releases the player.
 */
package com.obnetra.rabindrasangeet;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    private PlayerNotificationManager playerNotificationManager;
    private SimpleExoPlayer player;
/**
 * Set from the "Player" extra of each start intent; it keeps its previous value when an intent
 * carries no extras.
 */
String PlayerFor = "";
/**
 * Captured once in onCreate, before any focus loss can mute the player, and put back on
 * AUDIOFOCUS_GAIN.
 */
float currentvolume = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service does not create the player, so PlayerConstants.exoPlayer must be non-null
        // before the service starts, because getVolume is called on it at once.
        player = PlayerConstants.exoPlayer;
        currentvolume = player.getVolume();
        final Context context = this;
        // The literal string is the channel id, the resource is the channel name, and 124 is the
        // notification id that onNotificationStarted later passes to startForeground.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(this, "Obnetra", R.string.channelid,
                124, new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {

                        // Falls back to the app name when the list is null or empty; otherwise the
                        // title is found by the player's current window index, so SONGS_LIST must
                        // be in the same order as the player's playlist.
                        if (PlayerConstants.SONGS_LIST == null) {
                            return getResources().getString(R.string.app_name);
                        } else {
                            if (PlayerConstants.SONGS_LIST.size() == 0) {
                                return getResources().getString(R.string.app_name);
                            } else {
                                return PlayerConstants.SONGS_LIST.get(player.getCurrentWindowIndex()).getTitle();
                            }
                        }
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(final Player player) {
                        Intent i = new Intent(context, MainActivity.class);
                        return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        // Uses the same lookup as the title, so both notification lines show the
                        // same string.
                        if (PlayerConstants.SONGS_LIST == null) {
                            return getResources().getString(R.string.app_name);
                        } else {
                            if (PlayerConstants.SONGS_LIST.size() == 0) {
                                return getResources().getString(R.string.app_name);
                            } else {
                                return PlayerConstants.SONGS_LIST.get(player.getCurrentWindowIndex()).getTitle();
                            }
                        }
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(final Player player, final PlayerNotificationManager.BitmapCallback callback) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bitmap = null;

                        // Any decode failure, an Error included, is swallowed and null is
                        // returned, so the notification then has no large icon.
                        try {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon, options);

                        } catch (Error | Exception er) {

                        }

                        return bitmap;
                    }
                });

        playerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                // Promotes the service once the notification is posted, which keeps playback
                // running while no activity is visible.
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                stopSelf();
            }
        });
        // With no songs, the chronometer and the previous/next actions are turned off; with songs,
        // only the chronometer is turned on and navigation keeps the manager's default.
        if (PlayerConstants.SONGS_LIST == null) {
            playerNotificationManager.setUseChronometer(false);
            playerNotificationManager.setUseNavigationActions(false);
        } else {
            if (PlayerConstants.SONGS_LIST.size() == 0) {
                playerNotificationManager.setUseChronometer(false);

                playerNotificationManager.setUseNavigationActions(false);
            } else {
                playerNotificationManager.setUseChronometer(true);
            }
        }


      
        playerNotificationManager.setPlayer(player);
        playerNotificationManager.setOngoing(false);
        playerNotificationManager.setColor(getColor(R.color.tabremove));
        // Zero increments remove the rewind and fast-forward buttons from the notification.
        playerNotificationManager.setRewindIncrementMs(0);
        playerNotificationManager.setFastForwardIncrementMs(0);
       
        playerNotificationManager.setSmallIcon(R.drawable.app_icon);


    }

    @Override
    public void onDestroy() {
        // Detaching first means the notification manager no longer uses the player once release
        // runs below.
        playerNotificationManager.setPlayer(null);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        player.release();
        player = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle intentExtras = intent == null ? null : intent.getExtras();
        if (intentExtras != null){
            // The cast requires the "Player" extra to be a String; a missing key yields null.
            PlayerFor = ( String ) intentExtras.get("Player");
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // A killed process loses the shared player, so the service is not restarted.
        return START_NOT_STICKY;

    }
    @Override
    public void onAudioFocusChange(int focusChange) {

        // All three kinds of loss, ducking included, set the volume to 0 instead of pausing, so
        // playback keeps advancing silently.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (player != null) {
                    player.setVolume(0);/* AUDIO FOCUS LOST*/
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (player != null) {
                    player.setVolume(0);/* AUDIO FOCUS LOST*/
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (player != null) {
                    player.setVolume(0);/* AUDIO FOCUS LOST*/
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (player != null) {
                // If the volume was 0 at creation, restoring it would keep silence, so full volume
                // 1 is used instead.
                if (currentvolume != 0) {
                    player.setVolume(currentvolume);/* AUDIO FOCUS GAIN*/
                } else {
                    player.setVolume(1);/* AUDIO FOCUS GAIN*/
                }
            }
        }
    }
}
