/*
 * Wraps a LoudnessEnhancer bound to an ExoPlayer audio session. attach must be called whenever the
 * session may have changed. setLevel can be called at any time, and the level it stores is applied
 * again to the next enhancer that attach creates.
 */
package app.playback;

import android.media.audiofx.LoudnessEnhancer;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;

/**
 * Audio booster: a LoudnessEnhancer on the player's audio session. The enhancer is recreated when
 * the session changes, and the last level (in millibels, 0 = off) is applied to it again.
 */
public final class AudioBoosterController {
    public final int kind;
    public LoudnessEnhancer enhancer;
    /**
     * The session the current enhancer is bound to; attach compares against it to avoid
     * rebuilding.
     */
    public int audioSessionId = C.AUDIO_SESSION_ID_UNSET;
    public int level;

    public AudioBoosterController(byte unused, int kind) {
        this.kind = kind;
    }

    /**
     * Puts the enhancer on the player's current audio session.
     */
    public final void attach(ExoPlayer player) {
        int sessionId = player.getAudioSessionId();
        // A live enhancer on the same session means there is nothing to do.
        if (enhancer != null && sessionId == audioSessionId) {
            return;
        }
        if (enhancer != null) {
            // The old enhancer is released before a new one is created, since each one holds a
            // native audio effect.
            enhancer.release();
            enhancer = null;
        }
        try {
            enhancer = new LoudnessEnhancer(sessionId);
            audioSessionId = sessionId;
            setLevel(level);
        } catch (RuntimeException e) {
            Log.w("AudioBooster", "LoudnessEnhancer unavailable: " + e.getMessage());
            enhancer = null;
        }
    }

    /**
     * Sets the gain in millibels; 0 turns the booster off.
     */
    public final void setLevel(int millibels) {
        level = millibels;
        if (enhancer != null) {
            enhancer.setTargetGain(millibels);
            enhancer.setEnabled(millibels > 0);
        }
    }
}
