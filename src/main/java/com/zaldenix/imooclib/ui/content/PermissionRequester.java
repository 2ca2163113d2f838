/*
 * Callback asking the host to get download permission for a course row.
 */
package com.zaldenix.imooclib.ui.content;

interface PermissionRequester {
    void requestDownloadPermission(CourseAdapter.CourseHolder holder);
}
