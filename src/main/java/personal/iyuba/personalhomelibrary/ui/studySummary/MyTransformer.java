/*
 * Returns ViewPager page transformers built as PageTransformerTandem, with the odd-page horizontal
 * margin defaulting to -500.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import androidx.viewpager.widget.ViewPager;

/**
 * viewpage的 动画设置
 */
public class MyTransformer {

    public static ViewPager.PageTransformer getMyTransformer() {
        return getMyTransformer(-500f);
    }

    public static ViewPager.PageTransformer getMyTransformer(float oddMarginX) {

        return new PageTransformerTandem(oddMarginX);
    }

}
