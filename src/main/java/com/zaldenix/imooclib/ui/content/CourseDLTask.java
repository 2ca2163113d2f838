/*
 * Holds the PPT and video DLTaskInfo of one course and a single TDListener. Its two IDListener
 * adapters forward DLManager callbacks to that listener with PPT or video-specific method names.
 * Its getters read state, byte counts and file presence null-safely, returning false or 0 when a
 * side is missing. State 5 is read as finished and -1 as error.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.IDListener;

import java.io.File;

/**
 * @title: 课程下载任务
 */
class CourseDLTask {
    /**
     * This may be null. The adapters read it on every callback, so replacing or clearing it
     * applies to all later callbacks.
     */
    TDListener mListener;
    DLTaskInfo taskPPT;
    DLTaskInfo taskVideo;

    void setDListener(TDListener l) {
        mListener = l;
    }

    boolean getPPTFinished() {
        return taskPPT != null && taskPPT.state == 5;
    }

    boolean getVideoFinished() {
        return taskVideo != null && taskVideo.state == 5;
    }

    int getPPTProgress() {
        return taskPPT != null ? taskPPT.currentBytes : 0;
    }

    int getVideoProgress() {
        return taskVideo != null ? taskVideo.currentBytes : 0;
    }

    int getPPTTotal() {
        return taskPPT != null ? taskPPT.totalBytes : 0;
    }

    int getVideoTotal() {
        return taskVideo != null ? taskVideo.totalBytes : 0;
    }

    boolean isPPTFileExist() {
        return taskPPT != null && taskPPT.isFileExist();
    }

    boolean isVideoFileExist() {
        return taskVideo != null && taskVideo.isFileExist();
    }

    boolean isPPTError() {
        return taskPPT != null && taskPPT.state == -1;
    }

    boolean isVideoError() {
        return taskVideo != null && taskVideo.state == -1;
    }

    // Combined state of both tasks: state 3 wins, otherwise the lower state
    int getState() {
        if (taskPPT == null && taskVideo == null) {
            // With neither task, the result is -1, the same value used for an error.
            return -1;
        } else if (taskPPT == null || taskVideo == null) {
            // With only one task, the result is 4 whatever that task's state is.
            return 4;
        } else {
            if (taskPPT.state == taskVideo.state) {
                return taskPPT.state;
            } else if (taskPPT.state == 3 ||
                    taskVideo.state == 3) {
                return 3;
            } else {
                // For example, PPT 2 and video 4 gives 2, while PPT 3 and video 5 gives 3 through
                // the earlier branch.
                return Math.min(taskPPT.state, taskVideo.state);
            }
        }
    }

    interface TDListener {
        void onPPTStart(String fileName, String realUrl, int fileLength);

        void onVideoStart(String fileName, String realUrl, int fileLength);

        void onPPTProgress(int progress);

        void onVideoProgress(int progress);

        void onPPTStop(int progress);

        void onVideoStop(int progress);

        void onPPTError();

        void onVideoError();

        void onPPTFinish(File file);

        void onVideoFinish(File file);
    }

    /**
     * onPrepare is ignored, and onError drops the status and message, reporting only that the PPT
     * failed.
     */
    IDListener mPPTListener = new IDListener() {
        @Override
        public void onPrepare() {

        }

        @Override
        public void onStart(String fileName, String realUrl, int fileSize) {
            if (mListener != null) {
                mListener.onPPTStart(fileName, realUrl, fileSize);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (mListener != null) {
                mListener.onPPTProgress(progress);
            }
        }

        @Override
        public void onStop(int progress) {
            if (mListener != null) {
                mListener.onPPTStop(progress);
            }
        }

        @Override
        public void onFinish(File file) {
            if (mListener != null) {
                mListener.onPPTFinish(file);
            }
        }

        @Override
        public void onError(int status, String error) {
            if (mListener != null) {
                mListener.onPPTError();
            }
        }
    };

    /**
     * This mirrors the PPT adapter but calls the video methods of the listener.
     */
    IDListener mVideoListener = new IDListener() {
        @Override
        public void onPrepare() {

        }

        @Override
        public void onStart(String fileName, String realUrl, int fileSize) {
            if (mListener != null) {
                mListener.onVideoStart(fileName, realUrl, fileSize);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (mListener != null) {
                mListener.onVideoProgress(progress);
            }
        }

        @Override
        public void onStop(int progress) {
            if (mListener != null) {
                mListener.onVideoStop(progress);
            }
        }

        @Override
        public void onFinish(File file) {
            if (mListener != null) {
                mListener.onVideoFinish(file);
            }
        }

        @Override
        public void onError(int status, String error) {
            if (mListener != null) {
                mListener.onVideoError();
            }
        }
    };
}
