package standin.server;

import java.util.ArrayDeque;
import java.util.Deque;

/** XML for the stand-in server's answers: {@code new Xml("response").el("result", 1).open("data")...close()}. */
public final class Xml {

    private final StringBuilder mText = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final Deque<String> mOpen = new ArrayDeque<>();

    public Xml(String root) {
        open(root);
    }

    public Xml open(String name) {
        mText.append('<').append(name).append('>');
        mOpen.push(name);
        return this;
    }

    public Xml close() {
        mText.append("</").append(mOpen.pop()).append('>');
        return this;
    }

    /** An element holding a text. */
    public Xml el(String name, Object value) {
        mText.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
        return this;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(mText);
        for (String name : mOpen) {
            text.append("</").append(name).append('>');
        }
        return text.toString();
    }
}
