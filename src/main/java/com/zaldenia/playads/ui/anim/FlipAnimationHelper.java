package com.zaldenia.playads.ui.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Card flip and blink animations.
 */
public class FlipAnimationHelper {

    public enum FlipDirection {
        LEFT_RIGHT, RIGHT_LEFT
    }

    private FlipAnimationHelper() {
    }

    /**
     * Shows the flipper's other child: LEFT_RIGHT moves to the next child, sliding in from the
     * left; RIGHT_LEFT moves back to the previous one, sliding in from the right.
     */
    public static void flipTransition(ViewFlipper flipper, FlipDirection dir, int durationMs) {
        // With LEFT_RIGHT the new child comes in from one width to the left (-1) and the old one
        // leaves to the right (+1); RIGHT_LEFT mirrors both.
        float sign = (dir == FlipDirection.LEFT_RIGHT) ? 1f : -1f;
        // Both animations are set before the switch, because the flipper applies them when the
        // child changes.
        flipper.setInAnimation(slide(-sign, 0f, durationMs));
        flipper.setOutAnimation(slide(0f, sign, durationMs));
        if (dir == FlipDirection.LEFT_RIGHT) {
            flipper.showNext();
        } else {
            flipper.showPrevious();
        }
    }

    /** Fades out and in count times within totalMs. */
    public static Animation getBlinkAnimation(int totalMs, int count) {
        Animation a = new AlphaAnimation(1f, 0f);
        // Each fade lasts totalMs / (2 * count), so 1000 ms with 2 blinks gives 250 ms.
        a.setDuration(totalMs / (2L * count));
        a.setRepeatMode(Animation.REVERSE);
        // REVERSE makes 2 * count runs that alternate out and in, so the view ends fully opaque.
        a.setRepeatCount(2 * count - 1);
        return a;
    }

    private static Animation slide(float fromX, float toX, int durationMs) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(durationMs);
        return a;
    }
}
