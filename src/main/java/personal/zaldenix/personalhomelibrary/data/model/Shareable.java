/*
 * Methods a sharing flow reads to build a share: image, audio, title, long and short text, and a
 * link.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public interface Shareable {

    String getShareImageUrl();

    String getShareAudioUrl();

    String getShareTitle();

    String getShareLongText();
    String getShareShortText();

    String getShareUrl(String appName);

}
