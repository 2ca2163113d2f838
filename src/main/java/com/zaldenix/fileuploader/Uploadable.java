package com.zaldenix.fileuploader;

import java.io.File;

/**
 * Something to upload: the file it carries.
 */
public interface Uploadable {
    File getUploadedFile();
}
