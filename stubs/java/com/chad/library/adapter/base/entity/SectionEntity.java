package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * Replacement of BaseRecyclerViewAdapterHelper (not served): a section list item, either a header
 * (isHeader, header) or a content row (t).
 */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
