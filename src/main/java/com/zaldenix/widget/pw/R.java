package com.zaldenix.widget.pw;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static final int pw_barColor = 0x7f01032b;
		public static final int pw_barLength = 0x7f01032c;
		public static final int pw_barWidth = 0x7f01032d;
		public static final int pw_circleColor = 0x7f01032e;
		public static final int pw_contourColor = 0x7f01032f;
		public static final int pw_contourSize = 0x7f010330;
		public static final int pw_delayMillis = 0x7f010331;
		public static final int pw_radius = 0x7f010332;
		public static final int pw_rimColor = 0x7f010333;
		public static final int pw_rimWidth = 0x7f010334;
		public static final int pw_spinSpeed = 0x7f010335;
		public static final int pw_text = 0x7f010336;
		public static final int pw_textColor = 0x7f010337;
		public static final int pw_textSize = 0x7f010338;
	}

	public static final class styleable {
		private styleable() {}

		public static final int ProgressWheel_pw_barColor = 0x0000000a;
		public static final int ProgressWheel_pw_barLength = 0x0000000b;
		public static final int ProgressWheel_pw_barWidth = 0x0000000c;
		public static final int ProgressWheel_pw_circleColor = 0x0000000d;
		public static final int ProgressWheel_pw_contourColor = 0x0000000e;
		public static final int ProgressWheel_pw_contourSize = 0x0000000f;
		public static final int ProgressWheel_pw_delayMillis = 0x00000010;
		public static final int ProgressWheel_pw_radius = 0x00000011;
		public static final int ProgressWheel_pw_rimColor = 0x00000012;
		public static final int ProgressWheel_pw_rimWidth = 0x00000013;
		public static final int ProgressWheel_pw_spinSpeed = 0x00000014;
		public static final int ProgressWheel_pw_text = 0x00000015;
		public static final int ProgressWheel_pw_textColor = 0x00000016;
		public static final int ProgressWheel_pw_textSize = 0x00000017;
		public static final int[] ProgressWheel = {
			0x7f010291, 0x7f010292, 0x7f010293, 0x7f010294,
			0x7f010295, 0x7f010296, 0x7f010297, 0x7f010298,
			0x7f010299, 0x7f01029a, 0x7f01032b, 0x7f01032c,
			0x7f01032d, 0x7f01032e, 0x7f01032f, 0x7f010330,
			0x7f010331, 0x7f010332, 0x7f010333, 0x7f010334,
			0x7f010335, 0x7f010336, 0x7f010337, 0x7f010338
		};
		public static final int ProgressWheel_matProg_barColor = 0;
		public static final int ProgressWheel_matProg_barSpinCycleTime = 1;
		public static final int ProgressWheel_matProg_barWidth = 2;
		public static final int ProgressWheel_matProg_circleRadius = 3;
		public static final int ProgressWheel_matProg_fillRadius = 4;
		public static final int ProgressWheel_matProg_linearProgress = 5;
		public static final int ProgressWheel_matProg_progressIndeterminate = 6;
		public static final int ProgressWheel_matProg_rimColor = 7;
		public static final int ProgressWheel_matProg_rimWidth = 8;
		public static final int ProgressWheel_matProg_spinSpeed = 9;
	}
}
