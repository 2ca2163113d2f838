package com.zaldenix.headlinelibrary.ui.common.ss;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 策略抽象类，实际用于各个RecyclerView.Adapter的数据处理
 */
public abstract class StreamStrategy {

    /**
     * 构造含广告的RecyclerView.Adapter实例，得以传递给init
     *
     * @param context 上下文
     * @param origin  原始的Adapter
     * @return 创造结果
     */
    public abstract RecyclerView.Adapter buildWorkAdapter(Context context, RecyclerView.Adapter origin);

    /**
     * 初始化策略
     *
     * @param recyclerView  显示列表的RecyclerView
     * @param workingAdapter 操作的workingAdapter
     */
    public abstract void init(RecyclerView recyclerView, RecyclerView.Adapter workingAdapter);

    /**
     * 获得原始Item在workingAdapter中的索引
     *
     * @param workingAdapter  操作的workingAdapter
     * @param originPosition 原始Item的索引
     * @return Item在workingAdapter中的索引
     */
    public abstract int getOriginalAdapterPosition(RecyclerView.Adapter workingAdapter, int originPosition);

    /**
     * 策略常量
     */
    public interface Strategy {
        int NONE = -1;  //不处理
        int VIP = 0;   //VIP
        int YOUDAO = 1; //有道
        int MIX = 9;    //mix策略
    }
}
