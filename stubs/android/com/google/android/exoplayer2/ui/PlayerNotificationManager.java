/*
 * Stand-in for ExoPlayer 2's PlayerNotificationManager (not served to this build): posts the media
 * notification of a player, keeps it up to date, acts on its buttons and cancels it; only the
 * members that the app calls.
 */
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Player;

public class PlayerNotificationManager {

    public interface MediaDescriptionAdapter {
        CharSequence getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        CharSequence getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    /** Would take a large icon loaded later; this stand-in shows the one returned at once. */
    public final class BitmapCallback {
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    private static final String PREFIX = "com.google.android.exoplayer.";
    private static final String PLAY = "play", PAUSE = "pause", PREVIOUS = "prev", NEXT = "next", DISMISS = "dismiss";

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter adapter;
    private final NotificationManager notificationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update = this::startOrUpdateNotification;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            invalidate();
        }
    };
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction().substring(PREFIX.length())) {
                case PLAY -> player.setPlayWhenReady(true);
                case PAUSE -> player.setPlayWhenReady(false);
                case PREVIOUS -> player.previous();
                case NEXT -> player.next();
                default -> stopNotification();
            }
        }
    };
    private NotificationListener notificationListener;
    private Player player;
    private boolean started, ongoing = true, useChronometer = true, useNavigationActions = true;
    private int color, smallIcon;

    private PlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter adapter) {
        this.context = context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.adapter = adapter;
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId, int channelName,
                                                                          int notificationId, MediaDescriptionAdapter adapter) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        return new PlayerNotificationManager(context, channelId, notificationId, adapter);
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * This stub checks neither the calling thread nor the player's looper. ExoPlayer's setPlayer
     * requires the main thread and a player whose application looper is the main looper.
     */
    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player == null) {
            stopNotification();
        } else {
            player.addListener(playerListener);
            invalidate();
        }
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        invalidate();
    }

    public void setUseChronometer(boolean useChronometer) {
        this.useChronometer = useChronometer;
        invalidate();
    }

    public void setUseNavigationActions(boolean useNavigationActions) {
        this.useNavigationActions = useNavigationActions;
        invalidate();
    }

    /** This stand-in has no rewind action: the app's increment of 0 leaves it out, as in ExoPlayer. */
    public void setRewindIncrementMs(long rewindMs) {
    }

    /** This stand-in has no fast-forward action: the app's increment of 0 leaves it out, as in ExoPlayer. */
    public void setFastForwardIncrementMs(long fastForwardMs) {
    }

    /** Posts the notification once the calls in progress on the main thread are done. */
    private void invalidate() {
        if (player != null) {
            handler.removeCallbacks(update);
            handler.post(update);
        }
    }

    private void startOrUpdateNotification() {
        boolean chronometer = useChronometer && player.isPlaying();
        // This stub builds a plain Notification without the media style that ExoPlayer's manager
        // applies.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(adapter.getCurrentContentTitle(player))
                .setContentText(adapter.getCurrentContentText(player))
                .setLargeIcon(adapter.getCurrentLargeIcon(player, new BitmapCallback()))
                .setContentIntent(adapter.createCurrentContentIntent(player))
                .setDeleteIntent(broadcast(DISMISS))
                .setSmallIcon(smallIcon)
                .setColor(color)
                .setOngoing(ongoing)
                .setShowWhen(chronometer)
                .setUsesChronometer(chronometer)
                .setWhen(System.currentTimeMillis() - player.getCurrentPosition());
        addAction(builder, useNavigationActions, "Previous", PREVIOUS);
        addAction(builder, player.getPlayWhenReady(), "Pause", PAUSE);
        addAction(builder, !player.getPlayWhenReady(), "Play", PLAY);
        addAction(builder, useNavigationActions, "Next", NEXT);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        if (!started) {
            started = true;
            IntentFilter filter = new IntentFilter();
            for (String action : new String[]{PLAY, PAUSE, PREVIOUS, NEXT, DISMISS}) {
                filter.addAction(PREFIX + action);
            }
            context.registerReceiver(receiver, filter);
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    private void stopNotification() {
        handler.removeCallbacks(update);
        if (started) {
            started = false;
            notificationManager.cancel(notificationId);
            context.unregisterReceiver(receiver);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }

    private void addAction(Notification.Builder builder, boolean shown, String title, String action) {
        if (shown) {
            // Actions in this stub carry no icon, unlike ExoPlayer's, where each action has its
            // own drawable.
            builder.addAction(new Notification.Action.Builder(null, title, broadcast(action)).build());
        }
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(PREFIX + action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
