/*
 * Static helpers for rendering rank entries. They show either a rounded avatar image or a coloured
 * one-character badge, and fall back to the numeric id when a name is empty. They fill three
 * TextViews per category with formatted string resources and turn a DataType value into a category
 * word.
 */
package com.zaldenix.voaseries.ui.rank;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.ReadRankInfo;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.util.StringUtil;

class Util {

    /**
     * Server URL that marks a user with no avatar; it is matched with exact string equality.
     */
    private final static String NO_AVATAR = "http://static1.example/uc_server/images/noavatar_middle.jpg";

    static void setUserView(Context context, ImageView iv, TextView tv, String username,
                            String imageUrl, float radius) {
        // A null imageUrl does not match the sentinel, so it goes to the Glide branch and ends on
        // the error drawable.
        if (NO_AVATAR.equals(imageUrl)) {
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            String nameStr = StringUtil.getFirst(username);
            // 判断是中文还是英文
            tv.setBackgroundResource(StringUtil.isEnglishChar(nameStr) ?
                    R.drawable.rank_blue : R.drawable.rank_green);
            tv.setText(nameStr);
        } else {
            // Both views get an explicit visibility in each branch, so the result never depends on
            // what the views showed before.
            tv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            // SOURCE caches the downloaded original, and the default avatar covers both loading
            // and failure; GlideRoundTransform applies the given corner radius.
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .transform(new GlideRoundTransform(context, radius))
                    .into(iv);
        }
    }

    /**
     * Example: uid 42 with username "" or null returns "42".
     */
    static String fixInfoName(int uid, String username) {
        // 设为界面的username可能会是空的
        return TextUtils.isEmpty(username) ? String.valueOf(uid) : username;
    }

    static void setSpeakInfo(Resources res, SpeakRank info, TextView infoOneTv, TextView infoTwoTv,
                             TextView infoThreeTv) {
        // Speaking: the first view shows total score, the second sentence count, the third average
        // score.
        String sentenceStr = res.getString(R.string.rank_sentence_info, info.count);
        String averageScoreStr = res.getString(R.string.rank_average_score_info, info.getAverageScore());
        infoTwoTv.setText(sentenceStr);
        infoThreeTv.setText(averageScoreStr);

        String totalScoreStr = res.getString(R.string.rank_total_score_info, info.score);
        infoOneTv.setText(totalScoreStr);
    }

    static void setReadInfo(Resources res, ReadRankInfo info, TextView infoOneTv, TextView infoTwoTv,
                            TextView infoThreeTv) {
        String wordsStr = res.getString(R.string.rank_words_info, info.words);
        String essayStr = res.getString(R.string.rank_essay_info, info.count);
        String wpmStr = res.getString(R.string.rank_wpm_info, info.wpm);
        // Reading: the first view shows essay count, the second words, the third words per minute.
        infoOneTv.setText(essayStr);
        infoTwoTv.setText(wordsStr);
        infoThreeTv.setText(wpmStr);
    }

    static void setStudyInfo(Resources res, StudyRankInfo info, TextView infoOneTv, TextView infoTwoTv,
                             TextView infoThreeTv) {
        String wordsStr = res.getString(R.string.rank_words_info, info.words);
        String essayStr = res.getString(R.string.rank_essay_info, info.essay);
        String timeStr;
        infoOneTv.setText(essayStr);
        infoThreeTv.setText(wordsStr);

        // time is split into the largest units that fit. Example: 3725 gives h=1, 3725%3600=125,
        // m=2, s=5; 125 gives 2 min 5 s; any value under 60, negatives included, uses the
        // seconds-only string.
        if (info.time < 60) {
            timeStr = res.getString(R.string.rank_time_info_s, info.time);
        } else if (info.time < 3600) {
            int m = info.time / 60;
            int s = info.time % 60;
            timeStr = res.getString(R.string.rank_time_info_ms, m, s);
        } else {
            int h = info.time / 3600;
            int m = info.time % 3600 / 60;
            int s = info.time % 3600 % 60;
            timeStr = res.getString(R.string.rank_time_info_hms, h, m, s);
        }
        // Study: the first view shows essays, the second time, the third words.
        infoTwoTv.setText(timeStr);
    }

    static void setTestInfo(Resources res, TestRankInfo info, TextView infoOneTv, TextView infoTwoTv,
                            TextView infoThreeTv) {
        String testStr = res.getString(R.string.rank_test_count_info, info.testCount);
        String rightStr = res.getString(R.string.rank_right_count_info, info.rightCount);
        infoOneTv.setText(rightStr);
        infoTwoTv.setText(testStr);
        // 正确率计算
        double rate = 0;
        // With zero tests the rate stays 0, which avoids dividing by zero.
        if (info.testCount > 0) {
            // Multiplying by 100d makes the division floating point: 7 right of 8 gives 87.5,
            // where int arithmetic would give 87.
            rate = info.rightCount * 100d / info.testCount;
        }
        String rateStr = res.getString(R.string.rank_right_rate_info, rate);
        infoThreeTv.setText(rateStr);
    }

    static String getDataTypeDescription(int type) {
        switch (type) {
            case DataType.SPEAK:
                return "speaking";

            case DataType.LISTEN:
                return "listening";

            case DataType.READ:
                return "reading";

            case DataType.TEST:
                return "testing";

            default:
                // DataType values with no case of their own, and any unknown value, are described
                // as "studying".
                return "studying";

        }
    }
}
