/*
 * Post text with an attached file and the poster's uid, plus longitude and latitude strings that
 * the constructor leaves unset; the uploader gets the file through getUploadedFile. isContentEmpty
 * treats null and empty text the same way.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import android.text.TextUtils;

import com.zaldenix.fileuploader.Uploadable;

import java.io.File;

public class Mood implements Uploadable
{
    public String content;
    public File file;
    public int uid;
    public String longitude;
    public String latitude;

    public Mood(File file, String content, int uid)
    {
        this.file = file;
        this.uid = uid;
        this.content = content;
    }

    @Override
    public File getUploadedFile()
    {
        return file;
    }

    public boolean isContentEmpty()
    {
        return TextUtils.isEmpty(content);
    }
}
