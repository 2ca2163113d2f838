package com.zaldenix.voaseries.data.model;

import android.util.Pair;

public interface IRankInfo {
    /**
     * 获取排行描述信息和头像。
     *
     * @return 返回信息，first=描述，second=头像url
     */
    Pair<String, String> getDescriptionInfo();

    /**
     * 查询是否有成绩进入排行榜
     *
     * @return true=有
     */
    boolean isInfoInRank();

    /**
     * 获取排名信息。
     *
     * @return 目标用户排行，如果成功进入排行
     */
    int getRanking();
}
