/*
 * Names and locates a module's media files in a per-module directory, "talk_media_" plus the
 * module name, obtained through BaseStorageUtil. Each media kind has a final name built from the
 * id (plus a suffix for BGM and sound) and a temporary name that puts "tmp" in front of it. The
 * rename methods move a file from the temporary name to the final name within a given directory
 * path, and the existence checks look only at final names. Comment voice recordings get uniquely
 * named temp files in inner storage instead.
 */
package com.zaldenix.module.headlinetalk.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

    private static final String COMMENT_VOICE_NAME = "comment_voice";
    private static final String TMP_PREFIX = "tmp";

    public static File getMediaDir(Context context, String module) {
        return BaseStorageUtil.getDir(context, "talk_media_" + module);
    }

    public static String getVideoTmpFilename(String id) {
        return TMP_PREFIX + getVideoFilename(id);
    }

    public static String getBGMTmpFilename(String id, String suffix) {
        return TMP_PREFIX + getBGMFilename(id, suffix);
    }

    public static String getSoundTmpFilename(String id, String suffix) {
        return TMP_PREFIX + getSoundFilename(id, suffix);
    }

    public static String getVideoFilename(String id) {
        return id + ".mp4";
    }

    /**
     * The suffix is appended as given, so it must carry its own dot: id "42" with ".mp3" gives
     * "42.mp3", and the temp name is "tmp42.mp3".
     */
    private static String getBGMFilename(String id, String suffix) {
        return id + suffix;
    }

    /**
     * "_sound" keeps the voice file apart from the BGM file with the same id and suffix:
     * "42_sound.mp3" versus "42.mp3".
     */
    private static String getSoundFilename(String id, String suffix) {
        return id + "_sound" + suffix;
    }

    public static File getVideoFile(Context context, String module, String id) {
        return new File(getMediaDir(context, module), getVideoFilename(id));
    }

    public static File getBGMFile(Context context, String module, String id, String suffix) {
        return new File(getMediaDir(context, module), getBGMFilename(id, suffix));
    }

    public static File getSoundFile(Context context, String module, String id, String suffix) {
        return new File(getMediaDir(context, module), getSoundFilename(id, suffix));
    }

    /**
     * Only final names are checked, so a file still under its tmp name counts as absent.
     */
    public static boolean isVideoExist(String mediaDirPath, String id) {
        return new File(mediaDirPath, getVideoFilename(id)).exists();
    }

    public static boolean isBGMExist(String mediaDirPath, String id, String suffix) {
        return new File(mediaDirPath, getBGMFilename(id, suffix)).exists();
    }

    public static boolean isSoundExist(String mediaDirPath, String id, String suffix) {
        return new File(mediaDirPath, getSoundFilename(id, suffix)).exists();
    }

    /**
     * Renames "tmp<id>.mp4" to "<id>.mp4" inside path and returns BaseStorageUtil.renameFile's
     * result.
     */
    public static boolean renameVideoFile(String path, String id) {
        String oldName = getVideoTmpFilename(id);
        String newName = getVideoFilename(id);
        return BaseStorageUtil.renameFile(path, oldName, newName);
    }

    public static boolean renameBGMFile(String path, String id, String suffix) {
        String oldName = getBGMTmpFilename(id, suffix);
        String newName = getBGMFilename(id, suffix);
        return BaseStorageUtil.renameFile(path, oldName, newName);
    }

    public static boolean renameSoundFile(String path, String id, String suffix) {
        String oldName = getSoundTmpFilename(id, suffix);
        String newName = getSoundFilename(id, suffix);
        return BaseStorageUtil.renameFile(path, oldName, newName);
    }

    public static String getCommentVoicePath(Context context) throws IOException {
        // createTempFile inserts a generated part between the "comment_voice" prefix and ".amr"
        // and creates the empty file. Each call therefore yields a new path, and an IOException is
        // thrown if the file cannot be created.
        File file = File.createTempFile(COMMENT_VOICE_NAME, ".amr",
                BaseStorageUtil.getInnerStorageDir(context));
        return file.getAbsolutePath();
    }
}
