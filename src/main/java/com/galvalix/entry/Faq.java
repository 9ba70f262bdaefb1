package com.galvalix.entry;

/**
 * A question of the help pages and its answer.
 */
public class Faq {
    private final String title;
    private final String content;

    public Faq(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
