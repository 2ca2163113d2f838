/*
 * Flags tell subscribers which parts of the current user changed. All flags default to false, so
 * an event with none set, as posted for name and nickname changes, only says that something
 * changed. The constructors and Builder are package-private, so only this package's code, such as
 * IyuUserManager, builds events, setting just the flags it needs.
 */
package com.zaldenix.module.user;

public class UserInfoUpdateEvent {

    public boolean needRefreshImage = false;
    public boolean creditChange = false;
    public boolean vipChange = false;
    public boolean amountChange = false;
    public boolean moneyChange = false;

    UserInfoUpdateEvent() {
    }

    UserInfoUpdateEvent(boolean needRefreshImage,
                        boolean creditChange,
                        boolean vipChange,
                        boolean amountChange,
                        boolean moneyChange) {
        this.needRefreshImage = needRefreshImage;
        this.creditChange = creditChange;
        this.vipChange = vipChange;
        this.amountChange = amountChange;
        this.moneyChange = moneyChange;
    }

    /**
     * Mirrors the event's fields; build copies them into a new event, so reusing a builder later
     * leaves events already built unchanged.
     */
    static class Builder {
        public boolean needRefreshImage = false;
        public boolean creditChange = false;
        public boolean vipChange = false;
        public boolean amountChange = false;
        public boolean moneyChange = false;

        Builder setNeedRefreshImage(boolean needRefreshImage) {
            this.needRefreshImage = needRefreshImage;
            return this;
        }

        Builder setCreditChange(boolean creditChange) {
            this.creditChange = creditChange;
            return this;
        }

        Builder setVipChange(boolean vipChange) {
            this.vipChange = vipChange;
            return this;
        }

        Builder setAmountChange(boolean amountChange) {
            this.amountChange = amountChange;
            return this;
        }

        Builder setMoneyChange(boolean moneyChange) {
            this.moneyChange = moneyChange;
            return this;
        }

        UserInfoUpdateEvent build() {
            // The constructor takes the arguments in its own order, credit before vip, so keep
            // these positions matched when adding a flag.
            return new UserInfoUpdateEvent(needRefreshImage,
                    creditChange, vipChange, amountChange, moneyChange);
        }
    }
}
