/*
 * A titled section of the index list, made of a type code and a list of options.
 */
package com.galvalix.common.entry.listViewModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled group of the index list. type is 0 location, 1 popular, 2 normal, 3 recent.
 */
public class IndexOptionGroup implements Serializable {
    private int type;
    private String title;
    /**
     * Starts as an empty list, so the getter returns null only after
     * setIndexOptionArrayList(null); the getter hands out the live list, so adding to it changes
     * the group.
     */
    private ArrayList<IndexOption> indexOptionArrayList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<IndexOption> getIndexOptionArrayList() {
        return indexOptionArrayList;
    }

    public void setIndexOptionArrayList(ArrayList<IndexOption> indexOptionArrayList) {
        this.indexOptionArrayList = indexOptionArrayList;
    }
}
