package com.galvalix.common.entry.listViewModel;

import java.io.Serializable;

/**
 * An option of the index list, under the letter index.
 */
public class IndexOption implements Serializable {
    private final String name;
    private final String index;

    public IndexOption(String name, String index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }
}
