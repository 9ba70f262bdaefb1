/*
 * Hosts one of several search or help fragments in a single container under a title bar, chosen by
 * a page id passed with the launching Intent. onCreate binds the views and wires the back button
 * to finish(). initData() then reads the page id and title, picks the fragment and commits it into
 * fl_content. The page id doubles as a string resource id, so one value both selects the fragment
 * and can supply the title.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.fragment.LiveHelpFra;
import com.galvalix.fragment.TabBusHotelFra;
import com.galvalix.fragment.TabBusTicketFra;
import com.galvalix.fragment.TabHotelFra;
import com.universal.common.util.TaskListener;

public class FillPageActivity extends BaseActivity implements TaskListener {
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.ib_topbar_left)
    public ImageView mIbTopbarLeft;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    private BaseFragment mBaseFragment;
    public static final String IS_WEB_VIEW = "isWebView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_search_box);
        ButterKnife.bind(this);
        initViews();
        initData();

    }

    private void initViews() {
        mIbTopbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Example: pageId R.string.find_hotels with no title gets the find_hotels string as its title
     * and a TabHotelFra; pageId 0 leaves no fragment and the screen finishes.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            // The flag reaches the fragment through the arguments set below; with no extras the
            // fragment gets null arguments and no flag.
            extras.putBoolean(IS_WEB_VIEW, true);
        }

        Integer pageId = 0;
        String title = null;
        if (extras != null) {
            pageId = extras.getInt("pageId", 0);
            title = extras.getString("title");
        }
        if (pageId==0){
            pageId = getIntent().getIntExtra("pageId",0);
        }

        if (TextUtils.isEmpty(title)){
            title = getIntent().getStringExtra("title");
        }
        // Only a positive id is passed to getString, so a missing page id never reaches it.
        if (pageId > 0 && TextUtils.isEmpty(title)) {
            title = getString(pageId);
        }

        mTvTitle.setText(title);
        if (R.string.findBusTickets == pageId){
            mBaseFragment = TabBusTicketFra.newInstance();
        }else if(R.string.find_hotels == pageId){
            mBaseFragment = TabHotelFra.newInstance();
        }else if(R.string.findBusHotel == pageId){
            mBaseFragment = TabBusHotelFra.newInstance();

        }else if(R.string.live_help == pageId){
            mBaseFragment = LiveHelpFra.newInstance();
        }
        // Any other id names no page, and there is nothing to show.
        if (mBaseFragment == null) {
            finish();
            return;
        }

        // The extras bundle, including page id, title and the flag set above, becomes the
        // fragment's arguments.
        mBaseFragment.setArguments(extras);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace() removes any fragment already in the container before adding this one; commit()
        // applies the change asynchronously.
        transaction.replace(R.id.fl_content, mBaseFragment, "");
        transaction.commit();
    }

}
