/*
 * Package-private singleton that pairs a course's PPT archive download and its video download into
 * one CourseDLTask on the shared DLManager. Pairs are kept in an LruCache keyed by course id;
 * query rebuilds a pair from DLManager tag lookups when the cache has no matching entry. download
 * creates both tasks, stop and resume act on each task according to its current state, and cancel
 * removes both tasks and the cache entry. Tags are derived from the course and packId, so callers
 * must use the same packId throughout.
 */
package com.zaldenix.imooclib.ui.content;

import android.util.LruCache;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.imooclib.data.model.Course;
import com.zaldenix.imooclib.util.DownloadPathUtil;

/**
 * @title: 课程下载管理类
 */
class CourseDLManager {
    /**
     * With LruCache's default sizing this is 20 course entries; an evicted entry is rebuilt by the
     * next query.
     */
    private static final int SIZE = 20;
    private static CourseDLManager sInstance = new CourseDLManager();

    static CourseDLManager getInstance() {
        return sInstance;
    }

    private final LruCache<Integer, CourseDLTask> mCache;
    private final DLManager mDLManager;

    private CourseDLManager() {
        mCache = new LruCache<>(SIZE);
        mDLManager = DLManager.getInstance();
    }

    CourseDLTask query(Course course, int packId) {
        CourseDLTask tdTask = mCache.get(course.id);
        // A cached pair is reused only while one of its tags still equals the tag the course
        // computes for this packId. The same course id queried under a different pack misses and
        // is rebuilt.
        if (tdTask != null && ((tdTask.taskPPT != null && course.getPPTDownloadTag(packId).equals(tdTask.taskPPT.tag))
                || (tdTask.taskVideo != null && course.getVideoDownloadTag(packId).equals(tdTask.taskVideo.tag)))) {
            return tdTask;
        }

        CourseDLTask task = null;
        DLTaskInfo taskPPT = null;
        DLTaskInfo taskVideo = null;

        // Only the media types the course has are looked up. If DLManager knows neither tag, null
        // is returned and nothing is cached.
        if (course.hasPPT()) {
            taskPPT = mDLManager.getDLTaskInfo(course.getPPTDownloadTag(packId));
        }
        if (course.hasVideo()) {
            taskVideo = mDLManager.getDLTaskInfo(course.getVideoDownloadTag(packId));
        }
        if (taskPPT != null || taskVideo != null) {
            task = new CourseDLTask();
            task.taskPPT = taskPPT;
            task.taskVideo = taskVideo;
        }
        if (task != null) {
            mCache.put(course.id, task);
        }
        return task;
    }

    /**
     * Both a PPT task and a video task are always created, whatever hasPPT or hasVideo report.
     * Their DLManager callbacks are routed through cdlTask's adapters to the given listener, and
     * any cached pair for the course is replaced.
     */
    void download(Course course, int packId, int ownerId,
                  CourseDLTask cdlTask, CourseDLTask.TDListener listener) {
        DLTaskInfo taska = new DLTaskInfo();
        taska.tag = course.getPPTDownloadTag(packId);
        taska.filePath = DownloadPathUtil.mergePPTPath(course.id);
        taska.fileName = DownloadPathUtil.mergePPTFileName(course.id);
        taska.category = "imooc_course_ppt";
        taska.initalizeUrl(DownloadPathUtil.getZipUrl(course));
        taska.setDListener(cdlTask.mPPTListener);
        cdlTask.taskPPT = taska;

        DLTaskInfo taskv = new DLTaskInfo();
        taskv.tag = course.getVideoDownloadTag(packId);
        taskv.filePath = DownloadPathUtil.mergeVideoPath(course.id);
        taskv.fileName = DownloadPathUtil.mergeVideoFileName(course.id);
        taskv.initalizeUrl(DownloadPathUtil.getVideoUrl(course, ownerId, packId));
        taskv.category = "imooc_course_video";
        // Only the video task gets a chunk size from the course; the PPT task leaves it unset.
        taskv.setChunkSize(course.getVideoChunkSize());
        taskv.setDListener(cdlTask.mVideoListener);
        cdlTask.taskVideo = taskv;

        cdlTask.mListener = listener;
        mDLManager.addDownloadTask(taska);
        mDLManager.addDownloadTask(taskv);
        mCache.put(course.id, cdlTask);
    }

    /**
     * Each task is checked independently, and a missing task or one in any other state is left
     * untouched. The cache entry is kept, so resume can reuse the same pair.
     */
    void stop(CourseDLTask task) {
        // PPT: stop only tasks in state 2 or 3
        if (task.taskPPT != null) {
            int state = task.taskPPT.state;
            if (state == 2 ||
                    state == 3) {
                mDLManager.stopTask(task.taskPPT);
            }
        }

        // video
        if (task.taskVideo != null) {
            int state = task.taskVideo.state;
            if (state == 2 ||
                    state == 3) {
                mDLManager.stopTask(task.taskVideo);
            }
        }
    }

    /**
     * A pair rebuilt by query holds DLTaskInfo objects from DLManager with no listener of this
     * pair, so the listener is re-attached before each resume. A missing side is created fresh, as
     * in download. The cache is not updated here.
     */
    void resume(CourseDLTask task, Course course, int packId, int ownerId) {
        // PPT: resume only tasks in state 4 or -1 (error)
        if (task.taskPPT != null) {
            int state = task.taskPPT.state;
            if (state == 4 ||
                    state == -1) {
                task.taskPPT.setDListener(task.mPPTListener);
                mDLManager.resumeTask(task.taskPPT);
            }

        } else {
            DLTaskInfo taska = new DLTaskInfo();
            taska.tag = course.getPPTDownloadTag(packId);
            taska.filePath = DownloadPathUtil.mergePPTPath(course.id);
            taska.fileName = DownloadPathUtil.mergePPTFileName(course.id);
            taska.category = "imooc_course_ppt";
            taska.initalizeUrl(DownloadPathUtil.getZipUrl(course));
            taska.setDListener(task.mPPTListener);
            task.taskPPT = taska;

            mDLManager.addDownloadTask(taska);
        }

        // video
        if (task.taskVideo != null) {
            int state = task.taskVideo.state;
            if (state == 4 ||
                    state == -1) {
                task.taskVideo.setDListener(task.mVideoListener);
                mDLManager.resumeTask(task.taskVideo);
            }

        } else {
            DLTaskInfo taskv = new DLTaskInfo();
            taskv.tag = course.getVideoDownloadTag(packId);
            taskv.filePath = DownloadPathUtil.mergeVideoPath(course.id);
            taskv.fileName = DownloadPathUtil.mergeVideoFileName(course.id);
            taskv.initalizeUrl(DownloadPathUtil.getVideoUrl(course, ownerId, packId));
            taskv.category = "imooc_course_video";
            taskv.setChunkSize(course.getVideoChunkSize());
            taskv.setDListener(task.mVideoListener);
            task.taskVideo = taskv;
            mDLManager.addDownloadTask(taskv);
        }
    }

    /**
     * Dropping the cache entry makes the next query ask DLManager again.
     */
    void cancel(CourseDLTask task, Course course) {
        if (task.taskPPT != null) {
            mDLManager.cancelTask(task.taskPPT);
        }
        if (task.taskVideo != null) {
            mDLManager.cancelTask(task.taskVideo);
        }
        mCache.remove(course.id);
    }
}
