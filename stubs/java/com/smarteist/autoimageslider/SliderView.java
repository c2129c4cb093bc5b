// Stand-in for the auto image slider's SliderView (not the real library), a small working replacement: shows one page of
// its SliderViewAdapter at a time and, after startAutoCycle(), moves to the next page every scrollTimeInSec seconds
// (to the right, or back and forth). Indicator and animation settings are kept but not drawn.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library's slider, pages here change only on the timer; there is no swiping between
 * them.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private SliderViewAdapter<?> adapter;
    private IndicatorAnimations indicatorAnimation;
    private SliderAnimations transformAnimation;
    private int autoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    private int indicatorSelectedColor;
    private int indicatorUnselectedColor;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private int position;
    private int step = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            nextPage();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        position = 0;
        step = 1;
        removeAllViews();
        showPage();
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        autoCycle = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    private void showPage() {
        int count = adapter.getCount();
        if (count == 0) {
            removeAllViews();
            return;
        }
        if (position >= count) {
            position = 0;
        }
        View page = adapter.bindPage(this, position);
        if (page.getParent() != this) {
            removeAllViews();
            addView(page);
        }
    }

    private void nextPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) {
            return;
        }
        // Any direction other than back and forth cycles to the right, where the library also
        // offers a leftward direction.
        if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (position + step < 0 || position + step >= count) {
                step = -step;
            }
            position += step;
        } else {
            position = (position + 1) % count;
        }
        showPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // no page changes once the slider has left the screen
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
