/*
 * Event payload naming an item by id and category string, the same pair that
 * ArticleSkipHelper.toArticle takes.
 */
package personal.zaldenix.personalhomelibrary.event;

public class PersonalSkipEvent {
    public String category;
    public int id;

    public PersonalSkipEvent(int id, String category) {
        this.id = id;
        this.category = category;
    }
}
