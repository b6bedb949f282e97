/* Stand-in for ExoPlayer 2's MediaItem (not served to this build): an item of the player's playlist, by its address. */
package com.google.android.exoplayer2;

public final class MediaItem {
    final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
