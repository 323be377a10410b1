/*
 * Fades a view in or out with the platform's stock fade animations and a caller-chosen duration. A
 * shared end listener sets the view's final visibility only when the animation ends. toggleFade
 * picks the direction from the view's current visibility, so a view that is invisible or gone
 * fades in and a visible one fades out.
 */
package com.zaldenia.playads.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.droidparts.util.ui.ViewUtils;

public class AnimationHelper {

    public static final int DEFAULT_ANIMATION_DURATION = 300;

    public static void toggleFade(View view, int duration) {
        // Visibility changes only in the end callback, so toggling again during a fade-out still
        // sees the view as visible and starts another fade-out.
        boolean isVisible = view.getVisibility() == View.VISIBLE;
        if (isVisible) {
            AnimationHelper.fadeOut(view, duration);
        } else {
            AnimationHelper.fadeIn(view, duration);
        }
    }

    public static void fadeOut(View view, int duration) {
        Animation a = AnimationUtils.loadAnimation(view.getContext(),
                android.R.anim.fade_out);
        a.setDuration(duration);
        a.setAnimationListener(new FadeEndListener(view, false));
        view.startAnimation(a);
    }

    public static void fadeIn(View view, int duration) {
        Animation a = AnimationUtils.loadAnimation(view.getContext(),
                android.R.anim.fade_in);
        a.setDuration(duration);
        a.setAnimationListener(new FadeEndListener(view, true));
        view.startAnimation(a);
    }

    /**
     * Holds the target view and the direction so the end callback knows which visibility to leave;
     * start and repeat need no action.
     */
    private static class FadeEndListener implements Animation.AnimationListener {

        private final View view;
        private final boolean fadeIn;

        public FadeEndListener(View view, boolean fadeIn) {
            super();
            this.view = view;
            this.fadeIn = fadeIn;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Leave the view hidden after fading out, visible after fading in.
            ViewUtils.setInvisible(!fadeIn, view);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }
}
