/*
 * Holds three string identifiers that name an exam item: topic, paragraph and index.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class Exam {
    public String topicId;
    public String paraId;
    public String idIndex;
}
