/*
 * One list row: its name, absolute path and type code. setFileName derives the type from the
 * extension, while folder and up entries have their type assigned directly.
 */
package com.zaldenix.widget.dfselector;

import androidx.annotation.NonNull;

public class FileInfo {

    public String fileName;
    public String filePath;
    public int fileType; // 参考类 {@link FileType}。需要通过 {@link FileUtils#getFileType(String)} 修改

    /**
     * The up entry keeps the current directory's path, not its parent's.
     */
    public static FileInfo getUptoFileInfo(String path, String uptoName) {
        FileInfo uptoFileInfo = new FileInfo();
        uptoFileInfo.fileName = uptoName;
        uptoFileInfo.filePath = path;
        uptoFileInfo.fileType = FileType.UPTO;
        return uptoFileInfo;
    }

    public boolean isHiddenFile() {
        // Requires a non-empty name.
        return fileName.substring(0, 1).equals(".");
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        this.fileType = FileUtils.getFileType(getFileExtName());
    }

    public String getFileExtName() {
        if (!fileName.contains(".")) return null;
        // Returns the text after the last dot: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia",
        // and "README" gives null.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @NonNull
    @Override
    public String toString() {
        return "FileInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileType=" + fileType +
                '}';
    }
}
