package com.chad.library.adapter.base.entity;

/**
 * Replacement of BaseRecyclerViewAdapterHelper (not served): an item that names its row type.
 */
public interface MultiItemEntity {
    int getItemType();
}
