package com.zaldenix.widget.rpb;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int rpbCircleColor = 2130772817;
        public static final int rpbCircleMargin = 2130772818;
        public static final int rpbCircleProgressColor = 2130772819;
        public static final int rpbCircleWidth = 2130772820;
        public static final int rpbMax = 2130772821;
        public static final int rpbProgressbarStyle = 2130772822;
        public static final int rpbTextColor = 2130772823;
        public static final int rpbTextIsDisplayable = 2130772824;
        public static final int rpbTextSize = 2130772825;
    }

    public static final class id{
        private id() {
        }

        public static final int FILL = 2131296268;
        public static final int STROKE = 2131296294;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int RoundProgressBar_rpbCircleColor = 0;
        public static final int RoundProgressBar_rpbCircleMargin = 1;
        public static final int RoundProgressBar_rpbCircleProgressColor = 2;
        public static final int RoundProgressBar_rpbCircleWidth = 3;
        public static final int RoundProgressBar_rpbMax = 4;
        public static final int RoundProgressBar_rpbProgressbarStyle = 5;
        public static final int RoundProgressBar_rpbTextColor = 6;
        public static final int RoundProgressBar_rpbTextIsDisplayable = 7;
        public static final int RoundProgressBar_rpbTextSize = 8;
        public static final int[] RoundProgressBar = {
                2130772817, 2130772818, 2130772819, 2130772820, 2130772821, 2130772822,
                2130772823, 2130772824, 2130772825
        };
    }
}
