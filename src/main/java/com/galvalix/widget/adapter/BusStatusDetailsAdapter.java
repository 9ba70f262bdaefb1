/*
 * Feeds a RecyclerView whose list holds stop rows followed by one summary row that shows the total
 * scheduled duration. The constructor runs setCarPosition once to choose the row where the bus is
 * and how the theme-colored progress line fills it. onBindViewHolder then combines those fields
 * with the location percent to draw the dots and line heights. For stop rows it also fills
 * scheduled and actual times, colors times that are 15 or more minutes late red, sets passenger
 * counts that open web lists, and builds a call-driver dialog from valid phone numbers. The last
 * list element is always bound as the summary row, which spans the first row's departure and the
 * last stop row's arrival.
 */
package com.galvalix.widget.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.PermissionUtil;
import com.galvalix.entry.BusStatusDetailBean.ResultListBean;
import com.galvalix.entry.BusStatusDetailBean.ResultListBean.ScheduleDriversBean;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BusStatusDetailsActivity;
import com.galvalix.main.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * The list passed in must hold at least two elements: the final one is bound as the summary row,
 * and the one before it is treated as the last real stop.
 */
public class BusStatusDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Time strings are parsed in English so the AM/PM markers match whatever the device locale is.
     * timestampFormat gives the form Timestamp.valueOf accepts, e.g. "02:15 PM" on a date becomes
     * "14:15:00" on that date.
     */
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Combines a plain date with a 12-hour time, so an input such as date + " 02:15 PM" parses
     * correctly.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
    private BusStatusDetailsActivity context;
    private LayoutInflater inflater;
    private boolean isBookingReport;
    private List<ResultListBean> resultList;
    /**
     * Set by setCarPosition. A value of 1 halves the theme line on the chosen row, and a value of
     * 2 forces a full-height line even when the location percent would shorten it.
     */
    private int lineStatus;
    /**
     * Index of the row where the theme dot and line stop. Rows before it are fully theme-colored;
     * a value of -1 leaves every row grey.
     */
    private int chooseItem;
    /**
     * Fraction of the segment used to size a partial theme line: values of 0.5 or less adjust the
     * chosen row itself, and larger values adjust the next row.
     */
    private double mLocationPercent;
    private String themeColorString;
    private boolean mIsSBD;
    private boolean isBusStatus;
    /**
     * Stop rows use the item_bus_status layout, and the final position uses item_bus_info.
     */
    private static final int TYPE_BUS_STATUS = 0;
    private static final int TYPE_BUS_INFO = 1;
    /**
     * Set by the caller before binding; it is only read inside the click handlers that build the
     * web-list addresses.
     */
    private int mScheduleId;
    /**
     * Shared across binds. It is refreshed from the first row when that row has a departure
     * status, and otherwise keeps whatever an earlier bind left, which is null at first.
     */
    private String mDepatrtureDate;
    private boolean isCombination;
    /**
     * Index from which rows hide the scan block when isCombination is true. With the default of 0,
     * every row hides it.
     */
    private int combinationNumber;

    /**
     * The progress position is computed here, once, from the list passed in, so this list needs
     * the same layout of elements as described for the class.
     */
    public BusStatusDetailsAdapter(BusStatusDetailsActivity context, List<ResultListBean> resultList,
        double locationPercent, boolean isBookingReport, boolean isBusStatus) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resultList = resultList;
        this.mLocationPercent = locationPercent;
        this.isBookingReport = isBookingReport;
        this.isBusStatus = isBusStatus;
        themeColorString = CompanyUtils.getHexString(context.getResources().getColor(R.color.themeColor));
        setCarPosition(resultList);

    }

    public void setCombination(boolean combination) {
        isCombination = combination;
    }

    /**
     * Only swaps the list. chooseItem and lineStatus still come from the constructor's list, and
     * no notify call is made here.
     */
    public void setData(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * Picks chooseItem and lineStatus from the passed flags. If the last stop row's arrival has
     * passed, that row is chosen with status 2. If the first row has departed, the rows are
     * scanned backwards for the latest passed departure (status 0) or arrival (status 1).
     * Otherwise nothing is chosen.
     */
    private void setCarPosition(List<ResultListBean> list) {
        // The element at size - 2 is the last stop row, because the element at size - 1 is the
        // summary row.
        if (list.get(list.size() - 2).getArrivalStopStatus().getIsPassed() == 1) {
            chooseItem = list.size() - 2;
            lineStatus = 2;
            return;
        } else {
            // A first row without departure status counts as not yet departed.
            if (list.get(0).getDepartureStopStatus() != null && list.get(0).getDepartureStopStatus().getIsPassed() != 0) {
                // The scan starts at size - 3, since size - 2 was handled above. For size 6, it
                // checks rows 3, 2, 1, 0 and stops at the first row whose departure or arrival has
                // passed. If none has passed, chooseItem and lineStatus keep their earlier values,
                // which are 0 when called from the constructor.
                for (int i = list.size() - 3; i >= 0; i--) {
                    if (list.get(i).getDepartureStopStatus() != null && list.get(i).getDepartureStopStatus().getIsPassed()
                        == 1) {
                        chooseItem = i;
                        lineStatus = 0;
                        break;
                    } else if (list.get(i).getArrivalStopStatus() != null && list.get(i).getArrivalStopStatus()
                        .getIsPassed() == 1) {
                        chooseItem = i;
                        lineStatus = 1;
                        break;
                    }
                }
                return;
            } else {
                // -1 never matches a position and is never greater than one, so every row binds
                // with a grey dot and no theme line.
                chooseItem = -1;
                lineStatus = 0;
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 gets the summary layout.
        if (viewType == TYPE_BUS_STATUS) {
            return new ViewHolder(inflater.inflate(R.layout.item_bus_status, parent, false));
        } else {
            return new InfoViewHolder(inflater.inflate(R.layout.item_bus_info, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position reports the summary type. For 5 elements, positions 0 to 3 are
        // stop rows and position 4 is the summary.
        if (position < resultList.size() - 1) {
            return TYPE_BUS_STATUS;
        } else {
            return TYPE_BUS_INFO;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Stop rows and the summary row are handled by two separate instanceof blocks below.
        if (holder instanceof ViewHolder) {
            final ResultListBean resultBean = resultList.get(position);
            // The departure date is cut at the first space, so only its date part is passed as
            // departureDateStr to the web lists.
            if (resultList.get(0).getDepartureStopStatus() != null) {
                mDepatrtureDate = resultList.get(0).getDepartureDate();
            }
            if (StringUtils.contains(mDepatrtureDate, " ")) {
                mDepatrtureDate = StringUtils.substringBefore(mDepatrtureDate, " ");
            }
            ViewHolder viewHolder = (ViewHolder) holder;
            if (resultBean.getDepartureStopStatus() != null) {
                // Comparing the text form with "0" is the same as checking for a zero count; when
                // the count is zero, the listener is removed so that a recycled row does not open
                // a list.
                if ("0".equals("" + resultBean.getPickUpPassengerNum())) {
                    viewHolder.mLlBoarding.setOnClickListener(null);
                } else {
                    viewHolder.mLlBoarding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CommonWebViewActivity.class);
                            // The boarding, checked and unchecked blocks all request the same list
                            // with isPickUp 1 and isDropOff 0 for this row's stop. They differ
                            // only in which count decides whether a tap is wired.
                            String url = ServerManager.getInstance().getBaseServer().getAppServer() +
                                String.format(
                                "/app/member/stop-schedule/customer-list-page?scheduleId=%d&departureDateStr=%s&&"
                                    + "scheduleStopId=%d&isPickUp=%d&isDropOff=%d&searchByBar=%d&displayType=%d",
                                mScheduleId,mDepatrtureDate,resultBean.getScheduleStopId(),1,0, 10, 1);
                            intent.putExtra("urlKey", url);
                            context.startActivity(intent);
                        }
                    });
                }

                if ("0".equals("" + resultBean.getCheckInPassengerNum())) {
                    viewHolder.mLlCheckinChecked.setOnClickListener(null);
                } else {
                    viewHolder.mLlCheckinChecked.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CommonWebViewActivity.class);
                            String url = ServerManager.getInstance().getBaseServer().getAppServer() +
                                String.format(
                                    "/app/member/stop-schedule/customer-list-page?scheduleId=%d&departureDateStr=%s&&"
                                        + "scheduleStopId=%d&isPickUp=%d&isDropOff=%d&searchByBar=%d&displayType=%d",
                                    mScheduleId,mDepatrtureDate,resultBean.getScheduleStopId(),1,0, 10, 1);
                            intent.putExtra("urlKey", url);
                            context.startActivity(intent);
                        }
                    });
                }

                // The unchecked count is derived rather than sent. For example, 12 picked up with
                // 9 checked in gives 3, and a tap opens the list only when the result is not 0.
                if ("0".equals("" + (resultBean.getPickUpPassengerNum() - resultBean.getCheckInPassengerNum()))) {
                    viewHolder.mLlCheckinUnchecked.setOnClickListener(null);
                } else {
                    viewHolder.mLlCheckinUnchecked.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CommonWebViewActivity.class);
                            String url = ServerManager.getInstance().getBaseServer().getAppServer() +
                                String.format(
                                    "/app/member/stop-schedule/customer-list-page?scheduleId=%d&departureDateStr=%s&&"
                                        + "scheduleStopId=%d&isPickUp=%d&isDropOff=%d&searchByBar=%d&displayType=%d",
                                    mScheduleId,mDepatrtureDate,resultBean.getScheduleStopId(),1,0, 10, 1);
                            intent.putExtra("urlKey", url);
                            context.startActivity(intent);
                        }
                    });
                }

                // These counts are set only when the row has a departure status; otherwise the
                // block is hidden further down.
                viewHolder.mTvPickupPassenger.setText("" + resultBean.getPickUpPassengerNum());
                viewHolder.mTvCheckinPassenger.setText("" + resultBean.getCheckInPassengerNum());
                viewHolder.mTvUncheckedPassenger.setText("" +
                    (resultBean.getPickUpPassengerNum() - resultBean.getCheckInPassengerNum()));
            }

            if (resultBean.getArrivalStopStatus() != null) {
                // The drop-off list uses isPickUp 0 and isDropOff 1, and only rows with an arrival
                // status fill or wire it.
                if ("0".equals("" + resultBean.getDropOffPassengerNum())) {
                    viewHolder.mLlGetOff.setOnClickListener(null);
                } else {
                    viewHolder.mLlGetOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CommonWebViewActivity.class);
                            String url = ServerManager.getInstance().getBaseServer().getAppServer() +
                                String.format(
                                    "/app/member/stop-schedule/customer-list-page?scheduleId=%d&departureDateStr=%s&&"
                                        + "scheduleStopId=%d&isPickUp=%d&isDropOff=%d&searchByBar=%d&displayType=%d",
                                    mScheduleId,mDepatrtureDate,resultBean.getScheduleStopId(),0,1, 10, 1);
                            intent.putExtra("urlKey", url);
                            context.startActivity(intent);
                        }
                    });
                }

                viewHolder.mTvDropoffPassenger.setText("" + resultBean.getDropOffPassengerNum());
            }


            final List<String> nameList = new ArrayList<>();
            final List<String> phoneLinks = new ArrayList<>();
            boolean showDriverInfo = false;
            // The name and phone lists are filled in the same order, so a dialog index picks the
            // matching phone number.
            if (resultBean.getAssignedDrivers() != null && !resultBean.getAssignedDrivers().isEmpty()) {
                PhoneNumberUtil phoneUtils = PhoneNumberUtil.createInstance(context);
                for (ScheduleDriversBean scheduleDriversBean : resultBean.getAssignedDrivers()) {
                    try {
                        // Numbers are parsed with US as the default region, so a number without a
                        // country code is read as a US number.
                        PhoneNumber phoneNumber = phoneUtils.parse(scheduleDriversBean.getPhone(), "US");
                        // Numbers that are invalid or cannot be parsed are skipped along with the
                        // driver's name, so a driver without a usable phone never appears in the
                        // dialog.
                        if (phoneUtils.isValidNumber(phoneNumber)) {
                            // RFC3966 formatting yields a tel: URI, which Uri.parse can hand
                            // directly to ACTION_CALL.
                            String dialableString = phoneUtils.format(phoneNumber, PhoneNumberUtil
                                .PhoneNumberFormat.RFC3966);
                            phoneLinks.add(dialableString);
                            nameList.add(scheduleDriversBean.getName());
                        }
                    } catch (NumberParseException e) {
                    }
                }
                // showDriverInfo becomes true only when at least one number survived, and it later
                // decides whether the driver button is visible.
                if (!phoneLinks.isEmpty()) {
                    showDriverInfo = true;
                    viewHolder.tv_driver_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The array is built at tap time from the lists captured when the row
                            // was bound.
                            String[] names = nameList.toArray(new String[nameList.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                    .setTitle("Call Driver")
                                    .setAdapter(new ArrayAdapter<String>(context, R.layout.phone_normal, names),
                                            null)
                                    .setItems(names, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which is the tapped row's index in names, and it
                                            // picks the parallel entry in phoneLinks.
                                            final String phone = phoneLinks.get(which);
                                            PermissionUtil.callPhone(new PermissionUtil.RequestPermission() {
                                                @Override
                                                public void onRequestPermissionSuccess() {
                                                    // ACTION_CALL starts dialing straight away, which is
                                                    // why it runs only after the permission request
                                                    // succeeds.
                                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                                                    context.startActivity(intent);

                                                    SmsManager smsManager = SmsManager.getDefault();
                                                }

                                                @Override
                                                public void onRequestPermissionFailure() {
                                                    // When permission is refused, the number goes to the
                                                    // activity's AskForPermission.
                                                    context.AskForPermission(phone);
                                                }
                                            }, context.getRxPermissions());

                                        }
                                    })
                                    .setNegativeButton(context.getString(R.string.cancel_en),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                            builder.create();
                            builder.show();
                        }
                    });
                }

            }

            // The cash summary is keyed by this row's stop id passed as departureStopId, together
            // with the same schedule id and date as the passenger lists.
            viewHolder.tv_cash_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    String url = ServerManager.getInstance().getBaseServer().getAppServer() +
                            String.format(
                                    "/app/member/stop-schedule/app-cash-summary-page?scheduleId=%d&departureDateStr=%s&"
                                            + "departureStopId=%d&searchByBar=%d",mScheduleId,mDepatrtureDate,
                                    resultBean.getScheduleStopId(), 10);
                    intent.putExtra("urlKey", url);
                    context.startActivity(intent);
                }
            });


            // Scanning is handed to the activity together with this row's dateIndex and stop id.
            viewHolder.tv_scan_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.scanBusTicket(resultBean.getDateIndex(), resultBean.getScheduleStopId());
                }
            });

            // In bus-status mode the check-in and scan blocks are always hidden. Otherwise they
            // stay only for an assigned driver, a vendor or a booking report. A recycled holder
            // starts from both shown.
            viewHolder.mLlBusStatusCheckIn.setVisibility(View.VISIBLE);
            viewHolder.ll_scan_and_check.setVisibility(View.VISIBLE);
            if (isBusStatus) {
                viewHolder.mLlBusStatusCheckIn.setVisibility(View.GONE);
                viewHolder.ll_scan_and_check.setVisibility(View.GONE);
            } else if (!GalvaLixLoginInfo.getInstance().getIs_bus_driver() || !resultBean.isDriverAssigned()) {
                if (!GalvaLixLoginInfo.getInstance().isVendor() && !isBookingReport) {
                    viewHolder.mLlBusStatusCheckIn.setVisibility(View.GONE);
                    viewHolder.ll_scan_and_check.setVisibility(View.GONE);
                }
            }
            // A row with no departure status never shows the scan block, whatever the role checks
            // above decided.
            if (resultBean.getDepartureStopStatus() == null) {
                viewHolder.ll_scan_and_check.setVisibility(View.GONE);
            }

            // hide scan and check in for combination stops from combinationNumber on
            if (isCombination && combinationNumber >= 0) {
                if (position >= combinationNumber) {
                    viewHolder.ll_scan_and_check.setVisibility(View.GONE);
                }
            }


            // A row flagged as crossing a combination at departure or at arrival hides both the
            // check-in and scan blocks.
            if (resultList.get(position).getCombinationDepCross() == 1) {
                viewHolder.mLlBusStatusCheckIn.setVisibility(View.GONE);
                viewHolder.ll_scan_and_check.setVisibility(View.GONE);
            }

            if (resultList.get(position).getCombinationArrCross() == 1) {
                viewHolder.mLlBusStatusCheckIn.setVisibility(View.GONE);
                viewHolder.ll_scan_and_check.setVisibility(View.GONE);
            }

            // The boarding and check-in blocks follow the departure status, and the get-off block
            // follows the arrival status. Both are reset in both directions because holders are
            // reused.
            if (resultBean.getDepartureStopStatus() == null) {
                viewHolder.mLlBoarding.setVisibility(View.GONE);
                viewHolder.mLlCheckinChecked.setVisibility(View.GONE);
                viewHolder.mLlCheckinUnchecked.setVisibility(View.GONE);
            } else {
                viewHolder.mLlBoarding.setVisibility(View.VISIBLE);
                viewHolder.mLlCheckinChecked.setVisibility(View.VISIBLE);
                viewHolder.mLlCheckinUnchecked.setVisibility(View.VISIBLE);
            }

            if (resultBean.getArrivalStopStatus() == null) {
                viewHolder.mLlGetOff.setVisibility(View.GONE);
            } else {
                viewHolder.mLlGetOff.setVisibility(View.VISIBLE);
            }

            if (!showDriverInfo) {
                viewHolder.tv_driver_info.setVisibility(View.GONE);
            } else {
                viewHolder.tv_driver_info.setVisibility(View.VISIBLE);
            }

            // A logged-in driver assigned to this row never sees the call-driver button, even when
            // numbers were found.
            if (GalvaLixLoginInfo.getInstance().getIs_bus_driver() && resultBean.isDriverAssigned()) {
                viewHolder.tv_driver_info.setVisibility(View.GONE);
            }

            // The two icons are rebuilt on every bind at size 12 in grey text color.
            viewHolder.mIvDeparturePassenger.setImageDrawable(DrawableTools
                    .getIconsDrawable(context, FontAwesome.Icon.faw_level_up, context.getResources().getColor(R
                            .color.grey_text), 12));
            viewHolder.mIvArrivalPassenger.setImageDrawable(DrawableTools
                    .getIconsDrawable(context, FontAwesome.Icon.faw_level_down, context.getResources().getColor(R
                            .color.grey_text), 12));

            // The chosen row shows the theme dot. Its line covers half the row's height when
            // lineStatus is 1 and the full height otherwise; the location block below may then
            // resize it.
            if (position == chooseItem) {
                viewHolder.mTvThemeDot.setVisibility(View.VISIBLE);
                viewHolder.mTvGreyDot.setVisibility(View.GONE);
                viewHolder.mTvThemeLine.setVisibility(View.VISIBLE);
                // measure(0, 0) passes an unspecified size, so getMeasuredHeight returns the
                // content's own height even before layout.
                viewHolder.mLlBusStatusLine.measure(0, 0);
                int height = viewHolder.mLlBusStatusLine.getMeasuredHeight();
                LayoutParams params = viewHolder.mTvThemeLine.getLayoutParams();
                if (lineStatus == 1) {
                    params.height = height / 2;
                    viewHolder.mTvThemeLine.setLayoutParams(params);
                } else {
                    params.height = height;
                    viewHolder.mTvThemeLine.setLayoutParams(params);
                }
            } else if (position < chooseItem) {
                viewHolder.mTvThemeDot.setVisibility(View.VISIBLE);
                viewHolder.mTvGreyDot.setVisibility(View.GONE);
                viewHolder.mTvThemeLine.setVisibility(View.VISIBLE);
                viewHolder.mLlBusStatusLine.measure(0, 0);
                int height = viewHolder.mLlBusStatusLine.getMeasuredHeight();
                LayoutParams params = viewHolder.mTvThemeLine.getLayoutParams();
                params.height = height;
                viewHolder.mTvThemeLine.setLayoutParams(params);
            } else {
                viewHolder.mTvThemeDot.setVisibility(View.GONE);
                viewHolder.mTvGreyDot.setVisibility(View.VISIBLE);
                viewHolder.mTvThemeLine.setVisibility(View.GONE);
                viewHolder.mLlBusStatusLine.measure(0, 0);
                int height = viewHolder.mLlBusStatusLine.getMeasuredHeight();
                LayoutParams params = viewHolder.mTvThemeLine.getLayoutParams();
                params.height = height;
                viewHolder.mTvThemeLine.setLayoutParams(params);
            }

            // This runs after the block above, so its height replaces the one set there. With 0.5
            // or less, the chosen row's line grows from half: a height of 200 at 0.3 gives 200 ×
            // 0.8 = 160.
            if (mLocationPercent <= 0.5) {
                if (position == chooseItem) {
                    viewHolder.mTvThemeLine.setVisibility(View.VISIBLE);
                    viewHolder.mLlBusStatusLine.measure(0, 0);
                    int height = viewHolder.mLlBusStatusLine.getMeasuredHeight();
                    LayoutParams params = viewHolder.mTvThemeLine.getLayoutParams();
                    params.height = (int) (height * (mLocationPercent + 0.5));
                    viewHolder.mTvThemeLine.setLayoutParams(params);
                    // lineStatus 2 overrides the partial height with the full row height.
                    if (lineStatus == 2) {
                        params.height = height;
                        viewHolder.mTvThemeLine.setLayoutParams(params);
                    }
                }
            } else {
                // Above 0.5, the row after the chosen one shows a partial line. A height of 200 at
                // 0.8 gives 200 × 0.3 = 60, even though the block above hid that line.
                if (position == (chooseItem + 1)) {
                    viewHolder.mTvThemeLine.setVisibility(View.VISIBLE);
                    viewHolder.mLlBusStatusLine.measure(0, 0);
                    int height = viewHolder.mLlBusStatusLine.getMeasuredHeight();
                    LayoutParams params = viewHolder.mTvThemeLine.getLayoutParams();
                    params.height = (int) (height * (mLocationPercent - 0.5));
                    viewHolder.mTvThemeLine.setLayoutParams(params);
                    if (lineStatus == 2) {
                        params.height = height;
                        viewHolder.mTvThemeLine.setLayoutParams(params);
                    }
                }
            }

            // A day header appears whenever nextDayValue differs from the previous row's value.
            // Row 0 compares against "", so it normally shows the tip header, while later rows
            // show the time-line header.
            String dayValue = resultBean.getNextDayValue();
            String previousDayValue = "";
            if (position - 1 >= 0) {
                previousDayValue = resultList.get(position - 1).getNextDayValue();
            }

            if (previousDayValue.equals(dayValue)) {
                viewHolder.mLlTimeLine.setVisibility(View.GONE);
                viewHolder.mLlTip.setVisibility(View.GONE);
            } else {
                viewHolder.mLlTip.setVisibility(View.VISIBLE);
                viewHolder.mLlTimeLine.setVisibility(View.VISIBLE);
                if (position == 0) {
                    viewHolder.mLlTip.setVisibility(View.VISIBLE);
                    viewHolder.mLlTimeLine.setVisibility(View.GONE);
                } else {
                    viewHolder.mLlTimeLine.setVisibility(View.VISIBLE);
                    viewHolder.mLlTip.setVisibility(View.GONE);
                }
                viewHolder.mTvBusDate.setText(DateUtils.toAmericanDateUtilsNoHour(dayValue));
            }

            viewHolder.mTvBusStopCity.setText(resultList.get(position).getCityName());

            viewHolder.mTvBusStopName.setText(resultList.get(position).getScheduleStopName());

            // Each scheduled time label is hidden when its time is null, so the label never shows
            // "null".
            if (resultList.get(position).getScheduleArrivalTime() == null) {
                viewHolder.mTvScheduledArrivalTime.setVisibility(View.GONE);
            } else {
                viewHolder.mTvScheduledArrivalTime.setVisibility(View.VISIBLE);
                viewHolder.mTvScheduledArrivalTime.setText(getTimeString(true,resultList.get(position)
                        .getScheduleArrivalTime()));
            }
            if (resultList.get(position).getScheduleDepartureTime() == null) {
                viewHolder.mTvScheduledDepartTime.setVisibility(View.GONE);
            } else {
                viewHolder.mTvScheduledDepartTime.setVisibility(View.VISIBLE);
                viewHolder.mTvScheduledDepartTime.setText(getTimeString(false,resultList.get(position)
                        .getScheduleDepartureTime()));
            }

            // The actual arrival label has three cases: no status and no schedule hides it; no
            // status repeats the scheduled time; a status shows the reported time, colored by
            // lateness.
            if (resultList.get(position).getArrivalStopStatus() == null && resultList.get(position)
                    .getScheduleArrivalTime() == null) {
                viewHolder.mTvStatusArrivalTime.setVisibility(View.GONE);
            } else if (resultList.get(position).getArrivalStopStatus() == null && resultList.get(position)
                    .getScheduleArrivalTime() != null) {
                viewHolder.mTvStatusArrivalTime.setVisibility(View.VISIBLE);
                viewHolder.mTvStatusArrivalTime.setText(getTimeString(true,resultList.get(position)
                        .getScheduleArrivalTime()));
            } else {
                viewHolder.mTvStatusArrivalTime.setVisibility(View.VISIBLE);
                // Status 3 calls stopCancel, which greys the row. Any other status restores the
                // white row and bordered blocks that a recycled cancelled row may still carry.
                if (resultList.get(position).getArrivalStopStatus().getStatus() == 3) {
                    stopCancel(viewHolder);
                } else {
                    viewHolder.mLlBusStatusLine.setBackgroundColor(context.getResources().getColor(R.color
                            .defaultWhite));
                    viewHolder.mLlBoarding.setBackground(context.getResources().getDrawable(R.drawable
                            .border_grey_withgrey));
                    viewHolder.mLlGetOff.setBackground(context.getResources().getDrawable(R.drawable
                            .border_grey_withgrey));
                }

                try {
                    // Both times are parsed with hh:mm a on the same default day. For example,
                    // 02:30 PM against a scheduled 02:10 PM gives 20 minutes, which is 15 or more
                    // and turns the label red.
                    Date actualTime = timeFormat.parse(resultList.get(position).getArrivalStopStatus().getTime());
                    Date scheduledTime = timeFormat.parse(resultList.get(position).getScheduleArrivalTime());

                    long diff = actualTime.getTime() - scheduledTime.getTime();
                    long minutes = diff / (1000 * 60);
                    if (minutes >= 15) {
                        viewHolder.mTvStatusArrivalTime.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        viewHolder.mTvStatusArrivalTime.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An isPassed of 0 appends "*" to the reported time, so a time that is not yet
                // passed is marked.
                if (resultList.get(position).getArrivalStopStatus().getIsPassed() == 0) {
                    viewHolder.mTvStatusArrivalTime.setText(getTimeString(true,
                        resultList.get(position).getArrivalStopStatus().getTime() + "*"));
                } else {
                    // This text replaces the "--" that stopCancel put in this label; the other
                    // time labels keep their "--" unless a later branch sets them.
                    viewHolder.mTvStatusArrivalTime.setText(getTimeString(true,
                        resultList.get(position).getArrivalStopStatus().getTime()));
                }
            }
            if (resultList.get(position).getDepartureStopStatus() == null && resultList.get(position)
                .getScheduleDepartureTime() == null) {
                viewHolder.mTvStatusDepartTime.setVisibility(View.GONE);
            } else if (resultList.get(position).getDepartureStopStatus() == null && resultList.get(position)
                .getScheduleDepartureTime() != null) {
                viewHolder.mTvStatusDepartTime.setVisibility(View.VISIBLE);
                viewHolder.mTvStatusDepartTime.setText(getTimeString(false,
                    resultList.get(position).getScheduleDepartureTime()));
            } else {
                viewHolder.mTvStatusDepartTime.setVisibility(View.VISIBLE);
                // This departure branch runs after the arrival one, so when it calls stopCancel it
                // also resets the arrival labels to "--".
                if (resultList.get(position).getDepartureStopStatus().getStatus() == 3) {
                    stopCancel(viewHolder);
                } else {
                    viewHolder.mLlBusStatusLine.setBackgroundColor(context.getResources().getColor(R.color
                            .defaultWhite));
                    viewHolder.mLlBoarding.setBackground(context.getResources().getDrawable(R.drawable
                            .border_grey_withgrey));
                    viewHolder.mLlGetOff.setBackground(context.getResources().getDrawable(R.drawable
                            .border_grey_withgrey));
                }

                try {
                    Date actualTime = timeFormat.parse(resultList.get(position).getDepartureStopStatus().getTime());
                    Date scheduledTime = timeFormat.parse(resultList.get(position).getScheduleDepartureTime());

                    long diff = actualTime.getTime() - scheduledTime.getTime();
                    long minutes = diff / (1000 * 60);
                    if (minutes >= 15) {
                        viewHolder.mTvStatusDepartTime.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        viewHolder.mTvStatusDepartTime.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (resultList.get(position).getDepartureStopStatus().getIsPassed() == 0) {
                    viewHolder.mTvStatusDepartTime.setText(getTimeString(false,
                        resultList.get(position).getDepartureStopStatus().getTime() + "*"));
                } else {
                    viewHolder.mTvStatusDepartTime.setText(getTimeString(false,
                        resultList.get(position).getDepartureStopStatus().getTime()));
                }
            }
            // These checks run last and override the visibility set above. For example, a row with
            // a scheduled departure but no departure status ends with both departure labels
            // hidden.
            if (resultList.get(position).getCombinationArrCross() == 1) {
                viewHolder.mTvStatusDepartTime.setVisibility(View.GONE);
                viewHolder.mTvScheduledDepartTime.setVisibility(View.GONE);
            } else {
                if (resultBean.getDepartureStopStatus() == null) {
                    viewHolder.mTvStatusDepartTime.setVisibility(View.GONE);
                    viewHolder.mTvScheduledDepartTime.setVisibility(View.GONE);
                }
            }
            if (resultList.get(position).getCombinationDepCross() == 1) {
                viewHolder.mTvStatusArrivalTime.setVisibility(View.GONE);
                viewHolder.mTvScheduledArrivalTime.setVisibility(View.GONE);
            } else {
                if (resultBean.getArrivalStopStatus() == null) {
                    viewHolder.mTvStatusArrivalTime.setVisibility(View.GONE);
                    viewHolder.mTvScheduledArrivalTime.setVisibility(View.GONE);
                }
            }

        }

        // The summary row measures from the first stop's departure to the final real stop's
        // arrival.
        if (holder instanceof InfoViewHolder) {
            InfoViewHolder infoHolder = (InfoViewHolder) holder;

            // Both times are brought into timestampFormat form so that getDurationFormat can hand
            // them to Timestamp.valueOf; a string that fails to parse keeps its original form and
            // is then rejected there with IllegalArgumentException.
            String endTime;
            String startTime;
            // The date part of nextDayValue is joined with the actual arrival time into the
            // dateTimeFormat form, e.g. date + " 02:15 PM".
            if (resultList.get(resultList.size() - 2).getArrivalStopStatus() != null) {

                endTime = resultList.get(resultList.size() - 2).getNextDayValue()
                        .split(" ")[0] + " " + resultList.get(resultList.size() - 2)
                        .getArrivalStopStatus().getTime();

                try {
                    Date d = dateTimeFormat.parse(endTime);
                    endTime = timestampFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Without an actual arrival, the date part of nextDayValue is joined with the
                // scheduled time; if that is also null, only nextDayValue is parsed.
                String scheduleArrivalTime = resultList.get(resultList.size() - 2).getScheduleArrivalTime();
                endTime = resultList.get(resultList.size() - 2).getNextDayValue();
                if (scheduleArrivalTime != null) {
                    endTime = endTime.split(" ")[0] + " " + scheduleArrivalTime;
                }
                try {
                    Date d = dateTimeFormat.parse(endTime);
                    endTime = timestampFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // With a departure status, the start is the first row's departure date, cut at the
            // first space, joined with its scheduled departure time.
            if (resultList.get(0).getDepartureStopStatus() != null){
                startTime = resultList.get(0).getDepartureDate();
                if (StringUtils.contains(startTime, " ")) {
                    startTime = StringUtils.substringBefore(startTime, " ");
                }
                startTime = startTime + " " + resultList.get(0)
                        .getScheduleDepartureTime();
                try {
                    Date d = dateTimeFormat.parse(startTime);
                    startTime = timestampFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                // Without a departure status, the start uses the date part of nextDayValue and the
                // first row's scheduled arrival time, even though the variable is named for
                // departure.
                String scheduleDepartTime = resultList.get(0).getScheduleArrivalTime();
                startTime = resultList.get(0).getNextDayValue().split(" ")[0] + " " + scheduleDepartTime;
                try {
                    Date d = dateTimeFormat.parse(startTime);
                    startTime = timestampFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // getDurationFormat orders the two times itself.
            String info = "Total scheduled duration: " + getDurationFormat(endTime, startTime);
            infoHolder.tv_duration_time.setText(info);
        }
    }

    /**
     * Both arguments must already be in timestampFormat form. The difference is formatted as days,
     * hours and minutes, and leading zero units are dropped. For example, 0 days, 0 hours and 45
     * minutes returns "45 minutes", and 1 day, 2 hours and 5 minutes returns "1 day, 2 hours, 5
     * minutes".
     */
    public String getDurationFormat(String time1, String time2) {
        Timestamp actualTime2 = Timestamp.valueOf(time2);
        Timestamp actualTime1 = Timestamp.valueOf(time1);
        String result = "";
        // Passing the earlier time first keeps the period positive whichever order the arguments
        // arrive in.
        if (actualTime2.getTime() > actualTime1.getTime()) {
            result = DurationFormatUtils.formatPeriod(actualTime1.getTime(), actualTime2.getTime(),
                "d' days,'H' hours,'m' minutes'");
        } else {
            result = DurationFormatUtils.formatPeriod(actualTime2.getTime(), actualTime1.getTime(),
                "d' days,'H' hours,'m' minutes'");
        }
        // Splitting on "," gives exactly three parts, because the pattern has two literal commas
        // and the numbers themselves never contain one.
        String[] list = result.split(",");
        // Only a zero day count starts with '0', because formatPeriod writes numbers without
        // leading zeros. The hours part is dropped only when the days part is dropped too.
        if (result.charAt(0) == '0') {
            if (list[1].charAt(0) == '0') {
                singularFormat(list);
                return list[2];
            }
            singularFormat(list);
            return list[1] + ", " + list[2];
        }
        singularFormat(list);
        return list[0] + ", " + list[1] + ", " + list[2];
    }

    /**
     * Rewrites the array in place. Each part's number is the text before its first space, and a
     * value of 0 or 1 switches the unit to singular, so equal times give "0 minute".
     */
    private void singularFormat(String[] list) {
        String[] day = list[0].split(" ");
        String[] hours = list[1].split(" ");
        String[] minute = list[2].split(" ");
        if (Integer.valueOf(day[0]) <= 1) {
            list[0] = list[0].replace("days", "day");
        }
        if (Integer.valueOf(hours[0]) <= 1) {
            list[1] = list[1].replace("hours", "hour");
        }
        if (Integer.valueOf(minute[0]) <= 1) {
            list[2] = list[2].replace("minutes", "minute");
        }
    }

    /**
     * The time and an empty string fill the two placeholders of the arrival_time or depart_time
     * string resource, and the result is rendered as HTML.
     */
    private Spanned getTimeString(boolean isArrival, String time) {
        String result = "--";
        if (isArrival) {
            result = context.getResources().getString(R.string.arrival_time, time, "");
            return Html.fromHtml(result);
        } else {
            result = context.getResources().getString(R.string.depart_time, time, "");
            return Html.fromHtml(result);
        }
    }

    /**
     * Greys the row and its boarding and get-off borders, and puts "--" in all four time labels.
     * The caller may then overwrite some of those labels.
     */
    private void stopCancel(ViewHolder viewHolder) {
        viewHolder.mLlBusStatusLine.setBackgroundColor(context.getResources().getColor(R.color.grey_fifth));
        viewHolder.mLlBoarding.setBackground(context.getResources().getDrawable(R.drawable.border_grey));
        viewHolder.mLlGetOff.setBackground(context.getResources().getDrawable(R.drawable.border_grey));
        viewHolder.mTvScheduledArrivalTime.setText("--");
        viewHolder.mTvScheduledDepartTime.setText("--");
        viewHolder.mTvStatusDepartTime.setText("--");
        viewHolder.mTvStatusArrivalTime.setText("--");
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public boolean isSBD() {
        return mIsSBD;
    }

    public void setSBD(boolean SBD) {
        mIsSBD = SBD;
    }

    public void setScheduleId(int scheduleId) {
        this.mScheduleId = scheduleId;
    }

    public void setCombinationNumber(int combinationNumber) {
        this.combinationNumber = combinationNumber;
    }

    /**
     * The summary holder finds its single label directly, without ButterKnife.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_duration_time;


        public InfoViewHolder(View view) {
            super(view);
            tv_duration_time = view.findViewById(R.id.tv_duration_time);
        }
    }

    /**
     * Its fields are filled by BusStatusDetailsAdapter$ViewHolder_ViewBinding, so every id listed
     * here must exist in item_bus_status.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_bus_stop_city)
        TextView mTvBusStopCity;
        @BindView(R.id.tv_bus_stop_name)
        TextView mTvBusStopName;
        @BindView(R.id.tv_scheduled_arrival_time)
        TextView mTvScheduledArrivalTime;
        @BindView(R.id.tv_scheduled_depart_time)
        TextView mTvScheduledDepartTime;
        @BindView(R.id.tv_status_arrival_time)
        TextView mTvStatusArrivalTime;
        @BindView(R.id.tv_status_depart_time)
        TextView mTvStatusDepartTime;
        @BindView(R.id.tv_bus_date)
        TextView mTvBusDate;
        @BindView(R.id.tvThemeDot)
        TextView mTvThemeDot;
        @BindView(R.id.tvGreyDot)
        TextView mTvGreyDot;
        @BindView(R.id.tv_grey_line)
        TextView mTvGreyLine;
        @BindView(R.id.tv_theme_line)
        TextView mTvThemeLine;
        @BindView(R.id.fl_theme_line)
        FrameLayout mFlThemeLine;
        @BindView(R.id.ll_bus_status_line)
        LinearLayout mLlBusStatusLine;
        @BindView(R.id.ll_tip)
        LinearLayout mLlTip;
        @BindView(R.id.iv_departure_passenger)
        ImageView mIvDeparturePassenger;
        @BindView(R.id.iv_arrival_passenger)
        ImageView mIvArrivalPassenger;
        @BindView(R.id.ll_bus_status_check_in)
        LinearLayout mLlBusStatusCheckIn;
        @BindView(R.id.ll_scan_and_check)
        LinearLayout ll_scan_and_check;
        @BindView(R.id.ll_time_line)
        LinearLayout mLlTimeLine;

        @BindView(R.id.ll_boarding)
        LinearLayout mLlBoarding;
        @BindView(R.id.ll_get_off)
        LinearLayout mLlGetOff;
        @BindView(R.id.tv_pickup_passenger)
        TextView mTvPickupPassenger;
        @BindView(R.id.tv_dropoff_passenger)
        TextView mTvDropoffPassenger;
        @BindView(R.id.tv_checkin_passenger)
        TextView mTvCheckinPassenger;
        @BindView(R.id.tv_unchecked_passenger)
        TextView mTvUncheckedPassenger;
        @BindView(R.id.tv_scan_code)
        TextView tv_scan_code;
        @BindView(R.id.tv_cash_ticket)
        TextView tv_cash_ticket;
        @BindView(R.id.tv_driver_info)
        TextView tv_driver_info;
        @BindView(R.id.ll_checkin_checked)
        LinearLayout mLlCheckinChecked;
        @BindView(R.id.ll_checkin_unchecked)
        LinearLayout mLlCheckinUnchecked;

        public ViewHolder(View view) {
            super(view);
            // bind fills every @BindView field at construction, so all of them can be used as soon
            // as onBindViewHolder receives the holder.
            ButterKnife.bind(this, view);
        }
    }
}
