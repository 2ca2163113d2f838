package com.zaldenix.subtitle;

/**
 * 有些控件需要字幕列表以便实现同步
 * 若要兼容服务端接口返回的字幕数据模型使之能使用这些控件
 * 不需要通过新建类来进行数据转换
 * 请使服务端接口返回的字幕数据模型实现当前接口即可
 */
public interface Subtitleable {
    /**
     * 一般对应实体模型中的某个成员，该成员对应后台的一句字幕的播放开始时间
     * 如实体模型中的 private long time;
     * 则可以在 public long getStartTime() : return time;
     *
     * @return 毫秒值
     */
    long getStartTime();

    /**
     * 一般对应实体模型中的某个成员，该成员对应后台的一句字幕的文本
     * 如实体模型中的 private String sentence;
     * 则可以在 public String getContent() : return sentence;
     *
     * @return 字幕文本
     */
    String getContent();
}
