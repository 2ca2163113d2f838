/*
 * Bundles the result of an article lookup for receivers. ArticleSkipHelper posts it with type set
 * to the category and only voa filled for audio or video items, or with type "news" and only
 * headline filled; both of those posts pass exam as null.
 */
package personal.zaldenix.personalhomelibrary.event;

import personal.zaldenix.personalhomelibrary.data.model.Exam;
import personal.zaldenix.personalhomelibrary.data.model.HeadlineTopCategory;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

public class ArtDataSkipEvent {
    public Voa voa;
    public HeadlineTopCategory headline;
    public Exam exam;
    public String type;

    public ArtDataSkipEvent(String type, Voa voa, HeadlineTopCategory headline, Exam exam) {
        this.voa = voa;
        this.headline = headline;
        this.exam = exam;
        this.type = type;
    }
}
