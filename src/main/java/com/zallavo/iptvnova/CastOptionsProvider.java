package com.zallavo.iptvnova;

import N1.i_2;

import O1.c_2;
import O1.f_2;

import P1.a_2;
import P1.g_2;

import android.content.Context;

import com.google.android.gms.internal.cast.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver and notification targets are given as class names; the receiver's is a string literal,
 * so moving or renaming it is not caught at compile time.
 */
public class CastOptionsProvider implements f_2 {

    @Override
    public c_2 getCastOptions(Context context) {
        P1.f_2 notificationBuilder = new P1.f_2();
        // getName() stores the fully qualified name, so renaming VideoPlayerActivity carries over
        // here automatically.
        notificationBuilder.a = VideoPlayerActivity.class.getName();
        g_2 notificationOptions = notificationBuilder.a();
        new P1.f_2().a();

        a_2 mediaOptions = new a_2("com.google.android.gms.cast.framework.media.MediaIntentReceiver",
                null, null, notificationOptions, false, true);

        if (c_2.R == null) {
            throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        }
        return new c_2("CC1AD845", new ArrayList<>(), false,
                new i_2(), true, mediaOptions, true, 0.05f, false, false, false, new ArrayList<>(),
                true, false, c_2.P, c_2.Q);
    }

    @Override
    public List<e_2> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
