package com.galvalix.entry;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the booking report filter: a section header, or an option of the section named by header.
 */
public class ReportFilterSection extends SectionEntity<String> {
    private boolean selected;

    public ReportFilterSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ReportFilterSection(String t, String header) {
        super(t);
        this.header = header;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
