/*
 * Animates a view's background colour between an unfocused and a focused value as the view gains
 * and loses focus. On a TextView it also sets alpha to 0.5 when unfocused and back to 1 when
 * focused. The view constructor installs the highlighter as the focus listener but keeps the
 * listener it replaces, and calls that listener after each change, so existing focus handling
 * still runs.
 */
package com.yunos.tv.baodian.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.TextView;

/**
 * 焦点变化背景颜色渐变
 */
public final class FocusHighlighter implements View.OnFocusChangeListener {
    private ObjectAnimator colorAnimator;
    private View.OnFocusChangeListener wrappedListener;
    /**
     * Read by initAnimator, which runs in the constructors after these initialisers, so changing
     * the fields later does not change the animation.
     */
    private int unfocusedColor = 0xff202020, focusedColor = 0xffd10000;
    private View view;

    public FocusHighlighter() {
        this.initAnimator();
    }

    public FocusHighlighter(View view) {
        this.initAnimator();
        if (view != null) {
            this.view = view;
            this.wrappedListener = view.getOnFocusChangeListener();
            this.colorAnimator.setTarget(view);
            view.setFocusable(true);
            view.setOnFocusChangeListener(this);
            view.setBackgroundColor(unfocusedColor);
        }
    }

    private void initAnimator() {
        colorAnimator = new ObjectAnimator();

        // ObjectAnimator sets this property through the target's setBackgroundColor. ArgbEvaluator
        // blends each colour channel separately, where plain int interpolation would carry between
        // channels and give wrong colours.
        PropertyValuesHolder colorValues = PropertyValuesHolder.ofInt("backgroundColor", unfocusedColor, focusedColor);
        this.colorAnimator.setValues(colorValues);
        this.colorAnimator.setEvaluator(new ArgbEvaluator());
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.colorAnimator.start();
            if (this.view instanceof TextView) {
                this.view.setAlpha(1.0F);
            }
        } else {
            this.colorAnimator.reverse();
            if (this.view instanceof TextView) {
                this.view.setAlpha(0.5F);
            }
        }

        if (this.wrappedListener != null) {
            this.wrappedListener.onFocusChange(view, hasFocus);
        }

    }
}
