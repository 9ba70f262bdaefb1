/*
 * Turns a list of tab titles into pager pages: each title picks a fragment type and is also shown
 * as the page title.
 */
package com.galvalix.widget.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvalix.fragment.TabBusHotelFra;
import com.galvalix.fragment.TabBusTicketFra;
import com.galvalix.fragment.TabHotelFra;

import java.util.List;

public class IndexFragmentAdapter extends FragmentStatePagerAdapter {
    private List<String> tags;

    /**
     * tags must be set before the pager asks for a count or a page, and only this factory sets
     * them.
     */
    public static IndexFragmentAdapter newInstance(FragmentManager fm, List<String> tags) {
        IndexFragmentAdapter adapter = new IndexFragmentAdapter(fm);
        adapter.tags = tags;
        return adapter;
    }

    public IndexFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Matching is exact on the title text, and any other title falls back to a bus-ticket
        // page; a new fragment is built on every call.
        if ("Bus Tickets".equals(tags.get(position))) {
            return TabBusTicketFra.newInstance();
        } else if ("Hotels".equals(tags.get(position))) {
            return TabHotelFra.newInstance();
        } else if ("Bus+Hotels".equals(tags.get(position))) {
            return TabBusHotelFra.newInstance();
        }

        return TabBusTicketFra.newInstance();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position);
    }
}
