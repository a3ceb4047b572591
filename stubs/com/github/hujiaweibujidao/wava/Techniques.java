// Stand-in for the wava animation library's techniques (com.github.hujiaweibujidao.wava.Techniques): each one
// builds its ObjectAnimator for a view. Only the technique the code names is here.
package com.github.hujiaweibujidao.wava;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public enum Techniques {
    // slides in from the left edge, overshoots to the right, settles, while fading in
    BounceInLeft {
        @Override
        ObjectAnimator animator(View target) {
            return ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -target.getWidth(), 30, -10, 0),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1, 1, 1));
        }
    };

    abstract ObjectAnimator animator(View target);
}
