/*
 * Holds the state of one booking in progress as a lazily created, process-wide singleton: the
 * outbound and return schedules, passenger counts, dates, categories, the price check and payment
 * flags. Passenger counts are set as strings and parsed into int mirrors. initPassengers then
 * zeroes child counts for legs whose schedule has no child option, copies the counts into the
 * static per-leg maps, and fills each leg's Schedule with numbered BasicPassenger entries. destroy
 * drops the instance so the next getInstance starts from defaults, but it does not touch the
 * static goPassenger and returnPassenger maps.
 */
package com.galvalix.entry.book;

import com.galvalix.common.entry.BaseEntry;
import com.galvalix.common.entry.CheckPrice;
import com.galvalix.entry.Enum.PassengerType;
import com.galvalix.entry.Schedule;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BookInfo extends BaseEntry {
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object rather than a partly initialised one.
	 */
	private static volatile BookInfo instance = null;

	private String referral_source; // 广告字段

	public String getReferral_source() {
		return referral_source;
	}

	public void setReferral_source(String referral_source) {
		this.referral_source = referral_source;
	}

	public List<Schedule> getDepartList() {
		return departList;
	}

	public void setDepartList(List<Schedule> departList) {
		this.departList = departList;
	}

	public List<Schedule> getReturnList() {
		return returnList;
	}

	public void setReturnList(List<Schedule> returnList) {
		this.returnList = returnList;
	}

	/**
	 * The two coupon flags are stored independently; nothing in this class keeps them consistent
	 * with each other.
	 */
	private boolean coupon_applied;
	private boolean disable_coupon;

	public CheckPrice getCheckPrice() {
		return mCheckPrice;
	}

	public void setCheckPrice(CheckPrice mCheckPrice) {
		this.mCheckPrice = mCheckPrice;
	}

	public boolean isCoupon_applied() {
		return coupon_applied;
	}

	public void setCoupon_applied(boolean coupon_applied) {
		this.coupon_applied = coupon_applied;
	}

	public boolean isDisable_coupon() {
		return disable_coupon;
	}

	public void setDisable_coupon(boolean disable_coupon) {
		this.disable_coupon = disable_coupon;
	}

	/**
	 * The same field is reached through getCheckPrice and setCheckPrice, so writes made by either
	 * route are seen by the other.
	 */
	public CheckPrice mCheckPrice;

	private boolean needXCardCode = true;
	private String hotelCategory; // 选择酒店房型时候得到那个

	public String getHotelCategory() {
		return hotelCategory;
	}

	public void setHotelCategory(String hotelCategory) {
		this.hotelCategory = hotelCategory;
	}

	private String departureCategory; // 出发category
	private String returnCategory; // 返回category

	public void setDepartureCategory(String departureCategory) {
		this.departureCategory = departureCategory;
	}

	public void setReturnCategory(String returnCategory) {
		this.returnCategory = returnCategory;
	}

	public String getDepartureCategory() {
		return departureCategory;
	}

	public String getReturnCategory() {
		return returnCategory;
	}

	private Schedule returnSchedules;
	private Schedule goSchedules;
	/**
	 * The count strings start at "0" and the int mirrors start at 0, so both getter families agree
	 * before any setter runs.
	 */
	private String goAdultsNumber = "0";
	private String goChildrenNumber = "0";
	private String returnAdultsNumber = "0";
	private String returnChildrenNumber = "0";
	/**
	 * Each string setter writes these int mirrors. Their own int setters leave the string fields
	 * unchanged, so after such a call the two forms can differ.
	 */
	private int goChildrenNumberInt;
	private int goAdultsNumberInt;
	private int returnChildrenNumberInt;
	private int returnAdultsNumberInt;
	private String departureDate;
	private String returnDate;
	private String arrival;
	private String departure;
	private boolean reschedule;
	private boolean roundTrip;
	private boolean rescheduleSelected;
	private List<Schedule> departList;
	private List<Schedule> returnList;

	/**
	 * whether need auto complete return trip
	 */
	private boolean shouldAutoCompleteReturn = false;

	public boolean isShouldAutoCompleteReturn() {
		return shouldAutoCompleteReturn;
	}

	public void setShouldAutoCompleteReturn(boolean shouldAutoCompleteReturn) {
		this.shouldAutoCompleteReturn = shouldAutoCompleteReturn;
	}

	/**
	 * Static and shared by every instance. It maps the type names "adult" and "child" to counts
	 * held as decimal strings. initPassenger writes it, and destroy leaves it as it is.
	 */
	public static Map<String, String> goPassenger = new HashMap<String, String>(); // 用于存储总人数
	public static Map<String, String> returnPassenger = new HashMap<String, String>();

	public boolean isDepartSchedule() {
		return departSchedule;
	}

	public void setDepartSchedule(boolean departSchedule) {
		this.departSchedule = departSchedule;
	}

	public Schedule getNewSchedule() {
		return newSchedule;
	}

	public void setNewSchedule(Schedule newSchedule) {
		this.newSchedule = newSchedule;
	}

	// 判断是否是临时的，不是改期的时候，该变量
	private boolean departSchedule;
	private Schedule newSchedule; // 因要根据选择座位
	// 等做其他动作而不影响老的goSchedule值，新添加这个Schedule

	public static BookInfo getInstance() {
		if (instance == null) {
			synchronized (BookInfo.class) {
				if (instance == null) {
					instance = new BookInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * Clears the reference without locking. The next getInstance builds a new object with every
	 * instance field back at its default.
	 */
	public static void destroy() {
		instance = null;
	}

	private BookInfo() {
	}

	public Schedule getReturnSchedules() {
		return returnSchedules;
	}

	public void setReturnSchedules(Schedule returnSchedules) {
		this.returnSchedules = returnSchedules;
	}

	public Schedule getGoSchedules() {
		return goSchedules;
	}

	public void setGoSchedules(Schedule goSchedules) {
		this.goSchedules = goSchedules;
	}

	public String getGoAdultsNumber() {
		return goAdultsNumber;
	}

	public void setGoAdultsNumber(String goAdultsNumber) {
		this.goAdultsNumber = goAdultsNumber;
		// The string is stored before parsing. Null or non-numeric text throws
		// NumberFormatException after the string field has already changed, leaving the int mirror
		// at its old value. For example, "2" gives goAdultsNumberInt 2.
		this.goAdultsNumberInt = Integer.parseInt(goAdultsNumber);
	}

	public String getGoChildrenNumber() {
		return goChildrenNumber;
	}

	public void setGoChildrenNumber(String goChildrenNumber) {
		this.goChildrenNumber = goChildrenNumber;
		// Same order as the adult setter: the string is kept even when parsing throws.
		this.goChildrenNumberInt = Integer.parseInt(goChildrenNumber);

	}

	public String getReturnAdultsNumber() {
		return returnAdultsNumber;
	}

	public void setReturnAdultsNumber(String returnAdultsNumber) {
		this.returnAdultsNumber = returnAdultsNumber;
		this.returnAdultsNumberInt = Integer.parseInt(returnAdultsNumber);

	}

	public String getReturnChildrenNumber() {
		return returnChildrenNumber;
	}

	public void setReturnChildrenNumber(String returnChildrenNumber) {
		this.returnChildrenNumber = returnChildrenNumber;
		this.returnChildrenNumberInt = Integer.parseInt(returnChildrenNumber);

	}

	public int getGoAdultsNumberInt() {
		return goAdultsNumberInt;
	}

	public int getGoChildrenNumberInt() {
		return goChildrenNumberInt;
	}

	public int getReturnAdultsNumberInt() {
		return returnAdultsNumberInt;
	}

	public int getReturnChildrenNumberInt() {
		return returnChildrenNumberInt;
	}

	public void setGoAdultsNumberInt(int goAdultsNumberInt) {
		this.goAdultsNumberInt = goAdultsNumberInt;
	}

	public void setGoChildrenNumberInt(int goChildrenNumberInt) {
		this.goChildrenNumberInt = goChildrenNumberInt;
	}

	public void setReturnAdultsNumberInt(int returnAdultsNumberInt) {
		this.returnAdultsNumberInt = returnAdultsNumberInt;
	}

	public void setReturnChildrenNumberInt(int returnChildrenNumberInt) {
		this.returnChildrenNumberInt = returnChildrenNumberInt;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public String getArrival() {
		return arrival;
	}

	public void setArrival(String arrival) {
		this.arrival = arrival;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public boolean isNeedXCardCode() {
		return needXCardCode;
	}

	public void setNeedXCardCode(boolean needXCardCode) {
		this.needXCardCode = needXCardCode;
	}

	public boolean isReschedule() {
		return reschedule;
	}

	public void setReschedule(boolean reschedule) {
		this.reschedule = reschedule;
	}

	public boolean isRoundTrip() {
		return roundTrip;
	}

	public void setRoundTrip(boolean roundTrip) {
		this.roundTrip = roundTrip;
	}

	public boolean isRescheduleSelected() {
		return rescheduleSelected;
	}

	public void setRescheduleSelected(boolean rescheduleSelected) {
		this.rescheduleSelected = rescheduleSelected;
	}

	/**
	 * Expects the go schedule to be set, and the return schedule too when roundTrip is true. The
	 * null check below only skips the child reset, while the go schedule is still handed on to
	 * receive its passenger map. Example: a one-way trip with 2 adults, 1 child and hasChild false
	 * resets the child count to 0, so only 2 adult entries are built.
	 */
	public void initPassengers() {
		// 儿童对应等于0
		if (getGoSchedules() != null) {
			if (!getGoSchedules().isHasChild()) {
				setGoChildrenNumber("0");
			}
		}
		if (isRoundTrip()) {
			// The return schedule is dereferenced here without a null check, so it must be set
			// whenever roundTrip is true.
			if (!getReturnSchedules().isHasChild()) {
				setReturnChildrenNumber("0");
			}
		}

		// The child resets above must come first, because the int mirrors read here are only
		// updated by those string setters.
		setSchedulesPassengers(getGoSchedules(), getGoAdultsNumberInt(),
				getGoChildrenNumberInt());
		if (isRoundTrip()) {

			setSchedulesPassengers(getReturnSchedules(),
					getReturnAdultsNumberInt(), getReturnChildrenNumberInt());

		}
	}

	/*
	 * 将所有乘客放入该行程Schedule
	 */
	private void setSchedulesPassengers(Schedule schedule, int adultsNumber,
			int childrenNumber) {
		// Replaces the contents of the leg's shared static count map with these numbers before
		// the passenger map is built.
		initPassenger(schedule, adultsNumber, childrenNumber);
		// LinkedHashMap keeps insertion order: all adults first, then all children. With 2 adults
		// and 1 child the order is adult 1, adult 2, child 1. An entry whose generated key equals
		// an earlier one replaces it.
		Map<String, BasicPassenger> passengers = new LinkedHashMap<String, BasicPassenger>();
		for (int i = 0; i < adultsNumber; i++) {
			BasicPassenger mBasicPassenger = new BasicPassenger(
					PassengerType.adult, i + 1);
			passengers.put(mBasicPassenger.generateKey(), mBasicPassenger);
		}
		for (int i = 0; i < childrenNumber; i++) {
			BasicPassenger mBasicPassenger = new BasicPassenger(
					PassengerType.child, i + 1);
			passengers.put(mBasicPassenger.generateKey(), mBasicPassenger);
		}
		// Replaces whatever passenger map the schedule held before.
		schedule.setPassengers(passengers);
	}

	private void initPassenger(Schedule schedule, int adultsNumber, int childrenNumber) {
		// The return leg's call leaves the outbound counts as the outbound call set them.
		if (schedule == getGoSchedules()) {
			goPassenger.clear();
			// Counts are stored as decimal strings under the enum names.
			goPassenger.put(PassengerType.adult.toString(),
					"" + adultsNumber);
			goPassenger.put(PassengerType.child.toString(),
					"" + childrenNumber);
		}
		// On a round trip this runs on both calls, the outbound one included. The return call
		// comes last, so its counts stay. Example: go 2/1 and return 1/0 leave returnPassenger at
		// 2/1 after the first call and at 1/0 after the second. On a one-way trip returnPassenger
		// is left unchanged.
		if (isRoundTrip()) {
			returnPassenger.clear();
			returnPassenger.put(PassengerType.adult.toString(),
					"" + adultsNumber);
			returnPassenger.put(PassengerType.child.toString(),
					"" + childrenNumber);
		}
	}

	/**
	 * Plain payment and pricing values: the booleans start false and priceType starts null until
	 * set.
	 */
	private boolean isDynamic;
	private boolean isNotSupportPayPal;
	private boolean isNotSupporttPayPalProduct;
	private boolean isEnable_advanced_reschedule;
	private String priceType;
	public boolean isEnable_advanced_reschedule() {
		return isEnable_advanced_reschedule;
	}

	public void setEnable_advanced_reschedule(boolean isEnable_advanced_reschedule) {
		this.isEnable_advanced_reschedule = isEnable_advanced_reschedule;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	public boolean isNotSupportPayPal() {
		return isNotSupportPayPal;
	}

	public void setNotSupportPayPal(boolean isNotSupportPayPal) {
		this.isNotSupportPayPal = isNotSupportPayPal;
	}

	public boolean isNotSupporttPayPalProduct() {
		return isNotSupporttPayPalProduct;
	}

	public void setNotSupporttPayPalProduct(boolean isNotSupporttPayPalProduct) {
		this.isNotSupporttPayPalProduct = isNotSupporttPayPalProduct;
	}
	
	private boolean isBusHotelPackage;

	public boolean isBusHotelPackage() {
		return isBusHotelPackage;
	}

	public void setBusHotelPackage(boolean isBusHotelPackage) {
		this.isBusHotelPackage = isBusHotelPackage;
	}
	
	private String pageUrl;

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
