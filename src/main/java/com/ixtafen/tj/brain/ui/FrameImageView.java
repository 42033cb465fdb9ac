/*
 * Cycles the view's image through a list of drawable ids on the view's own message queue.
 * setFrames and setFrameAnimMode reset the loop, attaching starts it and detaching stops it, and
 * one Runnable reposts itself once per frame delay.
 */
package com.ixtafen.tj.brain.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image that plays its drawables in a loop while it is on screen, fps frames a second; with
 * frame animation off it shows whatever image it is given.
 */
public class FrameImageView extends AppCompatImageView {

    private final List<Integer> frames = new ArrayList<>();
    private long frameDelay = 200;
    private int frameIndex;
    private boolean frameAnimMode = true;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop until the next restart.
            if (!frameAnimMode || frames.isEmpty()) return;
            setImageResource(frames.get(frameIndex % frames.size()));
            // With 3 frames the index runs 0, 1, 2, 0.
            frameIndex = (frameIndex + 1) % frames.size();
            postDelayed(this, frameDelay);
        }
    };

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrames(List<Integer> resIds, int fps) {
        frames.clear();
        frames.addAll(resIds);
        // The delay is in whole milliseconds: fps 30 gives 33, and fps 0 or below counts as 1,
        // giving 1000 instead of dividing by zero.
        frameDelay = 1000L / Math.max(fps, 1);
        frameIndex = 0;
        restart();
    }

    public boolean isFrameAnimMode() {
        return frameAnimMode;
    }

    public void setFrameAnimMode(boolean frameAnimMode) {
        this.frameAnimMode = frameAnimMode;
        restart();
    }

    private void restart() {
        // Dropping the pending post first keeps a single chain; otherwise each restart would add
        // another chain and speed up playback.
        removeCallbacks(nextFrame);
        if (isAttachedToWindow()) nextFrame.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
