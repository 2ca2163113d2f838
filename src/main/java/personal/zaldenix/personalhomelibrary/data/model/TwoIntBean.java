/*
 * Mutable holder for two public int fields, x and y, with no behavior.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class TwoIntBean {
    public int x;
    public int y;
}
