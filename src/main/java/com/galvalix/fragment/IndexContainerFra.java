/*
 * Hosts the three search tabs in a ViewPager and keeps the tab buttons, the shown page and each
 * page's data in step. A swipe, a tab button through onClick, or the first layout all reach
 * showPage. showPage selects the matching button and decides whether the page must load.
 * loadedPages records the positions loaded at least once, and a null unbinder marks a destroyed
 * view.
 */
package com.galvalix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvalix.common.activity.tab.BaseTabFragment;
import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.common.widget.TabButton;
import com.galvalix.main.R;
import com.galvalix.widget.adapter.IndexFragmentAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The search home: a pager of the Bus Tickets, Hotels and Bus+Hotels search tabs under a row of
 * tab buttons. A tab loads its data the first time it shows, and again when it asks for a refresh;
 * each time it shows, its cities become the booking's.
 */
public class IndexContainerFra extends BaseFragment {
    /**
     * The order sets the page positions 0, 1 and 2 that showPage and onClick assume.
     */
    static final List<String> TAGS = Arrays.asList("Bus Tickets", "Hotels", "Bus+Hotels");

    @BindView(R.id.tl_tabs)
    LinearLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tab_btn_bus)
    TabButton tabBtnBus;
    @BindView(R.id.tab_btn_hotel)
    TabButton tabBtnHotel;
    @BindView(R.id.tab_btn_bus_hotel)
    TabButton tabBtnBusHotel;
    @BindView(R.id.fragment_index_container_top_bar)
    BaseTitleBar titleBar;
    @BindView(R.id.fragment_index_container_linear)
    LinearLayout linearLayout;

    private Unbinder unbinder;
    private IndexFragmentAdapter adapter;
    private final Set<Integer> loadedPages = new HashSet<>();

    public static IndexContainerFra newInstance() {
        return new IndexContainerFra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_container, container, false);
        unbinder = ButterKnife.bind(this, view);
        titleBar.setTitleText(getString(R.string.search_title));
        titleBar.setLeftViewVisibility(false);
        adapter = IndexFragmentAdapter.newInstance(getChildFragmentManager(), TAGS);
        // A limit of 2 keeps all three pages alive off screen, so swiping back does not rebuild a
        // page.
        viewPager.setOffscreenPageLimit(TAGS.size() - 1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // onPageSelected is not called for the page shown first, so that page is handled after
        // layout; the unbinder check skips it if the view is already gone.
        view.post(() -> {
            if (unbinder != null) {
                showPage(viewPager.getCurrentItem());
            }
        });
        return view;
    }

    /**
     * The tab fragment of a page, created when the pager has not made it yet.
     */
    public BaseTabFragment getPage(int position) {
        // instantiateItem is wrapped in startUpdate and finishUpdate as the PagerAdapter contract
        // asks, so any page it creates is committed before it is returned.
        adapter.startUpdate(viewPager);
        BaseTabFragment page = (BaseTabFragment) adapter.instantiateItem(viewPager, position);
        adapter.finishUpdate(viewPager);
        return page;
    }

    private void showPage(int position) {
        if (unbinder == null) {
            return;
        }
        tabBtnBus.setSelected(position == 0);
        tabBtnHotel.setSelected(position == 1);
        tabBtnBusHotel.setSelected(position == 2);
        BaseTabFragment page = getPage(position);
        // add() is true only on a position's first show, and because of the short-circuit,
        // needRefreshData() is asked only on later shows.
        if (loadedPages.add(position) || page.needRefreshData()) {
            page.loadData();
        }
        page.reLoadData();
    }

    void onClick(View v) {
        int id = v.getId();
        // Any id other than the hotel and bus+hotel buttons selects page 0.
        viewPager.setCurrentItem(id == R.id.tab_btn_hotel ? 1 : id == R.id.tab_btn_bus_hotel ? 2 : 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Nulled so that showPage and the posted task do nothing once the bindings are gone.
        unbinder = null;
    }
}
