/*
 * Drives hands-free reading by animating a ScrollView's scrollY property linearly from a saved
 * offset down to the bottom of its content, with one button that starts or stops the run and two
 * that change speed. initAutoScroll is the entry point: it shows or hides the button bar from a
 * setting, loads the saved speed, wires the click listeners and builds the first animator once
 * layout has measured the content. Speed steps from -5 to 5 are turned into a duration by
 * getScrollDurationByOffset. While a run is active the toolbar is hidden and the window goes
 * fullscreen, and the animator's end callback restores both.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class AutoScroller {
    private final Context context;
    private final FrameLayout autoScrollButtonsLayout;
    private final FloatingTextButton autoScrollButton;
    private final FloatingTextButton increaseScrollSpeedButton;
    private final FloatingTextButton decreaseScrollSpeedButton;
    private final ScrollView scrollView;
    private final Window window;
    private final Toolbar toolbar;
    private final CardView contentCardView;
    /**
     * Speed step kept between -5 (slowest) and 5 (fastest) by the button listeners; it is loaded
     * from and saved to preferences.
     */
    private int autoScrollSpeed;
    /**
     * Stays null until the first global layout or a start click builds it, which is why
     * isScrolling checks for null.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Offset the next animation starts from; refreshed on each start/stop click and whenever an
     * animation ends.
     */
    private int scrollY;

    public AutoScroller(Context context, FrameLayout autoScrollButtonsLayout, FloatingTextButton autoScrollButton,
                        FloatingTextButton increaseScrollSpeedButton,
                        FloatingTextButton decreaseScrollSpeedButton,
                        CardView contentCardView, ScrollView scrollView,
                        Window window, Toolbar toolbar) {
        this.context = context;
        this.autoScrollButtonsLayout = autoScrollButtonsLayout;
        this.autoScrollButton = autoScrollButton;
        this.increaseScrollSpeedButton = increaseScrollSpeedButton;
        this.decreaseScrollSpeedButton = decreaseScrollSpeedButton;
        this.scrollView = scrollView;
        this.scrollY = scrollView.getScrollY();
        this.window = window;
        this.toolbar = toolbar;
        this.contentCardView = contentCardView;
    }

    public void initAutoScroll() {
        boolean showAutoScroll = Settings.AyahShowHide.showAutoScroll(context);
        autoScrollButtonsLayout.setVisibility(showAutoScroll ? View.VISIBLE : View.GONE);
        if (!showAutoScroll) return;

        // The card gets its 55 dp bottom margin only when the button bar is shown.
        setContentCardViewMarginBottom();
        this.autoScrollSpeed = PreferenceUtil.getMushafAutoScrollSpeed(context);

        autoScrollButton.setOnClickListener(view -> {
            // The current position is captured first, so a new run starts from wherever the user
            // has manually scrolled since the last one.
            scrollY = scrollView.getScrollY();
            if (objectAnimator.isRunning()) {
                // Cancelling an Animator also fires onAnimationEnd, which resets the icon, the
                // title and fullscreen.
                stopAnimation();
                return;
            }
            // A fresh animator is built for every start, so its start value and duration reflect
            // the current offset and speed.
            initObjectAnimator();
            objectAnimator.start();
        });

        increaseScrollSpeedButton.setOnClickListener(view -> {
            // Clamped at 5: a speed of 2 becomes 3, and 5 stays 5.
            this.autoScrollSpeed = this.autoScrollSpeed < 5 ? this.autoScrollSpeed + 1 : 5;
            updateAnimatorDuration();
        });

        decreaseScrollSpeedButton.setOnClickListener(view -> {
            this.autoScrollSpeed = this.autoScrollSpeed > -5 ? this.autoScrollSpeed - 1 : -5;
            updateAnimatorDuration();
        });

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the animator is built only once, after the child
                // and viewport heights are known.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initObjectAnimator();
            }
        });
    }

    public void stopAnimation() {
        if (isScrolling()) {
            objectAnimator.cancel();
        }
    }

    public boolean isScrolling() {
        return objectAnimator != null && objectAnimator.isRunning();
    }

    private void setContentCardViewMarginBottom() {
        try {
            // Converts 55 dp to pixels with rounding; for example, a density of 2.0 gives 110.5,
            // and the cast makes it 110.
            int marginInPx = (int) (55 * context.getResources().getDisplayMetrics().density + 0.5f);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentCardView.getLayoutParams();
            params.setMargins(0, 0, 0, marginInPx);
            contentCardView.requestLayout();
        } catch (Exception e) {
        }
    }

    private void updateAnimatorDuration() {
        // The new speed is saved even when idle, and the next start click rebuilds the animator
        // with it anyway.
        PreferenceUtil.setMushafAutoScrollSpeed(context, autoScrollSpeed);
        // The animator runs over its whole range from scrollY, so the duration is taken from there,
        // and a running animator keeps its fraction so the view stays where it is.
        float fraction = objectAnimator.getAnimatedFraction();
        objectAnimator.setDuration(getScrollDurationByOffset(scrollView.getChildAt(0).getHeight() - scrollY, autoScrollSpeed));
        if (objectAnimator.isRunning()) {
            objectAnimator.setCurrentFraction(fraction);
            // Refreshes the title so the running run shows its new speed, e.g. "Stop (3x)".
            updateStopButtonText();
        }
    }

    private void initObjectAnimator() {
        // The end value is the largest possible scroll offset; for example, content 5000 px tall
        // in a 1500 px viewport ends at 3500.
        objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollY, scrollView.getChildAt(0).getHeight()
                - scrollView.getHeight());
        objectAnimator.setDuration(getScrollDurationByOffset(getContentHeight(), autoScrollSpeed));
        // A linear interpolator keeps the scroll rate constant instead of easing in and out.
        objectAnimator.setInterpolator(new LinearInterpolator());
        addAnimationListeners();
    }

    private void addAnimationListeners() {
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                autoScrollButton.setLeftIconDrawable(context.getResources().getDrawable(R.drawable.ic_stop_auto_scroll));
                updateStopButtonText();
                forceToggleFullScreen(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The stop point is recorded whether the run finished or was cancelled, so the
                // next start resumes from there.
                scrollY = scrollView.getScrollY();
                autoScrollButton.setLeftIconDrawable(context.getResources().getDrawable(R.drawable.ic_start_auto_scroll));
                autoScrollButton.setTitle("Auto Scroll");
                forceToggleFullScreen(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void updateStopButtonText() {
        // A speed of 0 shows plain "Stop"; -2 shows "Stop (-2x)".
        String speedText = autoScrollSpeed == 0 ? "" : " (" + autoScrollSpeed + "x)";
        autoScrollButton.setTitle("Stop" + speedText);
    }

    public void forceToggleFullScreen(boolean isFullscreen) {
        toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        setFullscreen(isFullscreen);
    }

    private void setFullscreen(boolean enable) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (enable) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Changing the flags has no effect until the attributes are written back to the window.
        window.setAttributes(attrs);
    }

    private int getContentHeight() {
        // This is the height of the content still below the current scroll position.
        return scrollView.getChildAt(0).getHeight() - scrollView.getScrollY();
    }

    /**
     * Multiplies the pixel distance by milliseconds per pixel for the speed: 2000 px at speed 0
     * gives 90000 ms, and at speed 5 gives 10000 ms. A speed without a case leaves the duration
     * equal to the height.
     */
    public static long getScrollDurationByOffset(int height, int autoScrollSpeed) {
        long duration = height;
        switch (autoScrollSpeed) {
            case 0:
                duration *= 45L;
                break;
            case -1:
                duration *= 55L;
                break;
            case -2:
                duration *= 60L;
                break;
            case -3:
                duration *= 70L;
                break;
            case -4:
                duration *= 80L;
                break;
            case -5:
                duration *= 90L;
                break;
            case 1:
                duration *= 35L;
                break;
            case 2:
                duration *= 25L;
                break;
            case 3:
                duration *= 20L;
                break;
            case 4:
                duration *= 15L;
                break;
            case 5:
                duration *= 5L;
                break;
        }
        return duration;
    }
}
