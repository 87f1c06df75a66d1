/*
 * Draws a focus frame around whichever view in the window holds focus, built from arrow bitmaps
 * stretched along the top and bottom edges, plus white bars and side pieces. Once attached, it
 * listens for global focus changes; each change records the view and clears animationStarted, and
 * the next onDraw measures that view and computes the target rectangle. The first target is
 * reached by expanding from its centre over up to 1200 ms, and later ones by a 300 ms linear
 * slide. A shared paint's alpha pulses on every drawn frame. Nothing is drawn until drawing is
 * enabled.
 */
package com.yunos.tv.baodian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yunos.tv.baodian.payment.ResourceUtils;

import java.util.Date;

/**
 * Animated frame drawn around the focused view.
 */
public class ViewFocusFrame extends View implements ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Cleared on each focus change. onDraw sets it again after computing the new target, so the
     * target is measured once per change.
     */
    private boolean animationStarted;
    private View focusedView;
    private int frameWidth;
    private long slideDuration;
    private long startTime;
    /**
     * The rectangle drawn this frame. It starts empty at (0,0,0,0) and is where each slide begins.
     */
    private Rect currentRect = new Rect();
    private Rect startRect = new Rect();
    private Rect cornerRectTop = new Rect();
    private Rect cornerRectBottom = new Rect();
    private Rect scratchRect = new Rect();
    private Rect dividerRect = new Rect();
    /**
     * Only used for the initial target and view rectangles.
     */
    private int baseWidth = 1920;
    private int baseHeight = 1080;
    /**
     * Reused buffer for getLocationInWindow, filled with x and then y.
     */
    private int[] location = new int[2];
    private long defaultDuration = 300L;
    private long elapsedTime = 0L;
    private boolean useAnimation = true;
    private boolean sliding = false;
    private boolean drawEnabled = false;
    /**
     * Never changed in this class, so arrowSize becomes 38 and glowWidth becomes 18.
     */
    private float density = 1.0F;
    private float scaleY = 1.0F;
    private int offsetY = 0;
    private int leftOffsetY = 0;
    private static int arrowSize = 13;        // arrow size
    private static int glowWidth = 12;
    /**
     * Static, so the pulsing alpha set in onDraw is shared by every instance of this view, as is
     * pulseAlpha.
     */
    private static Paint glowPaint = new Paint();
    private static int pulseAlpha = 50;       // arrow light pulse effect
    private Paint dividerPaint = new Paint();
    private int frameHeight = 0;
    private int arrowBodyHeight = 0;          // arrow area height
    private int spareHeight = 0;
    private int spareOffset = 0;

    /**
     * Starts true and is only ever set to false here, so the centre expansion runs once per
     * instance, for the first focus it frames; later focus changes slide.
     */
    private boolean animating = true;
    private Bitmap upArrow;            // top arrow
    private Bitmap downArrow;          // lower arrow
    private Bitmap leftArrow;          // left arrow
    private Bitmap rightArrow;         // right arrow

    private int maxAlpha = 255;     // arrow brightest blink
    private boolean pulseUp = true;
    /**
     * Expansion length in ms; slides use defaultDuration, which is 300 ms.
     */
    private int animationDuration = 1200;

    private Rect viewRect;
    private Rect targetRect;

    private Handler handler = new FrameHandler(this);

    public ViewFocusFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFocusFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        upArrow = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(context, "ali_de_bd_focus_up", "drawable"));
        downArrow = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(context, "ali_de_bd_focus_down", "drawable"));
        leftArrow = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(context, "ali_de_bd_focus_left", "drawable"));
        rightArrow = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(context, "ali_de_bd_focus_right", "drawable"));

        // With density 1 these give 38 and 18. Because the fields are static, each new instance
        // rewrites them.
        arrowSize = (int) (38.0F * density);
        glowWidth = (int) (18.0F * density);

        // The initial rectangles cover the 1920x1080 base area grown by glowWidth on each side,
        // which is (-18,-18,1938,1098).
        targetRect = new Rect(-glowWidth, -glowWidth, baseWidth + glowWidth, baseHeight + glowWidth);
        viewRect = new Rect(-glowWidth, -glowWidth, baseWidth + glowWidth, baseHeight + glowWidth);
        invalidate();
    }

    public final void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
        invalidate();
    }

    /**
     * Shows or hides the frame now, dropping a delayed change still pending.
     */
    public final void setFocusVisible(boolean visible) {
        handler.removeMessages(FrameHandler.MSG_DRAW);
        setDrawEnabled(visible);
    }

    public final void setFocusVisible(boolean visible, int delayMs) {
        handler.removeMessages(FrameHandler.MSG_DRAW);
        // arg1 carries the visibility as 1 or 0. Removing pending messages first leaves only the
        // latest delayed request in the queue.
        handler.sendMessageDelayed(handler.obtainMessage(FrameHandler.MSG_DRAW, visible ? 1 : 0, 0), delayMs);
    }

    /**
     * Off, the frame jumps to the focused view without the expand and slide.
     */
    public final void setAnimOn(boolean animOn) {
        useAnimation = animOn;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // A null new focus is ignored, so the frame stays on the last focused view. currentRect is
        // left alone so the next slide starts from where the frame is drawn now.
        if (newFocus != null) {
            focusedView = newFocus;
            animationStarted = false;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        // Seeds the frame with whatever already holds focus in this window, since no focus change
        // may follow attachment.
        onGlobalFocusChanged(null, getRootView().findFocus());
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        // Drops a pending delayed visibility change so it is not delivered after detach.
        handler.removeMessages(FrameHandler.MSG_DRAW);
        super.onDetachedFromWindow();
    }

    @Override
    public void computeScroll() {
        // Asking for a redraw each time the parent requests a scroll update keeps frames coming.
        // This advances the alpha pulse after the expand and slide have ended.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawEnabled) {
            if ((!animationStarted) && (focusedView != null)) {
                focusedView.getLocationInWindow(location);

                viewRect.set(
                        location[0],
                        location[1],
                        location[0] + focusedView.getWidth(),
                        location[1] + focusedView.getHeight());

                int left = viewRect.left;
                int top = viewRect.top;
                int right = viewRect.right;
                int bottom = viewRect.bottom;
                startRect.set(currentRect);
                // The target keeps the view's horizontal extent and trims 5 px at the top and 9 px
                // at the bottom (scaleY is 1). For example, a view at (100,200) sized 300x100
                // gives the target (100,205,400,291).
                targetRect.set(
                        (int) (left + density * 0.0F),
                        (int) (top + 5.0F * scaleY),
                        (int) (right - (density * 0.0F)),
                        (int) (bottom - 9.0F * scaleY));
                slideDuration = defaultDuration;
                elapsedTime = 0L;
                // Wall-clock start time shared by the expand and slide phases. Sliding is armed
                // here even during the first expansion.
                startTime = new Date().getTime();
                sliding = true;
                invalidate();
                animationStarted = true;
            }

            if (animating) {
                if (useAnimation) {

                    elapsedTime = new Date().getTime() - startTime;

                    double progress = (double) elapsedTime / animationDuration;

                    if (progress >= 1.0) {
                        Log.d("ViewFocusFrame", "pp >= 1 222 left = " + currentRect.left + " top = " + currentRect.top + "  right == " + currentRect.right + "  bottom == " + currentRect.bottom + " width == " + frameWidth);

                        animating = false;
                        currentRect.set(targetRect);
                        startRect.set(currentRect);
                    } else {
                        // Width grows as 2*progress*frameWidth around the centre: width 300, left 100,
                        // progress 0.25 gives 175..325.
                        frameWidth = targetRect.right - targetRect.left;
                        // expand horizontally from the center of the target
                        int expandLeft = (int) (targetRect.left + (frameWidth / 2.0F - (float) frameWidth * progress));
                        int expandRight = (int) (progress * (float) frameWidth + frameWidth / 2.0F + targetRect.left);

                        // Ends once within 5 px of full width, about progress 0.49 (near 590 of the 1200
                        // ms), so the progress >= 1 branch is rarely reached.
                        if (expandRight - expandLeft > frameWidth - 5) {
                            Log.d("ViewFocusFrame", "333 left = " + currentRect.left + " top = " + currentRect.top + "  right == " + currentRect.right + "  bottom == " + currentRect.bottom + " width == " + frameWidth);

                            animating = false;
                            currentRect.set(targetRect);
                            startRect.set(currentRect);
                        } else {
                            currentRect.set(expandLeft, targetRect.top, expandRight, targetRect.bottom);
                            Log.d("ViewFocusFrame", "left = " + currentRect.left + " top = " + currentRect.top + "  right == " + currentRect.right + "  bottom == " + currentRect.bottom + " width == " + frameWidth);
                        }
                    }
                }
            } else if (sliding) {

                Log.d("ViewFocusFrame", " onDraw() 222");

                if (useAnimation) {

                    // Elapsed time counts from the focus change, not from the end of an expansion.
                    // After the first expansion ends near 590 ms, progress here is already above
                    // 1, so the frame snaps straight to the target.
                    elapsedTime = new Date().getTime() - startTime;
                    // Linear move from startRect to targetRect over slideDuration (300 ms); left 0
                    // to 100 at progress 0.5 gives 50.
                    double progress = (double) elapsedTime / slideDuration;

                    if (progress >= 1.0) {
                        sliding = false;
                        currentRect.set(targetRect);
                        startRect.set(currentRect);
                    } else {
                        frameWidth = targetRect.right - targetRect.left;
                        currentRect.set(
                                startRect.left + (int) ((targetRect.left - startRect.left) * progress),
                                startRect.top + (int) ((targetRect.top - startRect.top) * progress),
                                startRect.right + (int) ((targetRect.right - startRect.right) * progress),
                                startRect.bottom + (int) (progress * (targetRect.bottom - startRect.bottom)));
                    }

                    Log.d("ViewFocusFrame", " onDraw() 333");
                }
                else {
                    // With animation off, the frame jumps to the target in a single frame.
                    currentRect.set(targetRect);
                    startRect.set(currentRect);
                    sliding = false;
                }
            }

            // Targets are recomputed on each focus change, even mid-expansion. If the frame is
            // already wider than the new target, the expansion stops and the frame snaps to the
            // target instead of growing further.
            if (animating && currentRect.right - currentRect.left > targetRect.right - targetRect.left) {

                Log.d("ViewFocusFrame", " onDraw() 444");

                animating = false;
                sliding = false;
                currentRect.set(targetRect);
                startRect.set(currentRect);
            }

            cornerRectTop.set(0, 0, 100, arrowSize + glowWidth);
            cornerRectBottom.set(0, 0, 100, arrowSize + glowWidth);

            // Top edge, with offsetY 0, arrowSize 38 and glowWidth 18. upArrow fills top-30 to
            // top+26, a height of 56 px that is reused for the bottom edge. downArrow fills top-12
            // to top+8, and a 4 px white bar at alpha 185 sits at top-6 to top-2.
            scratchRect.set(currentRect.left + 0, currentRect.top - arrowSize - offsetY + 8, currentRect.right + 0, currentRect.top + glowWidth - offsetY + 8);
            canvas.drawBitmap(upArrow, null, scratchRect, glowPaint);
            arrowBodyHeight = scratchRect.bottom - scratchRect.top;
            scratchRect.set(currentRect.left + 0, currentRect.top + glowWidth - offsetY - 30, currentRect.right + 0, currentRect.top + glowWidth - offsetY - 10);
            canvas.drawBitmap(downArrow, null, scratchRect, glowPaint);
            dividerRect.set(currentRect.left + 0, currentRect.top + glowWidth - offsetY - 24, currentRect.right + 0, currentRect.top + glowWidth - offsetY - 20);
            dividerPaint.setColor(Color.WHITE);
            dividerPaint.setAlpha(185);
            canvas.drawRect(dividerRect, dividerPaint);
            // Side pieces are 30 px wide, just outside the left and right edges, spanning top-32
            // to top+18. They use leftOffsetY at the top and offsetY at the bottom; both are 0
            // here.
            scratchRect.set(currentRect.left + 0 - 30, currentRect.top + glowWidth - leftOffsetY - 50, currentRect.left + 0, currentRect.top + glowWidth - offsetY);
            canvas.drawBitmap(leftArrow, null, scratchRect, glowPaint);
            scratchRect.set(currentRect.right + 0, currentRect.top + glowWidth - leftOffsetY - 50, currentRect.right + 30, currentRect.top + glowWidth - offsetY);
            canvas.drawBitmap(rightArrow, null, scratchRect, glowPaint);

            // The bottom edge mirrors the top. upArrow runs from bottom-13 to bottom+28 using the
            // stored 56 px, downArrow from bottom-21 to bottom+23, the bar from bottom+2 to
            // bottom+6, and the side pieces from bottom-8 to bottom+24.
            scratchRect.set(currentRect.left + 0, currentRect.bottom - glowWidth + offsetY + 5, currentRect.right + 0, currentRect.bottom - glowWidth + offsetY + arrowBodyHeight - 10);
            canvas.drawBitmap(upArrow, null, scratchRect, glowPaint);
            scratchRect.set(currentRect.left + 0, currentRect.bottom - glowWidth + offsetY - 3, currentRect.right + 0, currentRect.bottom + arrowSize + offsetY - 15);
            canvas.drawBitmap(downArrow, null, scratchRect, glowPaint);
            dividerRect.set(currentRect.left + 0, currentRect.bottom - glowWidth + offsetY + 20, currentRect.right + 0, currentRect.bottom - glowWidth + offsetY + 24);
            canvas.drawRect(dividerRect, dividerPaint);
            scratchRect.set(currentRect.left + 0 - 30, currentRect.bottom - glowWidth + offsetY + 10, currentRect.left + 0, currentRect.bottom - glowWidth + offsetY + 42);
            canvas.drawBitmap(leftArrow, null, scratchRect, glowPaint);
            scratchRect.set(currentRect.right + 0, currentRect.bottom - glowWidth + offsetY + 10, currentRect.right + 30, currentRect.bottom - glowWidth + offsetY + 42);
            canvas.drawBitmap(rightArrow, null, scratchRect, glowPaint);

            // Alpha moves between 50 and 255 in steps of 3 per drawn frame, about 69 frames each
            // way. It is applied to glowPaint after the bitmaps are drawn, so each frame uses the
            // previous frame's value.
            if (pulseUp) {
                if ((pulseAlpha += 3) > maxAlpha) {
                    pulseUp = false;
                    pulseAlpha = maxAlpha;
                }
            } else if ((pulseAlpha -= 3) < 50) {
                pulseUp = true;
                pulseAlpha = 50;
            }

            glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            glowPaint.setAlpha(pulseAlpha);

            // Schedules the next frame only while the expand or slide phase is still running.
            if (animating) {
                invalidate();
            } else if (sliding) {
                invalidate();
            }

            super.onDraw(canvas);
        }
    }
}
