/*
 * Registers itself as its own page transformer, so fading is applied on every scroll. It passes
 * page changes through with smooth scrolling only while animation is enabled.
 */
package talvelio.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that can fade pages as they scroll (down to fadeFactor alpha) and animate page changes.
 */
public class KKViewPager extends ViewPager implements ViewPager.PageTransformer {
    private boolean fadeEnabled, animationEnabled = true;
    private float fadeFactor = 0.5f;

    public KKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, this);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll && animationEnabled);
    }

    @Override
    public void transformPage(View page, float position) {
        // Alpha falls from 1 at the centred page to fadeFactor one page away; e.g. fadeFactor 0.5
        // at position 0.5 gives 1 - 0.5 * 0.5 = 0.75, and positions beyond one page stay at
        // fadeFactor.
        page.setAlpha(fadeEnabled ? 1 - Math.min(1, Math.abs(position)) * (1 - fadeFactor) : 1);
    }
}
