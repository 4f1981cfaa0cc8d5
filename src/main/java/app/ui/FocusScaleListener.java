/*
 * Animates a view when it gains or loses focus, using a preset chosen by mode. Most presets scale
 * the view up and lift it with translationZ on focus. On blur they return it to scale 1 and
 * elevation 0. A few presets scale only, and modes 12 to 14 also swap the view's background. Each
 * call starts a fresh property animation, so a quick focus change takes over from the one still
 * running rather than stacking on it.
 */
package app.ui;

import android.view.View;

import com.zallavo.iptvnova.R;

public final class FocusScaleListener implements View.OnFocusChangeListener {

    public final int mode;

    public FocusScaleListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // These are filled by whichever branch runs and are then read by that branch's single
        // animate call.
        float scale;
        float elevation;
        int duration;
        // Mode values 0 to 14 have their own branch. Any other value, negative ones included,
        // falls to the default 3% scale-up.
        switch (mode) {
            case 0:
                if (hasFocus) {
                    scale = 1.05f;
                    elevation = 8f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                // For example, a focused card grows to 1.05 times its size and rises by 8 units of
                // translationZ over 120 ms. Losing focus returns it to exactly 1 and 0, so
                // repeated focus changes never push the scale further.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 1:
                if (hasFocus) {
                    scale = 1.02f;
                    elevation = 6f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                // This is a gentler lift than mode 0: 2% larger and 6 units high, over the same
                // 120 ms.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 2:
                if (hasFocus) {
                    scale = 1.05f;
                    elevation = 8f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                // These are the same values as mode 0.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 3:
                if (hasFocus) {
                    scale = 1.02f;
                    elevation = 6f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                // These are the same values as mode 1.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 4:
                // This mode scales by 1.12 without touching translationZ, so the view keeps
                // whatever elevation it already has.
                scaleIcon(v, hasFocus);
                return;
            case 5:
                if (hasFocus) {
                    scale = 1.025f;
                    elevation = 8f;
                    duration = 130;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 130;
                }
                // This mode is slightly slower, at 130 ms each way, with a 2.5% scale-up.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 6:
                if (hasFocus) {
                    scale = 1.15f;
                    elevation = 10f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                // This is the strongest preset: 15% larger and 10 units high. Modes 7 and 8 use
                // the same values.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 7:
                if (hasFocus) {
                    scale = 1.15f;
                    elevation = 10f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 8:
                if (hasFocus) {
                    scale = 1.15f;
                    elevation = 10f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 9:
                if (hasFocus) {
                    scale = 1.04f;
                } else {
                    scale = 1f;
                }
                View view = v;
                float f = scale;
                // No translationZ is set here, so only the scale changes, over 150 ms instead of
                // 120.
                view.animate().scaleX(f).scaleY(f).setDuration(150).start();
                return;
            case 10:
                if (hasFocus) {
                    scale = 1.03f;
                } else {
                    scale = 1f;
                }
                // This is like mode 9, but with a 3% scale-up.
                v.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
                return;
            case 11:
                if (hasFocus) {
                    scale = 1.08f;
                    elevation = 8f;
                    duration = 120;
                } else {
                    scale = 1f;
                    elevation = 0f;
                    duration = 120;
                }
                // This preset scales by 8% with an 8-unit lift.
                v.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(duration).start();
                return;
            case 12:
                if (hasFocus) {
                    // The row background drawable replaces any background the view had before. On
                    // blur it becomes transparent rather than being restored to that earlier
                    // background.
                    v.setBackgroundResource(R.drawable.item_row_bg);
                    v.animate().scaleX(1.02f).scaleY(1.02f).setDuration(120).start();
                } else {
                    v.setBackgroundResource(android.R.color.transparent);
                    v.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
                }
                return;
            case 13:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_row_bg);
                    // This is the same background swap as mode 12, with a 6% scale-up. Mode 14
                    // repeats it exactly.
                    v.animate().scaleX(1.06f).scaleY(1.06f).setDuration(120).start();
                } else {
                    v.setBackgroundResource(android.R.color.transparent);
                    v.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
                }
                return;
            case 14:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_row_bg);
                    v.animate().scaleX(1.06f).scaleY(1.06f).setDuration(120).start();
                } else {
                    v.setBackgroundResource(android.R.color.transparent);
                    v.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
                }
                return;
            default:
                if (hasFocus) {
                    scale = 1.03f;
                } else {
                    scale = 1f;
                }
                v.animate().scaleX(scale).scaleY(scale).setDuration(120).start();
        }
    }

    private static void scaleIcon(View v, boolean hasFocus) {
        // Both axes use the same ternary, so the icon scales evenly to 1.12 on focus and back to 1
        // on blur.
        v.animate().scaleX(hasFocus ? 1.12f : 1f).scaleY(hasFocus ? 1.12f : 1f).setDuration(120).start();
    }
}
