package com.zaldenix.widget.pw;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static final int pw_barColor = 0x7f04032b;
		public static final int pw_barLength = 0x7f04032c;
		public static final int pw_barWidth = 0x7f04032d;
		public static final int pw_circleColor = 0x7f04032e;
		public static final int pw_contourColor = 0x7f04032f;
		public static final int pw_contourSize = 0x7f040330;
		public static final int pw_delayMillis = 0x7f040331;
		public static final int pw_radius = 0x7f040332;
		public static final int pw_rimColor = 0x7f040333;
		public static final int pw_rimWidth = 0x7f040334;
		public static final int pw_spinSpeed = 0x7f040335;
		public static final int pw_text = 0x7f040336;
		public static final int pw_textColor = 0x7f040337;
		public static final int pw_textSize = 0x7f040338;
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
			0x7f040291, 0x7f040292, 0x7f040293, 0x7f040294,
			0x7f040295, 0x7f040296, 0x7f040297, 0x7f040298,
			0x7f040299, 0x7f04029a, 0x7f04032b, 0x7f04032c,
			0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330,
			0x7f040331, 0x7f040332, 0x7f040333, 0x7f040334,
			0x7f040335, 0x7f040336, 0x7f040337, 0x7f040338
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
