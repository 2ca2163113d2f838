/*
 * Builds directory listings for the selector and maps file extensions to type codes. getFileList
 * turns a path into FileInfo rows, using setFileName so that each file's type comes from
 * getFileType. It also applies the hidden-file, folder-only and extension filters.
 */
package com.zaldenix.widget.dfselector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileUtils {

    /**
     * Orders names without regard to case: "apple" and "Apple" compare equal, and "b.txt" comes
     * after "A.txt".
     */
    private static final Comparator<FileInfo> FILE_INFO_COMPARATOR = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo lhs, FileInfo rhs) {
            return lhs.fileName.toUpperCase().compareTo(rhs.fileName.toUpperCase());
        }
    };

    public static ArrayList<FileInfo> getFileList(String path, String rootPath, String uptoName, boolean onlyDirectory, boolean showHidden) {
        return getFileList(path, rootPath, uptoName, onlyDirectory, showHidden, null);
    }

    public static ArrayList<FileInfo> getFileList(String path, String rootPath, String uptoName, boolean onlyDirectory, boolean showHidden, FileNameFilter filter) {
        ArrayList<FileInfo> directoryList = new ArrayList<>();
        ArrayList<FileInfo> fileList = new ArrayList<>();

        File directory = new File(path);

        // Returns null, not an empty list, when the path is missing or is a file, so callers must
        // check for it.
        if(directory.exists() && directory.isDirectory()) {
            // 第一个为 上一级
            if (!path.equals(rootPath)) {
                FileInfo uptoFileInfo = FileInfo.getUptoFileInfo(path, uptoName);
                directoryList.add(uptoFileInfo);
            }

            File[] files = directory.listFiles();
            // 无读取权限时 listFiles 返回 null
            if (files == null) files = new File[0];
            FileInfo fileInfo;
            for(File file : files) {
                // Applies to folders and files alike.
                if (!showHidden && file.isHidden()) continue;

                fileInfo = new FileInfo();
                // Folders are never checked against the filter, and they are kept even when
                // onlyDirectory is set.
                if(file.isDirectory()) {
                    fileInfo.fileName = file.getName();
                    fileInfo.filePath = file.getAbsolutePath();
                    fileInfo.fileType = FileType.FOLDER;

                    directoryList.add(fileInfo);
                } else if (!onlyDirectory){
                    fileInfo.setFileName(file.getName());
                    // Runs after setFileName, so the extension is already known. A rejected file
                    // is dropped from the list.
                    if (filter != null && !filter.filtFileName(fileInfo.getFileExtName())) {
                        continue;
                    }
                    fileInfo.filePath = file.getAbsolutePath();

                    fileList.add(fileInfo);
                }
            }

            // Folders end up before all files, with each group sorted by name.
            Collections.sort(directoryList, FILE_INFO_COMPARATOR);
            Collections.sort(fileList, FILE_INFO_COMPARATOR);

            directoryList.addAll(fileList);
            return directoryList;
        } else {
            return null;
        }

    }

    public static int getFileType(String fileExtName) {
        // Matching is exact and case-sensitive: "JPG" gives OTHER, and so does a null extension.
        if (fileExtName == null) return FileType.OTHER;
        switch (fileExtName) {
            case "mp3":
            case "wav":
            case "amr":
            case "flac":
            case "ape":
            case "aac":
                return FileType.AUDIO;
            case "mp4":
            case "avi":
            case "mkv":
            case "flv":
                return FileType.VIDEO;
            case "jpg":
            case "png":
            case "bmp":
            case "jpeg":
                return FileType.IMAGE;
            case "txt":
                return FileType.TEXT;
            default:
                return FileType.OTHER;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 获取父级目录
    // 文件不存在或无父级目录则返回空
    public static String getParentPath(String abstractPath) {
        File file = new File(abstractPath);
        // For "/a/b" this returns "/a". For the filesystem root, getParent gives null.
        if(file.exists()) {
            return file.getParent();
        } else {
            return null;
        }
    }
}
