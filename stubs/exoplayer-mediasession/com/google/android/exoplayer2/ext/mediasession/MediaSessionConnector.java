/*
 * Stand-in for ExoPlayer's media-session extension (com.google.android.exoplayer2.ext.mediasession),
 * which is not served at the app's ExoPlayer version (2.14.2): connects a MediaSessionCompat to a
 * player, so that the session's play, pause, seek and stop commands drive it.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

public class MediaSessionConnector {

    private final MediaSessionCompat mediaSession;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /** A null player disconnects the session; the preparer is not needed for these commands. */
    public void setPlayer(Player player, PlaybackPreparer playbackPreparer) {
        mediaSession.setCallback(player == null ? null : new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                player.setPlayWhenReady(true);
            }

            @Override
            public void onPause() {
                player.setPlayWhenReady(false);
            }

            @Override
            public void onSeekTo(long position) {
                player.seekTo(position);
            }

            @Override
            public void onStop() {
                player.stop();
            }
        });
    }
}
