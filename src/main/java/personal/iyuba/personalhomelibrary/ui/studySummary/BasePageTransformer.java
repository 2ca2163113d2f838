/*
 * Base ViewPager page transformer that sorts each page position into one of three subclass
 * callbacks. touch2Left gets positions strictly between -1 and 0, touch2Right gets 0 up to but not
 * including 1, and other gets anything below -1 or at 1 and above. A position of exactly -1 calls
 * none of them.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1f || position >= 1f) {  // [-Infinity, -1) 或 [1, +Infinity)
            other(page, position);
        } else if (position < 1f) {//[-1,1)
            if (position > -1f && position < 0f) {
                touch2Left(page, position);
            } else if (position >= 0f && position < 1f) {
                touch2Right(page, position);
            }
        }
    }

    public abstract void other(View page, float position);

    public abstract void touch2Right(View page, float position);

    public abstract void touch2Left(View page, float position);
}
