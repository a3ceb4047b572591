// Stand-in for the wava animation library (com.github.hujiaweibujidao.wava.YoYo): YoYo.with(technique)
// .duration(ms).playOn(view) starts the technique's ObjectAnimator on the view and returns a YoYoString that can
// stop it.
package com.github.hujiaweibujidao.wava;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

public class YoYo {
    private static final String TAG = "YoYo";

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public YoYoString playOn(View target) {
            Log.d(TAG, "playOn(" + technique + ", " + duration + " ms, " + target + ")");
            ObjectAnimator animator = technique.animator(target);
            animator.setDuration(duration);
            animator.start();
            return new YoYoString(animator, target);
        }
    }

    public static class YoYoString {
        private final ObjectAnimator animator;
        private final View target;

        private YoYoString(ObjectAnimator animator, View target) {
            this.animator = animator;
            this.target = target;
        }

        public void stop(boolean reset) {
            Log.d(TAG, "stop(" + reset + ")");
            animator.cancel();
            if (reset) {
                target.setTranslationX(0);
                target.setAlpha(1);
            }
        }
    }
}
