/*
 * Hosts the main screen, a bar of tab labels over one fragment container. setupTabs builds the
 * tabs from the logged-in role and selectTab switches between them. onCreate also starts the
 * presenter's notification, update and driver checks. It opens an absolute_url extra in
 * NotificationInterceptActivity and, for a user_secret extra, runs UserManager's account
 * comparison behind a loading indicator. EventBus events rebuild the tabs after a login and jump
 * to the driver's schedule list.
 */
package com.galvalix.mvp.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvalix.asynchronous.AddToCalendarAsyncTask;
import com.galvalix.common.activity.NotificationInterceptActivity;
import com.galvalix.common.asyncTask.CheckVersionAsyncTask;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.common.entry.event.TabFragmentEvent;
import com.galvalix.common.utils.PermissionUtil;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.fragment.AccountWebViewFra;
import com.galvalix.fragment.BookingReportFra;
import com.galvalix.fragment.CharterOrdersFra;
import com.galvalix.fragment.GTBExploreFragment;
import com.galvalix.fragment.IndexContainerFra;
import com.galvalix.fragment.LiveHelpFra;
import com.galvalix.fragment.MyBookingFra;
import com.galvalix.fragment.MyScheduleFra;
import com.galvalix.fragment.MyScheduleListFra;
import com.galvalix.fragment.ScheduleDriverWebViewFragment;
import com.galvalix.main.BaseActivity;
import com.galvalix.main.R;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a bottom bar of tabs over one container. The tabs follow the logged-in role.
 * An app that hands over a user's secret (extra "user_secret") logs that user in, after asking
 * when another account is logged in.
 */
public class MainFragmentActivity extends BaseActivity<MainContract.Presenter> implements MainContract.View {
    /**
     * Holds the tab fragments in the same order as tabBar's children, so index i in one matches
     * index i in the other.
     */
    private final List<Fragment> tabs = new ArrayList<>();
    private LinearLayout tabBar;

    /**
     * Runs on the main thread so the update dialog can be built from the message checkUpdate is
     * given this handler for. The dialog is shown only while the activity is running, so a late
     * reply is dropped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CheckVersionAsyncTask.NEW_VERSION && isActivityRunning()) {
                new AlertDialog.Builder(MainFragmentActivity.this).setTitle(R.string.info_title).setMessage(R.string.new_version_info)
                        .setPositiveButton(R.string.update, (dialog, which) -> AppTools.openMarket(MainFragmentActivity.this))
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tab_bar);
        mPresenter = new MainPresenter(this);
        mPresenter.checkAndRegisterNotification(this);
        mPresenter.checkUpdate(this, handler);
        // Driver errors are checked only for a bus driver; onLoginEvent repeats this check because
        // the role may have changed.
        if (GalvaLixLoginInfo.getInstance().getIs_bus_driver()) {
            mPresenter.checkBusDriverErrorRequest();
        }
        // A URL from the launching intent opens in NotificationInterceptActivity on top of this
        // screen, and the tabs are still set up underneath it.
        String url = getIntent().getStringExtra("absolute_url");
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(this, NotificationInterceptActivity.class).putExtra("absolute_url", url));
        }
        setupTabs();
        // With a user secret, UserManager compares it with the logged-in user. The callback only
        // toggles the loading view and shows a toast on failure.
        String userSecret = getIntent().getStringExtra("user_secret");
        if (!TextUtils.isEmpty(userSecret)) {
            UserManager.compareUserId(this, userSecret, new UserManager.LoginCallBack() {
                @Override
                public void startLogin() {
                    showLoading();
                }

                @Override
                public void onLoginSuccess() {
                    hideLoading();
                }

                @Override
                public void onLoginFail() {
                    hideLoading();
                    ToastUtil.showShortToast(getString(R.string.switch_account_failed));
                }
            });
        }
    }

    /**
     * Puts up the tabs for the current user's role.
     */
    private void setupTabs() {
        // Fragments of the previous setup are removed and committed at once, before the lists are
        // cleared. Without this, screens of the old role would stay in the container after a
        // rebuild.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : tabs) {
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        tabs.clear();
        tabBar.removeAllViews();
        addTab(getString(R.string.search_title), IndexContainerFra.newInstance());
        addTab(getString(R.string.my_bookings), MyBookingFra.newInstance(true));
        addTab(getString(R.string.account), new AccountWebViewFra());
        addTab(getString(R.string.live_help), LiveHelpFra.newInstance());
        addTab(getString(R.string.explore), GTBExploreFragment.newInstance());
        // NumberUtils.toInt gives 0 for a null or non-numeric account type, so such users get no
        // charter tabs. For example, "4" becomes 4, which is inside 3 to 5 and adds the two
        // charter tabs.
        int accountType = NumberUtils.toInt(GalvaLixLoginInfo.getInstance().getAccount_type());
        if (accountType >= 3 && accountType <= 5) {
            addTab(getString(R.string.charter_orders), CharterOrdersFra.newInstance());
            addTab(getString(R.string.booking_report), new BookingReportFra());
        }
        // A driver gets three more tabs, so a driver whose account type is 3 to 5 ends up with 10
        // tabs in all.
        if (GalvaLixLoginInfo.getInstance().getIs_bus_driver()) {
            addTab(getString(R.string.map_en), new MyScheduleFra());
            addTab(getString(R.string.my_schedules), new MyScheduleListFra());
            addTab(getString(R.string.schedule_list), ScheduleDriverWebViewFragment.newInstance());
        }
        selectTab(0);
        syncCalendar();
    }

    /**
     * Writes the user's upcoming bookings into the phone calendar, once the user lets the app use
     * the calendar (asked here), while the is_add_to_calendar setting is on (it goes off when there
     * are none).
     */
    private void syncCalendar() {
        if (GalvaLixLoginInfo.getInstance().isLoggedIn()
                && getSharedPreferences(GalvalixConfig.PREFS_NAME, MODE_PRIVATE).getBoolean("is_add_to_calendar", true)) {
            PermissionUtil.readCalendars(new PermissionUtil.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    new AddToCalendarAsyncTask(MainFragmentActivity.this, MainFragmentActivity.this).execute();
                }

                @Override
                public void onRequestPermissionFailure() {
                }
            }, getRxPermissions());
        }
    }

    private void addTab(String title, Fragment fragment) {
        // The index is read before the add, so it equals the fragment's position in tabs and the
        // label's position in tabBar.
        final int index = tabs.size();
        tabs.add(fragment);
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab, tabBar, false);
        tab.setText(title);
        tab.setOnClickListener(v -> selectTab(index));
        tabBar.addView(tab);
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
            if (i == index) {
                // A tab's screen is made when the tab is first chosen.
                if (!tabs.get(i).isAdded()) {
                    transaction.add(R.id.main_container, tabs.get(i));
                }
                transaction.show(tabs.get(i));
            } else if (tabs.get(i).isAdded()) {
                // Other tabs are hidden rather than removed, so their fragments keep their state.
                // Tabs never chosen were never added and need no hiding.
                transaction.hide(tabs.get(i));
            }
        }
        // Committed immediately so isAdded is current for the next call. State loss is allowed so
        // that a switch made after the state is saved does not throw.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Shows the tab a screen asks for: "MyScheduleFra" (its "View my schedules") is the driver's
     * schedules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabFragmentEvent(TabFragmentEvent event) {
        // Only a "MyScheduleFra" request is handled, and only the MyScheduleListFra tab matches
        // it. For a user who is not a driver there is no such tab, and nothing changes.
        for (int i = 0; i < tabs.size(); i++) {
            if ("MyScheduleFra".equals(event.getFragmentName()) && tabs.get(i) instanceof MyScheduleListFra) {
                selectTab(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // A login can change the account type and the driver flag, so the tabs are rebuilt from
        // the new session.
        setupTabs();
        if (GalvaLixLoginInfo.getInstance().getIs_bus_driver()) {
            mPresenter.checkBusDriverErrorRequest();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
