/*
 * Builds remote download URLs for a course's audio, video and package zip, and local storage paths
 * under Constant.ENVIR. Audio and video URLs nest owner id, pack id and course id as folders and
 * name the file after the course id; the zip URL depends on the course id alone. Video and zip
 * URLs are logged before being returned. Each merge pair splits a local target into a shared
 * directory and a course-id file name.
 */
package com.zaldenix.imooclib.util;

import com.zaldenix.imooclib.Constant;
import com.zaldenix.imooclib.data.model.Course;

import timber.log.Timber;

/**
 * 课程下载地址转义
 */
public class DownloadPathUtil {
    /**
     * For example, course.id 7, ownerId 3 and packId 5 give ".../resource/3/5/7/7.mp3";
     * getVideoUrl builds the same path ending in ".mp4".
     */
    public static String getAudioUrl(Course course, int ownerId, int packId) {
        return "http://cdn.learnhost.example/resource/" + ownerId + "/" + packId +
                "/" + course.id + "/" + course.id + ".mp3";
    }

    public static String getVideoUrl(Course course, int ownerId, int packId) {
        String videoUrl = "http://cdn.learnhost.example/resource/" + ownerId + "/" + packId +
                "/" + course.id + "/" + course.id + ".mp4";
        Timber.i("getdownVideoUrl: %s", videoUrl);
        return videoUrl;
    }

    public static String getZipUrl(Course course) {
        String zipUrl = "http://cdn.learnhost.example/resource/package/" + course.id + ".zip";
        Timber.i("getdownZipUrl: %s", zipUrl);
        return zipUrl;
    }

    //for all the files downloaded
    public static String getZipFiledir(int courseId) {
        // Per-course folder such as ENVIR + "res/12/" for course 12; the trailing slash lets a
        // file name be appended directly.
        return Constant.ENVIR + "res/" + courseId + "/";
    }


    /**
     * Returns the shared "res" directory with no trailing slash, for use with mergePPTFileName as
     * a separate directory and name.
     */
    public static String mergePPTPath(int courseId) {
        return Constant.ENVIR + "res";
    }

    public static String mergePPTFileName(int courseId) {
        return courseId + ".zip";
    }

    public static String mergeVideoPath(int courseId) {
        return Constant.ENVIR + "res";
    }

    public static String mergeVideoFileName(int courseId) {
        return courseId + ".mp4";
    }


    public static String mergeTextPath(int courseId) {
        return Constant.ENVIR + "res";
    }

    public static String mergeTextFileName(int courseId) {
        // The file name ends in ".mp3", matching the audio extension used by getAudioUrl.
        return courseId + ".mp3";
    }
}
