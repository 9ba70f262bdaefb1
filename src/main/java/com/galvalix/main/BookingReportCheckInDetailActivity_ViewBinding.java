/*
 * Connects the fields of BookingReportCheckInDetailActivity to views in its layout and clears them
 * again. The one-argument constructor uses the activity window's decor view as the search root and
 * delegates to the two-argument one. That constructor looks up every view id under the root and
 * assigns each view to the matching field on the activity. unbind later sets each of those fields
 * back to null. Calls must come in order: bind once, then unbind once, because a second unbind
 * throws.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookingReportCheckInDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is held until unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  private BookingReportCheckInDetailActivity target;

  public BookingReportCheckInDetailActivity_ViewBinding(
      BookingReportCheckInDetailActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  public BookingReportCheckInDetailActivity_ViewBinding(BookingReportCheckInDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class; a missing id
    // or a view of another type throws, and the quoted field text names the field in that error
    // message.
    target.mRvCheckinDetail = Utils.findRequiredViewAsType(source, R.id.rv_checkin_detail, "field 'mRvCheckinDetail'", RecyclerView.class);
    target.mTvPassengerCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_passenger_checkIn, "field 'mTvPassengerCheckIn'", TextView.class);
    target.mTvPassengerUndoCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_passenger_undo_checkIn, "field 'mTvPassengerUndoCheckIn'", TextView.class);
    target.mLlCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'mLlCheck'", LinearLayout.class);
    target.mActivityBookingReportCheckInDetail = Utils.findRequiredViewAsType(source, R.id.activity_booking_report_check_in_detail, "field 'mActivityBookingReportCheckInDetail'", LinearLayout.class);
    target.mLlCheckinUnchecked = Utils.findRequiredViewAsType(source, R.id.ll_checkin_unchecked, "field 'mLlCheckinUnchecked'", RelativeLayout.class);
    target.mLlCheckinTotal = Utils.findRequiredViewAsType(source, R.id.ll_checkin_total, "field 'mLlCheckinTotal'", RelativeLayout.class);
    target.mTvCheckinUnchecked = Utils.findRequiredViewAsType(source, R.id.tv_checkin_unchecked, "field 'mTvCheckinUnchecked'", TextView.class);
    target.mTvCheckinChecked = Utils.findRequiredViewAsType(source, R.id.tv_checkin_checked, "field 'mTvCheckinChecked'", TextView.class);
    target.mLlCheckinChecked = Utils.findRequiredViewAsType(source, R.id.ll_checkin_checked, "field 'mLlCheckinChecked'", RelativeLayout.class);
    // The three divider fields are bound as plain View with no type cast, so a view of any type
    // with these ids is accepted.
    target.mLoginViewDividerTotal = Utils.findRequiredView(source, R.id.login_view_divider_total, "field 'mLoginViewDividerTotal'");
    target.mLoginViewDividerUnchecked = Utils.findRequiredView(source, R.id.login_view_divider_unchecked, "field 'mLoginViewDividerUnchecked'");
    target.mLoginViewDividerChecked = Utils.findRequiredView(source, R.id.login_view_divider_checked, "field 'mLoginViewDividerChecked'");
    // The safety filter rows pair an icon with its enclosing LinearLayout, in the order safe,
    // likely safe, likely unsafe, unsafe.
    target.mIvItemSafeCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_item_safe_checkbox, "field 'mIvItemSafeCheckbox'", ImageView.class);
    target.mLlItemSafeCheckbox = Utils.findRequiredViewAsType(source, R.id.ll_item_safe_checkbox, "field 'mLlItemSafeCheckbox'", LinearLayout.class);
    target.mIvItemLikelySafeCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_item_likely_safe_checkbox, "field 'mIvItemLikelySafeCheckbox'", ImageView.class);
    target.mLlItemLikelySafeCheckbox = Utils.findRequiredViewAsType(source, R.id.ll_item_likely_safe_checkbox, "field 'mLlItemLikelySafeCheckbox'", LinearLayout.class);
    target.mIvItemLikelyUnsafeCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_item_likely_unsafe_checkbox, "field 'mIvItemLikelyUnsafeCheckbox'", ImageView.class);
    // This field is bound to the view whose id is textView9.
    target.mTvChooseBySafety = Utils.findRequiredViewAsType(source, R.id.textView9, "field 'mTvChooseBySafety'", TextView.class);
    target.mLlItemLikelyUnsafeCheckbox = Utils.findRequiredViewAsType(source, R.id.ll_item_likely_unsafe_checkbox, "field 'mLlItemLikelyUnsafeCheckbox'", LinearLayout.class);
    target.mIvItemUnsafeCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_item_unsafe_checkbox, "field 'mIvItemUnsafeCheckbox'", ImageView.class);
    target.mLlItemUnsafeCheckbox = Utils.findRequiredViewAsType(source, R.id.ll_item_unsafe_checkbox, "field 'mLlItemUnsafeCheckbox'", LinearLayout.class);
    // The four CheckBox fields follow the same four safety levels as the rows above.
    target.mItemSafeCheckbox = Utils.findRequiredViewAsType(source, R.id.item_safe_checkbox, "field 'mItemSafeCheckbox'", CheckBox.class);
    target.mItemLikelySafeCheckbox = Utils.findRequiredViewAsType(source, R.id.item_likely_safe_checkbox, "field 'mItemLikelySafeCheckbox'", CheckBox.class);
    target.mItemLikelyUnsafeCheckbox = Utils.findRequiredViewAsType(source, R.id.item_likely_unsafe_checkbox, "field 'mItemLikelyUnsafeCheckbox'", CheckBox.class);
    target.mItemUnsafeCheckbox = Utils.findRequiredViewAsType(source, R.id.item_unsafe_checkbox, "field 'mItemUnsafeCheckbox'", CheckBox.class);
    // Tip icons for the same four levels, followed by the layout that holds them.
    target.mIvTipSafe = Utils.findRequiredViewAsType(source, R.id.iv_tip_safe, "field 'mIvTipSafe'", ImageView.class);
    target.mIvTipLikelySafe = Utils.findRequiredViewAsType(source, R.id.iv_tip_likely_safe, "field 'mIvTipLikelySafe'", ImageView.class);
    target.mIvTipLikelyUnsafe = Utils.findRequiredViewAsType(source, R.id.iv_tip_likely_unsafe, "field 'mIvTipLikelyUnsafe'", ImageView.class);
    target.mIvTipUnsafe = Utils.findRequiredViewAsType(source, R.id.iv_tip_unsafe, "field 'mIvTipUnsafe'", ImageView.class);
    target.mLlTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'mLlTip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any view is released, so a
    // second call sees null and throws.
    BookingReportCheckInDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views found in the
    // constructor; this list mirrors the assignments there field for field.
    target.mRvCheckinDetail = null;
    target.mTvPassengerCheckIn = null;
    target.mTvPassengerUndoCheckIn = null;
    target.mLlCheck = null;
    target.mActivityBookingReportCheckInDetail = null;
    target.mLlCheckinUnchecked = null;
    target.mLlCheckinTotal = null;
    target.mTvCheckinUnchecked = null;
    target.mTvCheckinChecked = null;
    target.mLlCheckinChecked = null;
    target.mLoginViewDividerTotal = null;
    target.mLoginViewDividerUnchecked = null;
    target.mLoginViewDividerChecked = null;
    target.mIvItemSafeCheckbox = null;
    target.mLlItemSafeCheckbox = null;
    target.mIvItemLikelySafeCheckbox = null;
    target.mLlItemLikelySafeCheckbox = null;
    target.mIvItemLikelyUnsafeCheckbox = null;
    target.mTvChooseBySafety = null;
    target.mLlItemLikelyUnsafeCheckbox = null;
    target.mIvItemUnsafeCheckbox = null;
    target.mLlItemUnsafeCheckbox = null;
    target.mItemSafeCheckbox = null;
    target.mItemLikelySafeCheckbox = null;
    target.mItemLikelyUnsafeCheckbox = null;
    target.mItemUnsafeCheckbox = null;
    target.mIvTipSafe = null;
    target.mIvTipLikelySafe = null;
    target.mIvTipLikelyUnsafe = null;
    target.mIvTipUnsafe = null;
    target.mLlTip = null;
  }
}
