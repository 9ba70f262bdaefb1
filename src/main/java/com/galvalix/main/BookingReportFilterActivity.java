/*
 * Lets the user pick one value per filter section (departure, arrival, sales only) from a flat
 * list of header and option rows handed in by the caller, then returns those picks. onCreate reads
 * the rows, the current picks and the section to scroll to from the launching intent. initView
 * then ticks the matching rows, wires the title bar and the list, and keeps the three pick strings
 * current as rows are tapped. Done sends the picks back with result code 1, and Cancel closes
 * without setting a result.
 */
package com.galvalix.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvalix.common.adapter.RecycleViewDivider;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.ReportFilterSection;
import com.galvalix.widget.adapter.BookingReportFilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookingReportFilterActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    BaseTitleBar mTopBar;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;

    /**
     * Header rows and option rows in section order; each option row carries its section name in
     * header, and that field scopes both the initial ticks and the single choice per section.
     */
    private List<ReportFilterSection> filterDatas = new ArrayList<ReportFilterSection>();
    private BookingReportFilterAdapter adapter;
    public static final String ENTER_FILTER_DATA = "data";//筛选数据
    public static final String ENTER_SALES_ONLY = "SALES ONLY";//筛选条件标题
    public static final String ENTER_DEPARTURE = "DEPARTURE";//筛选条件标题
    public static final String ENTER_ARRIVAL = "ARRIVAL";//筛选条件标题
    /**
     * The value under this key is the header text of the section to scroll to when the screen
     * opens.
     */
    public static final String ENTER_TYPE = "type";//当前筛选条件
    private String formType;
    /**
     * Index of the header row whose text equals formType, found in initView; it stays 0 when no
     * header matches, so the list then opens at the top.
     */
    int formposition = 0;

    /**
     * Text of the chosen row for each section; onCreate overwrites all three with the intent
     * extras, so these defaults are not what the screen starts from.
     */
    private String departuresSelectedString = "No Preference" ;
    private String arrivalSelectedString = "No Preference";
    private String saleSelectedString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_report_filter);
        ButterKnife.bind(this);
        createTitleBar("Filter");
        titleBar.setLeftText("Cancel");
        titleBar.setRightText("Done");
        // initView calls equals on formType and on the three pick strings and loops over
        // filterDatas, so the caller must supply every one of these extras.
        filterDatas = (ArrayList<ReportFilterSection>) getIntent().getSerializableExtra(ENTER_FILTER_DATA);
        departuresSelectedString = getIntent().getStringExtra(ENTER_DEPARTURE);
        arrivalSelectedString = getIntent().getStringExtra(ENTER_ARRIVAL);
        saleSelectedString = getIntent().getStringExtra(ENTER_SALES_ONLY);
        formType = getIntent().getStringExtra(ENTER_TYPE);
        initView();
    }

    private void initView() {
        mTopBar.setTitleBarOnClickListener(new BaseTitleBar.OnTitleBarClickListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent();
                intent.putExtra(ENTER_DEPARTURE,departuresSelectedString);
                intent.putExtra(ENTER_ARRIVAL,arrivalSelectedString);
                intent.putExtra(ENTER_SALES_ONLY,saleSelectedString);
                // The caller acts only on result code 1; Cancel finishes without setResult, so the
                // caller gets the default result and keeps its old picks.
                setResult(1,intent);
                finish();
            }

            @Override
            public void leftClick() {
                finish();
            }
        });
        // The caller stores "ALL" for no filter, while the option row reads "No Preference";
        // mapping it back lets that row get its tick.
        if("ALL".equals(departuresSelectedString)){
            departuresSelectedString = "No Preference";

        }
        if("ALL".equals(arrivalSelectedString)){
            arrivalSelectedString = "No Preference";
        }
        // One pass finds the scroll target and ticks the rows that match the current picks.
        // Departure and arrival matches also check the section, because the same city name can
        // appear in both sections, while the sales pick is matched by its text alone.
        for (int i = 0; i<filterDatas.size();i++){
            ReportFilterSection sectionItem = filterDatas.get(i);
            if (sectionItem.isHeader && formType.equals(sectionItem.header)){
                formposition = i;

            }
            if(departuresSelectedString.equals(sectionItem.t)&&ENTER_DEPARTURE.equals(sectionItem.header)){
                sectionItem.setSelected(true);
            }
            if(arrivalSelectedString.equals(sectionItem.t)&&ENTER_ARRIVAL.equals(sectionItem.header)){
                sectionItem.setSelected(true);
            }
            if(saleSelectedString.equals(sectionItem.t)){
                sectionItem.setSelected(true);
            }
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Thin gray divider between rows, half a dip converted to pixels.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, CompanyUtils.dip2px(this,0.5f), Color.parseColor("#ADADAD"),false));
        if(adapter==null) {
            adapter = new BookingReportFilterAdapter(R.layout.item_book_report_filter_content, R.layout.item_book_report_filter_head, filterDatas);
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows containing the iv_hook view react, so taps on header rows change
                // nothing.
                if(view.findViewById(R.id.iv_hook)!=null){
                    // One choice per section: every row of the tapped row's section is cleared
                    // before the tapped row is set. Example: tapping "NO" under SALES ONLY unticks
                    // "YES" and sets saleSelectedString to "NO".
                    if(ENTER_DEPARTURE.equals(filterDatas.get(position).header)){
                        for (int i = 0; i<filterDatas.size();i++){
                            if(ENTER_DEPARTURE.equals(filterDatas.get(i).header)){
                                filterDatas.get(i).setSelected(false);
                            }
                        }
                        departuresSelectedString = filterDatas.get(position).t;
                    }
                    if(ENTER_ARRIVAL.equals(filterDatas.get(position).header)){
                        for (int i = 0; i<filterDatas.size();i++){
                            if(ENTER_ARRIVAL.equals(filterDatas.get(i).header)){
                                filterDatas.get(i).setSelected(false);
                            }
                        }
                        arrivalSelectedString = filterDatas.get(position).t;
                    }
                    if(ENTER_SALES_ONLY.equals(filterDatas.get(position).header)){
                        for (int i = 0; i<filterDatas.size();i++){
                            if(ENTER_SALES_ONLY.equals(filterDatas.get(i).header)){
                                filterDatas.get(i).setSelected(false);
                            }
                        }
                        saleSelectedString = filterDatas.get(position).t;
                    }
                    filterDatas.get(position).setSelected(true);
                    // Refreshes the whole list, because the ticks in one section can change at two
                    // positions.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Runs after setAdapter so that the position exists in the list.
        mRecyclerView.scrollToPosition(formposition);
    }
}
