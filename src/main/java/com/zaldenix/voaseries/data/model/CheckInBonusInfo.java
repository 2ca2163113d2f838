/*
 * Turns a raw score-update response into the bonus figures the check-in notification needs. The
 * parser transformer maps each UpdateScoreInfo so that money and credit are mutually exclusive:
 * exactly one pair is filled and the other pair is zeroed.
 */
package com.zaldenix.voaseries.data.model;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;

/**
 * 签到奖励信息，用于通知界面构建奖励通知
 */
public class CheckInBonusInfo {
    public int creditChange;
    public int totalCredit;

    public int days;

    public int moneyChange;
    public int totalMoney;

    public CheckInBonusInfo() {
    }

    public CheckInBonusInfo(int creditChange, int totalCredit, int days, int moneyChange, int totalMoney) {
        this.creditChange = creditChange;
        this.totalCredit = totalCredit;
        this.days = days;
        this.moneyChange = moneyChange;
        this.totalMoney = totalMoney;
    }

    /**
     * Applied with Single.compose; it maps each emitted UpdateScoreInfo into a new
     * CheckInBonusInfo, and errors pass through unchanged.
     */
    public static final SingleTransformer<UpdateScoreInfo, CheckInBonusInfo>
            parser = new SingleTransformer<UpdateScoreInfo, CheckInBonusInfo>() {
        @Override
        public Single<CheckInBonusInfo> apply(Single<UpdateScoreInfo> observable) {
            return observable.map(new Function<UpdateScoreInfo, CheckInBonusInfo>() {
                @Override
                public CheckInBonusInfo apply(UpdateScoreInfo raw) throws Exception {
                    CheckInBonusInfo result = new CheckInBonusInfo();
                    result.days = raw.days;
                    // A positive money value selects the money pair, whose total is taken from
                    // raw.totalCredit. For example, money=5 and totalCredit=100 gives
                    // moneyChange=5, totalMoney=100, with both credit fields 0. Zero or negative
                    // money falls through to the credit pair instead.
                    if (raw.money > 0) {
                        result.moneyChange = raw.money;
                        result.totalMoney = raw.totalCredit;
                        result.creditChange = 0;
                        result.totalCredit = 0;
                    } else {
                        result.moneyChange = 0;
                        result.totalMoney = 0;
                        result.creditChange = raw.creditChange;
                        result.totalCredit = raw.totalCredit;
                    }
                    return result;
                }
            });
        }
    };
}
