/*
 * ViewPager calls transformPage for each attached page while it scrolls, passing 0 for the centred
 * page and ±1 for its neighbours, and each page is scaled and shifted according to that offset.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 学习报告卡片的翻页：旁边的卡片缩小一点，并按 oddMarginX 往中间挪，像一排排在后面的卡片
 */
public class PageTransformerTandem implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    private final float oddMarginX;

    public PageTransformerTandem(float oddMarginX) {
        this.oddMarginX = oddMarginX;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one slot away keep the smallest scale and no shift, so they already
        // match when they scroll in.
        if (position < -1 || position > 1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setTranslationX(0);
            return;
        }
        // Scale shrinks linearly with distance: position 0 gives 1.0, ±0.5 gives 0.925 and ±1
        // gives 0.85. At position 1 the shift is 1 × oddMarginX × 0.15.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(position * oddMarginX * (1 - scale));
    }
}
