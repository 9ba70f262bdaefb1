/*
 * Collects what one index list needs: three option groups and an optional current-location row.
 * Every field is null or false until set. The object is Serializable, and IndexOptionGroup and
 * LocationItem are too, so a config can be passed with Java serialization as a whole.
 */
package com.galvalix.common.entry.listViewModel;

import java.io.Serializable;

/**
 * What the index list shows: the popular, recent and searchable groups, and the location row.
 */
public class ListDataConfig implements Serializable {
    /**
     * Meant for the popular group; nothing here sets the group's own type code, so the caller
     * keeps the two in step.
     */
    private IndexOptionGroup hotGroup;
    private IndexOptionGroup mRecentlyGroup;
    /**
     * Meant for the groups whose options can be searched.
     */
    private IndexOptionGroup searchGroup;
    private LocationItem locationItem;
    /**
     * Set independently of locationItem; nothing here ties the flag to whether locationItem is
     * null, so readers check both.
     */
    private boolean hasLocationItem;

    public IndexOptionGroup getHotGroup() {
        return hotGroup;
    }

    public void setHotGroup(IndexOptionGroup hotGroup) {
        this.hotGroup = hotGroup;
    }

    public IndexOptionGroup getmRecentlyGroup() {
        return mRecentlyGroup;
    }

    public void setmRecentlyGroup(IndexOptionGroup mRecentlyGroup) {
        this.mRecentlyGroup = mRecentlyGroup;
    }

    public IndexOptionGroup getSearchGroup() {
        return searchGroup;
    }

    public void setSearchGroup(IndexOptionGroup searchGroup) {
        this.searchGroup = searchGroup;
    }

    public LocationItem getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(LocationItem locationItem) {
        this.locationItem = locationItem;
    }

    public boolean isHasLocationItem() {
        return hasLocationItem;
    }

    public void setHasLocationItem(boolean hasLocationItem) {
        this.hasLocationItem = hasLocationItem;
    }
}
