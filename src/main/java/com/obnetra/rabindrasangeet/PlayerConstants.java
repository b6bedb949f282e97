package com.obnetra.rabindrasangeet;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * State shared by the list, the players and the audio service.
 */
public class PlayerConstants {
    public static String tabName, subCatID, catID, userId, currentclass, offline, categoryId, videosubtype,
            ringtoneclass, className, songName, imagePath, SongURL, songSelectedID;
    public static boolean IsFromShare, isIABSubscribed, SONG_PAUSED;
    public static int SONG_NUMBER;
    /** The shared player: ExoAudioPlayer creates it, AudioPlayerService shows and releases it. */
    public static SimpleExoPlayer exoPlayer;
    /** The songs in the shared player's playlist order. */
    public static ArrayList<MediaItem> SONGS_LIST;
}
