/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (not served to this build): a playlist player that
 * plays through android.media.MediaPlayer, with only the members that the app calls.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    public static final class Builder {
        /**
         * This stub ignores the context, unlike ExoPlayer's builder, which builds the player's
         * renderers and track selector from it.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<MediaItem> mediaItems = new ArrayList<>();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private SurfaceHolder surfaceHolder;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mediaPlayer.setDisplay(null);
        }
    };
    private int windowIndex;
    private boolean playWhenReady, prepared, playing;
    private float volume = 1;

    private SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            sync();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (windowIndex + 1 < mediaItems.size()) {
                next();
            } else {
                prepared = false;
                sync();
            }
        });
    }

    public void addMediaItem(MediaItem mediaItem) {
        mediaItems.add(mediaItem);
    }

    public void prepare() {
        prepared = false;
        mediaPlayer.reset();
        mediaPlayer.setVolume(volume, volume);
        try {
            mediaPlayer.setDataSource(mediaItems.get(windowIndex).uri);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("SimpleExoPlayer", "cannot play " + mediaItems.get(windowIndex).uri, e);
        }
        sync();
    }

    /** Starts or pauses the MediaPlayer as asked, and tells the listeners when playing changes. */
    private void sync() {
        if (prepared && playWhenReady) {
            mediaPlayer.start();
        } else if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playing != isPlaying()) {
            playing = isPlaying();
            for (EventListener listener : listeners) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        sync();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return prepared && playWhenReady;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public void previous() {
        if (windowIndex > 0) {
            windowIndex--;
            prepare();
        }
    }

    @Override
    public void next() {
        if (windowIndex + 1 < mediaItems.size()) {
            windowIndex++;
            prepare();
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        holder.addCallback(surfaceCallback);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        prepared = false;
        sync();
        mediaPlayer.release();
    }
}
