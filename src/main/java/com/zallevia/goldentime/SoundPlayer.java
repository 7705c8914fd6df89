/*
 * Plays short sound files from the assets audio folder through one shared MediaPlayer held by a
 * lazily created singleton. play resets the player, loads the asset and prepares it
 * asynchronously, and the prepared listener then starts playback, so a new call cuts off a sound
 * still playing. With the audio_switch preference off, play releases the player, and the next play
 * rebuilds it through ensurePlayer.
 */
package com.zallevia.goldentime;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer {
    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        return InstanceHolder.instance;
    }

    private SoundPlayer() {
        initPlayer();
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
            // Cleared so that ensurePlayer creates a fresh player, since a released MediaPlayer
            // cannot be reused.
            this.player = null;
        }
    }

    private void resetPlayer() {
        if (this.player != null) {
            this.player.reset();
        }
    }

    private void initPlayer() {
        this.player = new MediaPlayer();
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setListeners();
    }

    private void ensurePlayer() {
        if (this.player == null) {
            initPlayer();
        }
    }

    private void setListeners() {
        this.player.setOnPreparedListener(mediaPlayer -> SoundPlayer.this.onPrepared(mediaPlayer));

        this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                DebugLog.debug("SoundManager what =" + what + " extra=" + extra);
                // Returning false lets MediaPlayer go on to call the completion listener.
                return false;
            }
        });
        this.player.setOnCompletionListener(mediaPlayer -> onCompleted(mediaPlayer));
    }

    private static void onCompleted(MediaPlayer mediaPlayer) {

    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        DebugLog.debug("SoundManager prepared");
        this.player.start();
    }

    public void play(String sound) {
        // Defaults to on when the preference was never written.
        boolean isSoundOn = PreferenceStore.getInstance().getBoolean("audio_switch", true);
        if (!isSoundOn) {
            release();
            return;
        }
        ensurePlayer();
        AssetManager assets = AppContext.getApplication().getAssets();
        try {
            // Reset returns the player to the idle state, which setDataSource requires after an
            // earlier sound.
            resetPlayer();
            AssetFileDescriptor afd = assets.openFd("audio/" + sound);
            player.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            // The descriptor may be closed once setDataSource has returned.
            afd.close();
            player.prepareAsync();
        } catch (IOException e) {
            // A missing asset is only logged, and the player stays reset and plays nothing.
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        private static SoundPlayer instance = new SoundPlayer();
    }
}
