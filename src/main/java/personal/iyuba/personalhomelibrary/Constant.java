/*
 * Builds the path once, when the class is first loaded, from the external storage root.
 */
package personal.iyuba.personalhomelibrary;

import android.os.Environment;

public class Constant {

    /**
     * 发视频前压缩的输出文件
     */
    public static final String TEMP_VIDEO =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/studyhub/temp_video.mp4";
}
