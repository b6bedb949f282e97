package com.obnetra.rabindrasangeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * Plays the tapped song through the shared player, which AudioPlayerService keeps playing in the
 * background with its notification.
 */
public class ExoAudioPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exo_audio_player);
        Bundle extras = getIntent().getExtras();
        String songName = extras.getString("songName");
        ((TextView) findViewById(R.id.tv_song_name)).setText(songName);
        Glide.with(this).load(extras.getString("imagePath")).placeholder(R.drawable.placeholders).into((ImageView) findViewById(R.id.iv_album));

        Intent service = new Intent(this, AudioPlayerService.class).putExtra("Player", "Audio");
        if (PlayerConstants.exoPlayer != null) {
            // The service holds the song playing now: it is stopped and that player released, so
            // that only the new song plays and the service starts again with the new player.
            stopService(service);
            PlayerConstants.exoPlayer.release();
        }
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
        player.addMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(extras.getString("songPath")));
        MediaItem song = new MediaItem();
        song.setTitle(songName);
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.SONGS_LIST.add(song);
        PlayerConstants.songSelectedID = extras.getString("songId");
        PlayerConstants.exoPlayer = player;
        player.prepare();
        player.setPlayWhenReady(true);
        startService(service);
    }
}
