package com.zaldenix.headlinelibrary.ui.common.evaluate;

import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;

/**
 * 播放管理类
 */
public interface IPlayManager<T> {

    /**
     * 初始化数据，绑定播放回调
     *
     * @param supportData 支持的数据
     */
    void init(T supportData);

    /**
     * 设置原文音频的播放监听
     *
     * @param l 监听器
     */
    void setOriginalPlaybackListener(OriginalPlaybackListener l);

    /**
     * 播放原文音频
     *
     * @param response 实际的数据
     */
    void play(final ReadEvaluateItem response);

    /**
     * 播放音频
     */
    void resume();

    /**
     * 暂停音频
     */
    void pause();

    /**
     * 停止音频播放
     */
    void stop();

    /**
     * 重置播放器
     */
    void reset();

    /**
     * 是否评测播放器为空闲状态
     *
     * @return true--空闲
     */
    boolean isIdle();

    /**
     * 是否评测播放器正在准备或者加载音频中
     *
     * @return true--准备或者加载中
     */
    boolean isPreparing();

    /**
     * 是否评测播放器正在播放中
     *
     * @return true--播放中
     */
    boolean isPlaying();

    /**
     * 是否评测播放器正在暂停中
     *
     * @return true--暂停中
     */
    boolean isPausing();

    /**
     * 是否评测播放器播放发生异常
     *
     * @return true--异常
     */
    boolean isError();

    /**
     * 是否播放器已经停止
     *
     * @return true--已停止
     */
    boolean isStopped();

    /**
     * 释放评测播放器
     */
    void destroy();
}
