/*
 * Lists the passengers who board or get off at one stop of a trip and, in check-in mode, checks
 * the chosen ones in or undoes their check-in. loadPassengers posts CustomerBookingReport with the
 * stop, schedule, date and direction taken from the intent, and keeps the whole reply in
 * allPassengers. showTab filters that list for the adapter by tab and counts the checked and
 * unchecked passengers again. Passengers are chosen in the adapter, one by one or through the four
 * safety-status boxes; checkIn sends their stock ids in an UpdateStocksCheckIn request and reloads
 * on success, which redraws the current tab. A refused phone permission leads through the app's
 * settings screen back to onActivityResult, which places the call.
 */
package com.galvalix.main;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.activity.PActivity;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.SoldStockList;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.webservice.CustomerBookingReport;
import com.galvalix.webservice.UpdateStocksCheckIn;
import com.galvalix.webservice.UpdateStocksCheckInResponse;
import com.galvalix.widget.adapter.BookingReportCheckInDetailAdapter;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The passengers boarding (isPickUp) or getting off (isDropOff) at one stop of a trip, all of them
 * or only the unchecked or checked-in ones. When isCheckIn, the chosen passengers (ticked one by
 * one or by safety status) can be checked in or have their check-in undone.
 */
public class BookingReportCheckInDetailActivity extends BaseActivity implements PActivity {
    /**
     * Request code of the settings screen; onActivityResult acts only on this code.
     */
    private static final int SETTING_PERMISSION_STATUE_RESULT = 10016;
    /**
     * Tab ids stored in tab and compared in showTab.
     */
    private static final int TAB_TOTAL = 0, TAB_UNCHECKED = 1, TAB_CHECKED = 2;

    @BindView(R.id.rv_checkin_detail)
    RecyclerView mRvCheckinDetail;
    @BindView(R.id.tv_passenger_checkIn)
    TextView mTvPassengerCheckIn;
    @BindView(R.id.tv_passenger_undo_checkIn)
    TextView mTvPassengerUndoCheckIn;
    @BindView(R.id.ll_check)
    LinearLayout mLlCheck;
    @BindView(R.id.activity_booking_report_check_in_detail)
    LinearLayout mActivityBookingReportCheckInDetail;
    @BindView(R.id.ll_checkin_unchecked)
    RelativeLayout mLlCheckinUnchecked;
    @BindView(R.id.ll_checkin_total)
    RelativeLayout mLlCheckinTotal;
    @BindView(R.id.tv_checkin_unchecked)
    TextView mTvCheckinUnchecked;
    @BindView(R.id.tv_checkin_checked)
    TextView mTvCheckinChecked;
    @BindView(R.id.ll_checkin_checked)
    RelativeLayout mLlCheckinChecked;
    @BindView(R.id.login_view_divider_total)
    View mLoginViewDividerTotal;
    @BindView(R.id.login_view_divider_unchecked)
    View mLoginViewDividerUnchecked;
    @BindView(R.id.login_view_divider_checked)
    View mLoginViewDividerChecked;
    @BindView(R.id.iv_item_safe_checkbox)
    ImageView mIvItemSafeCheckbox;
    @BindView(R.id.ll_item_safe_checkbox)
    LinearLayout mLlItemSafeCheckbox;
    @BindView(R.id.iv_item_likely_safe_checkbox)
    ImageView mIvItemLikelySafeCheckbox;
    @BindView(R.id.ll_item_likely_safe_checkbox)
    LinearLayout mLlItemLikelySafeCheckbox;
    @BindView(R.id.iv_item_likely_unsafe_checkbox)
    ImageView mIvItemLikelyUnsafeCheckbox;
    /**
     * Label over the safety boxes, shown only in check-in mode.
     */
    @BindView(R.id.textView9)
    TextView mTvChooseBySafety;
    @BindView(R.id.ll_item_likely_unsafe_checkbox)
    LinearLayout mLlItemLikelyUnsafeCheckbox;
    @BindView(R.id.iv_item_unsafe_checkbox)
    ImageView mIvItemUnsafeCheckbox;
    @BindView(R.id.ll_item_unsafe_checkbox)
    LinearLayout mLlItemUnsafeCheckbox;
    @BindView(R.id.item_safe_checkbox)
    CheckBox mItemSafeCheckbox;
    @BindView(R.id.item_likely_safe_checkbox)
    CheckBox mItemLikelySafeCheckbox;
    @BindView(R.id.item_likely_unsafe_checkbox)
    CheckBox mItemLikelyUnsafeCheckbox;
    @BindView(R.id.item_unsafe_checkbox)
    CheckBox mItemUnsafeCheckbox;
    @BindView(R.id.iv_tip_safe)
    ImageView mIvTipSafe;
    @BindView(R.id.iv_tip_likely_safe)
    ImageView mIvTipLikelySafe;
    @BindView(R.id.iv_tip_likely_unsafe)
    ImageView mIvTipLikelyUnsafe;
    @BindView(R.id.iv_tip_unsafe)
    ImageView mIvTipUnsafe;
    @BindView(R.id.ll_tip)
    LinearLayout mLlTip;

    /**
     * Request parameters read once from the intent and sent again with every reload.
     */
    private int scheduleStopId;
    private int scheduleId;
    private boolean isPickUp;
    private boolean isDropOff;
    private String departureDate;
    private BookingReportCheckInDetailAdapter adapter;
    /**
     * The full last reply, never filtered; before the first reply it is empty, so showTab shows
     * zero for both counts.
     */
    private List<SoldStockList.SoldStockListBean> allPassengers = new ArrayList<>();
    /**
     * Remembered so that a reload after a check-in reopens the same tab.
     */
    private int tab = TAB_TOTAL;
    /**
     * Kept while the settings screen is open, so that onActivityResult knows which number to call.
     */
    private String selectedPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_report_check_in_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        scheduleStopId = intent.getIntExtra("scheduleStopId", 0);
        scheduleId = intent.getIntExtra("scheduleId", 0);
        isPickUp = intent.getBooleanExtra("isPickUp", false);
        isDropOff = intent.getBooleanExtra("isDropOff", false);
        departureDate = intent.getStringExtra("depatrtureDate");
        // Not stored: it only sets the check-in controls' visibility here.
        boolean isCheckIn = intent.getBooleanExtra("isCheckIn", false);
        createTitleBar(getString(isPickUp ? R.string.checkin_boarding : R.string.checkin_getting_off));

        // Starts with an empty list; showTab supplies the rows once the reply arrives.
        adapter = new BookingReportCheckInDetailAdapter(this, new ArrayList<SoldStockList.SoldStockListBean>());
        adapter.setCheckBoxVisible(isCheckIn);
        mRvCheckinDetail.setLayoutManager(new LinearLayoutManager(this));
        mRvCheckinDetail.setAdapter(adapter);
        mLlCheck.setVisibility(isCheckIn ? View.VISIBLE : View.GONE);

        // Four parallel arrays in the same order: box i passes status i+1 to the adapter, so the
        // safe box sends 1 and the unsafe box sends 4.
        int[] colors = {R.color.dark_green, R.color.green_indicator_dark, R.color.dark_yellow, R.color.red};
        ImageView[] icons = {mIvItemSafeCheckbox, mIvItemLikelySafeCheckbox, mIvItemLikelyUnsafeCheckbox, mIvItemUnsafeCheckbox};
        ImageView[] tips = {mIvTipSafe, mIvTipLikelySafe, mIvTipLikelyUnsafe, mIvTipUnsafe};
        LinearLayout[] rows = {mLlItemSafeCheckbox, mLlItemLikelySafeCheckbox, mLlItemLikelyUnsafeCheckbox, mLlItemUnsafeCheckbox};
        CheckBox[] boxes = {mItemSafeCheckbox, mItemLikelySafeCheckbox, mItemLikelyUnsafeCheckbox, mItemUnsafeCheckbox};
        for (int i = 0; i < 4; i++) {
            final int status = i + 1;
            final CheckBox box = boxes[i];
            // The same icon in its status colour, at 18 beside the box and at 14 in the tip row.
            icons[i].setImageDrawable(DrawableTools.getIconsDrawable(this, FontAwesome.Icon.faw_user, getResources().getColor(colors[i]), 18));
            tips[i].setImageDrawable(DrawableTools.getIconsDrawable(this, FontAwesome.Icon.faw_user, getResources().getColor(colors[i]), 14));
            rows[i].setVisibility(isCheckIn ? View.VISIBLE : View.GONE);
            // Tapping the row toggles its box, which fires the box's listener below.
            rows[i].setOnClickListener(v -> box.setChecked(!box.isChecked()));
            // Passes the box's new state and its status to the adapter, then redraws the list.
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                adapter.setCheckBoxSelect(isChecked, status);
                adapter.notifyDataSetChanged();
            });
        }
        mTvChooseBySafety.setVisibility(isCheckIn ? View.VISIBLE : View.GONE);

        mLlCheckinTotal.setOnClickListener(v -> showTab(TAB_TOTAL));
        mLlCheckinUnchecked.setOnClickListener(v -> showTab(TAB_UNCHECKED));
        mLlCheckinChecked.setOnClickListener(v -> showTab(TAB_CHECKED));
        mTvPassengerCheckIn.setOnClickListener(v -> checkIn(true));
        mTvPassengerUndoCheckIn.setOnClickListener(v -> checkIn(false));
        // First load; later loads follow each successful check-in change.
        loadPassengers();
    }

    private void loadPassengers() {
        CustomerBookingReport request = new CustomerBookingReport();
        request.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
        request.setDepartureDate(departureDate);
        request.setScheduleStopId(scheduleStopId);
        request.setPickUp(isPickUp);
        request.setDropOff(isDropOff);
        request.setScheduleId(scheduleId);
        GetHttpResultTool tool = new GetHttpResultTool(request);
        tool.setTaskListener(this);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(SoldStockList.class);
        tool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                // A reply of any other type is treated as a failure.
                if (!(result instanceof SoldStockList)) {
                    ToastUtil.showShortToast(getString(R.string.error_msg));
                    return;
                }
                SoldStockList response = (SoldStockList) result;
                // Error code "401" sends the user to log in again; it is checked before any error
                // message.
                if ("401".equals(response.getErrorCode())) {
                    CompanyUtils.gotoLoginForSessionExpired(BookingReportCheckInDetailActivity.this);
                } else if (!TextUtils.isEmpty(response.getErrorMessage())) {
                    ToastUtil.showShortToast(response.getErrorMessage());
                } else {
                    // A missing list is treated as empty, so the tabs show zero counts instead of
                    // stale rows.
                    allPassengers = response.getSoldStockList() == null ? new ArrayList<>() : response.getSoldStockList();
                    // Redraws the tab that was open before the reload.
                    showTab(tab);
                }
            }

            @Override
            public void fail(Object result) {
                ToastUtil.showShortToast(getString(R.string.error_msg));
            }
        });
        tool.setPost(true);
        tool.execute();
    }

    /**
     * Lists all passengers, the unchecked or the checked-in ones; the choice starts empty.
     */
    private void showTab(int tab) {
        this.tab = tab;
        List<SoldStockList.SoldStockListBean> shown = new ArrayList<>();
        int checked = 0;
        for (SoldStockList.SoldStockListBean passenger : allPassengers) {
            // A passenger counts as checked in when its dateStock has a nonzero vendorCheckIn; a
            // null dateStock counts as unchecked.
            boolean isChecked = passenger.getDateStock() != null && passenger.getDateStock().getVendorCheckIn() != 0;
            checked += isChecked ? 1 : 0;
            // The total tab keeps everyone; otherwise a passenger is kept when its checked state
            // matches the tab, so the unchecked tab (false == isChecked) keeps only the unchecked
            // ones.
            if (tab == TAB_TOTAL || (tab == TAB_CHECKED) == isChecked) {
                shown.add(passenger);
            }
        }
        // The counts come from the whole list whatever the tab: 10 passengers with 3 checked in
        // show 7 unchecked and 3 checked.
        mTvCheckinUnchecked.setText(getString(R.string.checkin_unchecked, allPassengers.size() - checked));
        mTvCheckinChecked.setText(getString(R.string.checkin_checked, checked));
        // Only the open tab's underline is visible; INVISIBLE keeps the layout's spacing.
        mLoginViewDividerTotal.setVisibility(tab == TAB_TOTAL ? View.VISIBLE : View.INVISIBLE);
        mLoginViewDividerUnchecked.setVisibility(tab == TAB_UNCHECKED ? View.VISIBLE : View.INVISIBLE);
        mLoginViewDividerChecked.setVisibility(tab == TAB_CHECKED ? View.VISIBLE : View.INVISIBLE);
        adapter.setData(shown);
        // Clearing a ticked box fires its listener, so the adapter also receives the deselection
        // for that status; a box already clear fires nothing.
        for (CheckBox box : new CheckBox[]{mItemSafeCheckbox, mItemLikelySafeCheckbox, mItemLikelyUnsafeCheckbox, mItemUnsafeCheckbox}) {
            box.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks the chosen passengers in, or undoes their check-in, then lists them again.
     */
    private void checkIn(boolean checkIn) {
        // The adapter's selection as text, with ids separated by ';'; empty text means no
        // passenger was chosen.
        String stockIds = adapter.getSelectStockId().toString();
        if (TextUtils.isEmpty(stockIds)) {
            ToastUtil.showShortToast(getString(R.string.checkin_choose_passengers));
            return;
        }
        UpdateStocksCheckIn request = new UpdateStocksCheckIn();
        request.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
        request.setCheckIn(checkIn);
        // Always false from this screen.
        request.setSelfCheckIn(false);
        // "12;15" becomes ["12", "15"]; String.split drops a trailing empty piece, so "12;15;"
        // gives the same list.
        request.setStockIds(Arrays.asList(stockIds.split(";")));
        GetHttpResultTool tool = new GetHttpResultTool(request);
        tool.setTaskListener(this);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(UpdateStocksCheckInResponse.class);
        tool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                if (!(result instanceof UpdateStocksCheckInResponse)) {
                    ToastUtil.showShortToast(getString(R.string.error_msg));
                    return;
                }
                UpdateStocksCheckInResponse response = (UpdateStocksCheckInResponse) result;
                if ("401".equals(response.getErrorCode())) {
                    CompanyUtils.gotoLoginForSessionExpired(BookingReportCheckInDetailActivity.this);
                } else if (!TextUtils.isEmpty(response.getErrorMessage())) {
                    ToastUtil.showShortToast(response.getErrorMessage());
                } else {
                    // A successful change reloads the list, which updates the counts, redraws the
                    // current tab and clears the choice.
                    loadPassengers();
                }
            }

            @Override
            public void fail(Object result) {
                ToastUtil.showShortToast(getString(R.string.error_msg));
            }
        });
        tool.setPost(true);
        tool.execute();
    }

    /**
     * The phone permission was refused: offers the app's settings, and calls phone on coming back
     * once it is granted.
     */
    public void AskForPermission(final String phone) {
        // The dialog can't be dismissed by back or by an outside tap; CANCEL only closes it.
        new AlertDialog.Builder(this).setTitle("Info")
                .setMessage("Galvalix needs permission to use your Phone,you can change this in app's settings")
                .setNegativeButton("CANCEL", null)
                .setPositiveButton("SETTING", (dialog, which) -> {
                    // The number is saved only when the user goes to the settings screen.
                    selectedPhone = phone;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" URI opens this app's own details page.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, SETTING_PERMISSION_STATUE_RESULT);
                })
                .setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the call is placed only if the phone permission is granted
        // on return.
        if (requestCode == SETTING_PERMISSION_STATUE_RESULT && getRxPermissions().isGranted(Manifest.permission.CALL_PHONE)) {
            GalvalixTools.CallEventWithDriver(this, selectedPhone);
        }
    }
}
