/*
 * Plays voice files through one static MediaPlayer that all four methods share. playSound releases
 * any current player, then creates, prepares and starts a new one for the given path. pause and
 * resume toggle that player through the isPause flag, and release empties the field so later calls
 * find no player.
 */
package com.example.user.ddkd.voice.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice file at a time. Each playSound takes a fresh MediaPlayer, because the caller's
 * completion listener releases the one it is given.
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    public static void playSound(String filePath, final MediaPlayer.OnCompletionListener onComplete) {
        release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only the player still held here is dropped from the field. Once it is null,
                    // release and the next playSound leave alone the finished player that the
                    // caller's listener receives.
                    if (mp == mMediaPlayer) {
                        mMediaPlayer = null;
                    }
                    onComplete.onCompletion(mp);
                }
            });
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            Log.e(">>>>>", "MediaManager playSound Exception:" + e.getMessage());
            // A failure in setting the source, preparing or starting frees the half-built player
            // and leaves the field null, so pause and resume then do nothing.
            release();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
