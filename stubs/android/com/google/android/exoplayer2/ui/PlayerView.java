/* Stand-in for ExoPlayer 2's PlayerView (not served to this build): the surface that a player shows its video on. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.SurfaceView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends SurfaceView {

    public PlayerView(Context context) {
        super(context);
    }

    public void setPlayer(Player player) {
        ((SimpleExoPlayer) player).setVideoSurfaceHolder(getHolder());
    }
}
