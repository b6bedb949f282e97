/* Stand-in for ExoPlayer 2's Player (not served to this build): only the members that the app and the other stand-ins call. */
package com.google.android.exoplayer2;

public interface Player {

    interface EventListener {
        default void onIsPlayingChanged(boolean isPlaying) {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getCurrentWindowIndex();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    boolean isPlaying();

    void previous();

    void next();

    long getCurrentPosition();
}
