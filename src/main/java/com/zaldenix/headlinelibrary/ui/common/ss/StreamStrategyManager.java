/*
 * Chooses and installs a list strategy for a RecyclerView from VIP status, ad blocking and whether
 * ad stream types have arrived. checkContentStrategy, optionally delayed on the main thread,
 * computes a strategy code. Only when the code differs from the last one does it build a new
 * strategy, wrap the delegate's original adapter into a working adapter and init the strategy on
 * the RecyclerView. In that case it also loads ads for non-VIP strategies. When the code is
 * unchanged, the caller's noChangeAction runs instead. onStreamTypesLoaded stores the types and
 * triggers a check, and getOriginalPosition maps positions through the current strategy.
 */
package com.zaldenix.headlinelibrary.ui.common.ss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.ad.adblocker.AdBlocker;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.ui.common.ss.StreamStrategy.Strategy;
import com.zaldenix.module.user.IyuUserManager;

import timber.log.Timber;

/**
 * 策略处理类
 */
public class StreamStrategyManager{

    public interface ActionDelegate{
        RecyclerView getRecyclerView();

        RecyclerView.Adapter getOriginalAdapter();

        Context getContext();
    }

    // 策略
    StreamStrategy mStreamStrategy;

    // 广告流
    int[] mStreamTypes;

    // 策略代号
    int mStrategyCode = -1;

    //延迟
    private long checkStrategyDelay = 0;

    //适配器委托
    private final ActionDelegate mDelegate;

    //延时器
    private final Handler mDelayer = new Handler(Looper.getMainLooper());

    public StreamStrategyManager(ActionDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * 销毁，移除所有延时的策略检查任务
     */
    public void destroy(){
        // A null token removes every pending delayed check posted by checkContentStrategy.
        mDelayer.removeCallbacksAndMessages(null);
    }

    public void setCheckStrategyDelay(long millies){
        // Negative delays are ignored; zero makes checks run synchronously on the caller's thread.
        if(millies>=0){
            this.checkStrategyDelay = millies;
        }
    }

    /**
     * 广告流的获取时机在外部获取，故需要通过回调告知SS该时机，进行检查策略。
     *
     * @param types 广告流数组
     */
    public void onStreamTypesLoaded(int[] types){
        this.mStreamTypes = types;
        // No noChangeAction is passed, so an unchanged code only logs.
        checkContentStrategy(null);
    }

    /**
     * 获得原始Item在workingAdapter中的索引
     *
     * @param originalPosition 原始item的索引
     * @return 原始Item在workingAdapter中的索引
     */
    public int getOriginalPosition(int originalPosition) {
        if (mStreamStrategy != null) {
            // Reads the adapter currently set on the RecyclerView, not the delegate's original
            // adapter.
            return mStreamStrategy.getOriginalAdapterPosition(mDelegate.getRecyclerView().getAdapter(),originalPosition);
        } else {
            return originalPosition;
        }
    }


    /**
     * 检查调控策略，可能会过滤掉回调noChangeAction的机会
     *
     * @param noChangeAction 当策略没改变时的回调
     */
    private void checkContentStrategyActual(Runnable noChangeAction) {
        // A null context returns before mStrategyCode changes, so a later check can still switch
        // strategy.
        if (mDelegate.getContext() == null) {
            Timber.w("context is null, ignore this check");
            return;
        }

        int checkCode = getStrategyCode();
        // mStrategyCode starts at -1, which getStrategyCode never returns since it yields only VIP
        // or MIX, so the first check that passes the context test always switches.
        if (mStrategyCode != checkCode) {
            mStrategyCode = checkCode;

            //   切换策略方案
            mStreamStrategy = switchStrategy(mStrategyCode);
            //   准备工作性质的recyclerView.Adapter
            RecyclerView.Adapter workAdapter = mStreamStrategy.buildWorkAdapter(mDelegate.getContext(),mDelegate.getOriginalAdapter());
            //   匹配策略
            mStreamStrategy.init(mDelegate.getRecyclerView(), workAdapter);

            //   非vip，要加载广告
            if (mStreamStrategy instanceof StreamNonVipStrategy) {
                ((StreamNonVipStrategy) mStreamStrategy).loadAd(workAdapter);
            }

        } else {
            Timber.i("same strategy code");

            // 如果曾经检查过策略，可以进行后续操作
            if (noChangeAction != null) {
                noChangeAction.run();
            }
        }
    }

    /**
     * 检查调控，设置了延迟时延时执行
     */
    public void checkContentStrategy(Runnable noChangeAction) {
        if (checkStrategyDelay > 0) {
            // Each call cancels earlier pending checks, so within one delay window only the last
            // call's noChangeAction can run.
            mDelayer.removeCallbacksAndMessages(null);
            mDelayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkContentStrategyActual(noChangeAction);
                }
            }, checkStrategyDelay);
        } else {
            checkContentStrategyActual(noChangeAction);
        }
    }

    /**
     * 根据用户情况获得调控代号
     *
     * @return 策略代号
     */
    private int getStrategyCode() {
        if (IyuUserManager.getInstance().isVip()) {
            return Strategy.VIP;
        }

        if (mStreamTypes != null) { //非VIP， 有InputStreams
            return AdBlocker.getInstance().shouldBlockAd() ?
                    //广告屏蔽
                    Strategy.VIP
                    : Strategy.MIX;
        } else {
            // Until stream types arrive, non-VIP users get the VIP (no-ad) strategy. Once types
            // arrive, the code becomes MIX unless ads are blocked, which triggers a switch.
            return Strategy.VIP;  //等待广告输入流检查，启用无广告策略增强体验
        }
    }

    /**
     * 根据策略代号切换实际策略
     *
     * @param strategyCode 策略代号
     * @return 具体策略
     */
    private StreamStrategy switchStrategy(int strategyCode) {
        switch (strategyCode) {
            case Strategy.VIP:
                return new StreamVipStrategy();
            // Any code other than VIP, which in practice means MIX, builds a mix strategy from the
            // headline manager's start and interval settings plus the stored stream types.
            default:
                return new StreamMixStrategy(IHeadlineManager.streamAdStart,IHeadlineManager.streamAdInterval,mStreamTypes);
        }
    }

}
