/*
 * Maps topic title strings to the numeric card types 0 to 5 used by the study summary pages.
 * getFragments turns a title array into one CardFragment per recognised title, each given the
 * period and topic type, and getNUmType returns the same code for the title at a pager index. Both
 * switches must keep the same title-to-code mapping, or the code a page was created with and the
 * code reported for it will differ.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SummaryType {
    public static final String LISTEN = "听力";
    public static final String EVALUATE = "口语";
    public static final String MOOC = "微课";
    public static final String READ = "阅读";
    public static final String TEST = "习题";
    public static final String WORD = "单词";

    /**
     * Returns the given array itself, unchanged.
     */
    public static String[] getTitles(String[] types) {
        return types;
    }

    public static List<Fragment> getFragments(String[] titles, String timeType, String topicType) {
        List<Fragment> fragments = new ArrayList<>();
        // A title that matches no constant adds no fragment, so the list can be shorter than the
        // title array.
        for (String item : titles) {
            switch (item) {
                case LISTEN:
                    fragments.add(CardFragment.newInstance(0, timeType, topicType));
                    break;
                case EVALUATE:
                    fragments.add(CardFragment.newInstance(1, timeType, topicType));
                    break;
                case WORD:
                    fragments.add(CardFragment.newInstance(2, timeType, topicType));
                    break;
                case TEST:
                    fragments.add(CardFragment.newInstance(3, timeType, topicType));
                    break;
                case MOOC:
                    fragments.add(CardFragment.newInstance(4, timeType, topicType));
                    break;
                case READ:
                    fragments.add(CardFragment.newInstance(5, timeType, topicType));
                    break;
            }
        }
        return fragments;
    }

    public static int getNUmType(String[] titles,int index){
        // An index past the end, or an unrecognised title, yields 0, the same code as LISTEN; for
        // example, index 3 on a three-title array returns 0.
        if (index>=titles.length)return 0;
        switch (titles[index]){
            case LISTEN:
                return 0;
            case EVALUATE:
                return 1;
            case WORD:
                return 2;
            case TEST:
                return 3;
            case MOOC:
                return 4;
            case READ:
                return 5;
        }
        return 0;
    }
}
