/*
 * Re-encodes a chosen video into a smaller file through the VideoCompress library and reports
 * through one callback which file the caller should use next. The library drives the listener:
 * onStart shows the shared wait dialog, onProgress rewrites its text, and onSuccess or onFail
 * hands back a path. Failure and a near-empty output both fall back to the untouched source file,
 * so callers get a path instead of an error. isLessThan25M is a separate size check to run before
 * compressing.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.widget.wd.WaitDialog;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;

import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class ConvertVideoUtil {

    /**
     * Receives the path to use next: the compressed output after a good encode, otherwise the
     * original input.
     */
    public interface ConvertCallBack {
        void callBack(String path);
    }

    /**
     * path1 is the source video and path2 the output file; onStart shows the dialog, so the caller
     * only has to create it.
     */
    public static void convertVideoHigh(Context context, String path1, String path2, WaitDialog waitingDialog, ConvertCallBack callBack) {
        VideoCompress.compressVideoHigh(path1, path2, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                waitingDialog.setContent("开始压缩");
                waitingDialog.show();
                Timber.e("开始压缩");
            }

            @Override
            public void onSuccess() {
                waitingDialog.setContent("压缩完成");
                Timber.e("压缩完成");
                File file = new File(path2);
                Timber.e("压缩后" + file.length());
                // An output under 1000 bytes counts as a broken encode: a 512-byte result sends
                // path1 to the callback, while a 3,000,000-byte result sends path2.
                if (file.length() < 1000) {
                    callBack.callBack(path1);
                } else {
                    callBack.callBack(path2);
                }
            }

            @Override
            public void onFail() {
                Timber.e("压缩失败");
                callBack.callBack(path1);
            }

            @Override
            public void onProgress(float percent) {
                // Truncates rather than rounds, so 42.9 shows as "42%".
                int percent1 = (int) percent;
                waitingDialog.setContent("压缩进度" + percent1 + "%");
                Timber.e("压缩进度：" + percent);
            }
        });
    }

    /**
     * Same flow and fallbacks as convertVideoHigh, but using the library's low-quality preset.
     */
    public static void convertVideoMedium(Context context, String path1, String path2, WaitDialog waitingDialog, ConvertCallBack callBack) {
        VideoCompress.compressVideoLow(path1, path2, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                waitingDialog.setContent("开始压缩");
                waitingDialog.show();
                Timber.e("开始压缩");
            }

            @Override
            public void onSuccess() {
                waitingDialog.setContent("压缩完成");
                Timber.e("压缩完成");
                File file = new File(path2);
                Timber.e("压缩后" + file.length());
                if (file.length() < 1000) {
                    callBack.callBack(path1);
                } else {
                    callBack.callBack(path2);
                }
            }

            @Override
            public void onFail() {
                Timber.e("压缩失败");
                callBack.callBack(path1);
            }

            @Override
            public void onProgress(float percent) {
                int percent1 = (int) percent;
                waitingDialog.setContent("压缩进度" + percent1 + "%");
                Timber.e("压缩进度：" + percent);
            }
        });
    }


    /**
     * Returns false with no dialog for a missing path or a directory; the limit is decimal bytes,
     * so exactly 25,000,000 passes and 25,000,001 shows the dialog and returns false.
     */
    public static boolean isLessThan25M(File file, Context context) {
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        if (file.length() > 25000000) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.hint_personal)
                    .setMessage("所选的视频超过25M，\n请重新选择！")
                    .setPositiveButton(R.string.confirm_personal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return false;
        }
        return true;
    }
}
