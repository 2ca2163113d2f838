package com.zaldenix.voaseries.data.model;

public interface WXMINIShareable extends Shareable {

    /**
     * 获取小程序路径
     *
     * @return 小程序路径
     */
    String getWXMINIPath();

    /**
     * 获取小程序描述
     *
     * @return 小程序描述
     */
    String getWXMINIDescription();
}
