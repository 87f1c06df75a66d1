/*
 * A modal loading dialog whose theme, layout and view ids are all looked up by name through
 * ResourceUtils. It shows an optional title and loops a frame animation taken from the image
 * view's background.
 */
package com.yunos.tv.baodian.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.baodian.payment.ResourceUtils;

/**
 * 加载loading
 */
public final class LoadingDialog extends Dialog {
    private String title;

    private ImageView animationView;
    private TextView titleView;

    private AnimationDrawable frameAnimation;

    public LoadingDialog(Context context, String title) {
        super(context, ResourceUtils.getResourceId(context, "ProgressDialog", "style"));
        this.title = title;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResourceId(this.getContext(), "ali_de_bd_progress_dialog", "layout"));
        animationView = (ImageView) this.findViewById(ResourceUtils.getResourceId(this.getContext(), "ali_de_bd_progress_animation", "id"));
        titleView = (TextView) this.findViewById(ResourceUtils.getResourceId(this.getContext(), "ali_de_bd_progress_title", "id"));

        // The title view is only made visible here when a non-empty title was given; otherwise it
        // keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // The layout must give this image a frame-animation background, or the cast fails.
        // setOneShot(false) makes the animation loop.
        frameAnimation = (AnimationDrawable) animationView.getBackground();
        frameAnimation.setOneShot(false);
    }

    @Override
    protected final void onStart() {
        // onCreate runs before the first onStart, so the animation is normally already set when
        // the dialog is first shown.
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }
}
