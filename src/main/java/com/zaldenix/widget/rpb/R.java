package com.zaldenix.widget.rpb;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int rpbCircleColor = 2130969425;
        public static final int rpbCircleMargin = 2130969426;
        public static final int rpbCircleProgressColor = 2130969427;
        public static final int rpbCircleWidth = 2130969428;
        public static final int rpbMax = 2130969429;
        public static final int rpbProgressbarStyle = 2130969430;
        public static final int rpbTextColor = 2130969431;
        public static final int rpbTextIsDisplayable = 2130969432;
        public static final int rpbTextSize = 2130969433;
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
                2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
                2130969431, 2130969432, 2130969433
        };
    }
}
