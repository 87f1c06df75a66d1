/*
 * start hides each collected view and animates it back through View.animate. reset cancels those
 * animations, restores full opacity with no offset and empties the list; without it, views
 * accumulate across adds and run again on every start. The no-argument constructor picks type 1.
 */
package com.yunos.tv.baodian.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry animation: the views fade in one after another, in the order they were added, and end
 * fully shown. Type 0 also lifts each view into place; the group form only fades.
 */
public final class ViewAnimator {
    private static final long DURATION = 300L;
    private static final long STEP = 80L;
    private final byte type;
    private final List<View> views = new ArrayList<View>();

    public ViewAnimator() {
        this((byte) 1);
    }

    public ViewAnimator(byte type) {
        this.type = type;
    }

    public final void reset() {
        for (View view : views) {
            view.animate().cancel();
            view.setAlpha(1.0F);
            view.setTranslationY(0.0F);
        }
        views.clear();
    }

    public final void addViewList(List<View> list) {
        if (list != null) {
            views.addAll(list);
        }
    }

    public final void addViewGroup(LinearLayout group) {
        if (group != null) {
            views.add(group);
        }
    }

    public final void start() {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Hidden before animating, so a view stays invisible until its delay has passed.
            view.setAlpha(0.0F);
            if (type == 0) {
                view.setTranslationY(40.0F);
            }
            // The delay grows by STEP per position: with four views, the last (i = 3) starts at
            // 240 ms and ends at 540 ms.
            view.animate().alpha(1.0F).translationY(0.0F).setStartDelay(i * STEP).setDuration(DURATION);
        }
    }
}
