package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.framework.CastContext;

/**
 * Stand-in for ExoPlayer's Cast extension CastPlayer (extension-cast is not served). It offers no
 * commands, so play, prepare, seek and stop calls are ignored.
 */
public class CastPlayer extends SimpleBasePlayer {

    public CastPlayer(CastContext castContext) {
        super(Looper.getMainLooper());
    }

    @Override
    protected State getState() {
        return new State.Builder().build();
    }
}
