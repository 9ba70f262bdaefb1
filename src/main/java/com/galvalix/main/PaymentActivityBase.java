/*
 * Collects credit card and billing details for a payment screen, checks them and copies them into
 * the shared CreditCard and PaymentInfo singletons. onCreate inflates the layout a subclass chose
 * through setLayout, then findView wires the text fields, the country and state pickers, the
 * expiration date picker, the card type segments and the terms switch. The pickers and listeners
 * keep their choices in fields (checkItem, checkStateItem, expirationDate, agree) that
 * setCreditCardInfo reads later. setCreditCardInfo checks the fields in a fixed order and stops at
 * the first gap with a toast and false; on success it sets the payment type and attaches the card
 * to PaymentInfo.
 */
package com.galvalix.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.entry.CreditCard;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.widget.SwitchButton;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.tools.AppTools;
import com.universal.common.widget.CustomerExpirationDatePickerDialog;
import com.universal.common.widget.MySegmentedGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PaymentActivityBase extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private int layout = 0;
	protected CreditCard creditCard;
	Map<Integer, String> tagMaps;
	TextView expirationTextView;
	/**
	 * Maps a country's full name to its short code; setCreditCardInfo uses it to turn the name
	 * shown on screen into the code stored in the billing address.
	 */
	private Map<String, String> countryKeyValuesM = new HashMap<String, String>();

    /**
     * Reverse of countryKeyValuesM: short code to full name, filled from the same pairs.
     */
    protected Map<String, String> shortCountryToCountry = new HashMap<String, String>();

	private Boolean agree = false;
	protected String expirationDate;// year-month, month not zero-padded
	
	/**
	 * Parses expirationDate; the pattern accepts a single-digit month, so the unpadded form stored
	 * in expirationDate still parses.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);
	/**
	 * Holds the date the expiration picker opens at; showDatePick refreshes it from expirationDate
	 * before each display.
	 */
	private Calendar dateCalendar = Calendar.getInstance(Locale.US);
	protected TextView book3_country_value;

	TextView book3_state_value;

	/**
	 * Index pre-checked in the country dialog; it indexes countryA, so it follows that array's
	 * order.
	 */
	private int checkItem = 227;

	private int checkStateItem = 0;

	private String[] countryA;

	private String[] stateA;

	EditText holderE;

	EditText cardNumberE;

	EditText cVVE;

	EditText streetE;

	EditText cityE;

    EditText orE;

	EditText zipcodeE;
	private int cardNumberLength;

	protected MySegmentedGroup segmentText;
	
	private View.OnClickListener countryListener = new View.OnClickListener() {
		public void onClick(View v) {
			String strArray = getResources().getString(R.string.country);

			createListDialog(PaymentActivityBase.this, strArray, countryA);
		}
	};

	private View.OnClickListener stateListener = new View.OnClickListener() {
		public void onClick(View v) {
			createStateListDialog(PaymentActivityBase.this, "State", stateA);
		}
	};

    private DatePickerDialog.OnDateSetListener expirationDateListener;

    /**
     * The layout field must already be set through setLayout, because setContentView reads it here
     * before findView looks up any view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(layout);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it is shifted by one and left unpadded; in March this
        // yields a month part of "3", matching what the date listener stores.
        expirationDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);

		findView();


	}

	public void setLayout(int layout){
		this.layout = layout;
	}

	private void findView() {
        // Maps each label view id to its label text for AppTools.setHtmlRedAsteriskTextView.
        tagMaps = new HashMap<Integer, String>();
        tagMaps.put(R.id.book3_holder_tag, "Holder Name");
        tagMaps.put(R.id.book3_type_tag, "Type");
        tagMaps.put(R.id.book3_card_number_tag, "Card Number");
        tagMaps.put(R.id.book3_expiration_tag, "Expiration");
        tagMaps.put(R.id.book3_cvv_tag, "CVV");
        tagMaps.put(R.id.book3_street_tag,"Street" );
        tagMaps.put(R.id.book3_city_tag, "City");
        tagMaps.put(R.id.book3_zip_code_tag, "Zipcode");
        tagMaps.put(R.id.book3_country_tag, "Country");
        AppTools.setHtmlRedAsteriskTextView(this, tagMaps);

        segmentText = (MySegmentedGroup) findViewById(R.id.booking_step3_segment_text);
		segmentText.setOnCheckedChangeListener(this);

        // monthOfYear is zero-based, so a picked March (2) is stored as "-3"; the calendar is
        // updated too so the next picker opens at the same date.
        expirationDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateCalendar.set(Calendar.YEAR, year);
                dateCalendar.set(Calendar.MONTH, monthOfYear);
                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateExpirationDate(year + "-" + (monthOfYear + 1));
            }
        };

        expirationTextView = (TextView) findViewById(R.id.book3_expiration_value);
        expirationTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showDatePick();

            }
        });

		String countryT = "af#Afghanistan#ax#Aland"
				+ " Islands#al#Albania#dz#Algeria#as#American Samoa#ad#Andorra#ao#Angola#ai#Anguilla"
				+ "#aq#Antarctica#ag#Antigua and Barbuda#ar#Argentina#am#Armenia#aw#Aruba#au#Australia#at#Austria"
				+ "#az#Azerbaijan#bs#Bahamas#bh#Bahrain#"
				+ "bd#Bangladesh#bb#Barbados#by#Belarus#be#Belgium#bz#Belize#bj#Benin#bm#Bermuda#bt#Bhutan#bo#Bolivia"
				+ "#ba#Bosnia and Herzegovina#bw#Botswana#bv#Bouvet Island#br#Brazil#io#British Indian Ocean Territory"
				+ "#bn#Brunei Darussalam#bg#Bulgaria#bf#Burkina Faso#bi#Burundi#kh#Cambodia#cm#Cameroon#ca#Canada#cv#Cape Verde"
				+ "#ky#Cayman Islands#cf#Central African Republic#td#Chad#cl#Chile#cn#China#cx#Christmas Island#cc#Cocos (Keeling) Islands"
				+ "#co#Colombia#km#Comoros#cg#Congo#cd#Congo, The Democratic Republic of the"
				+ "#ck#Cook Islands#cr#Costa Rica#ci#Cote D'Ivoire#hr#Croatia#cu#Cuba#cy#Cyprus#cz#Czech Republic#dk#Denmark#dj#Djibouti"
				+ "#dm#Dominica#do#Dominican Republic#ec#Ecuador#eg#Egypt#sv#El Salvador#gq#Equatorial Guinea#er#Eritrea#ee#Estonia"
				+ "#et#Ethiopia#fk#Falkland Islands (Malvinas)#fo#Faroe Islands#fj#Fiji#fi#Finland#fr#France#fx#France, Metropolitan"
				+ "#gf#French Guiana#pf#French Polynesia#tf#French Southern Territories#ga#Gabon#gm#Gambia#ge#Georgia"
				+ "#de#Germany#gh#Ghana#gi#Gibraltar#gr#Greece#gl#Greenland#gd#Grenada#gp#Guadeloupe#gu#Guam"
				+ "#gt#Guatemala#gn#Guinea#gw#Guinea-Bissau#gy#Guyana#ht#Haiti#hm#Heard Island and McDonald Islands"
				+ "#va#Holy See (Vatican City State)#hn#Honduras#hk#Hong Kong"
				+ "#hu#Hungary#is#Iceland#in#India#id#Indonesia#ir#Iran, Islamic Republic of#iq#Iraq#ie#Ireland#il#Israel"
				+ "#it#Italy#jm#Jamaica#jp#Japan#jo#Jordan#kz#Kazakhstan#ke#Kenya#ki#Kiribati#kp#Korea, Democratic People's Republic of#kr#Korea, Republic of"
				+ "#kw#Kuwait#kg#Kyrgyzstan#la#Lao People's Democratic Republic#lv#Latvia#lb#Lebanon#ls#Lesotho#lr#Liberia"
				+ "#ly#Libyan Arab Jamahiriya#li#Liechtenstein#lt#Lithuania#lu#Luxembourg#mo#Macao"
				+ "#mk#Macedonia, the Former Yugoslav Republic of#mg#Madagascar#mw#Malawi#my#Malaysia#mv#Maldives#ml#Mali#mt#Malta"
				+ "#mh#Marshall Islands#mq#Martinique#mr#Mauritania#mu#Mauritius#yt#Mayotte#mx#Mexico"
				+ "#fm#Micronesia, Federated States of#md#Moldova, Republic of#mc#Monaco#mn#Mongolia#ms#Montserrat"
				+ "#ma#Morocco#mz#Mozambique#mm#Myanmar#na#Namibia#nr#Nauru#np#Nepal#nl#Netherlands#an#Netherlands Antilles"
				+ "#nc#New Caledonia#nz#New Zealand#ni#Nicaragua"
				+ "#ne#Niger#ng#Nigeria#nu#Niue#nf#Norfolk Island#mp#Northern Mariana Islands"
				+ "#no#Norway#om#Oman#pk#Pakistan#pw#Palau#ps#Palestinian Territory, Occupied#pa#Panama#pg#Papua New Guinea#py#Paraguay"
				+ "#pe#Peru#ph#Philippines#pn#Pitcairn#pl#Poland#pt#Portugal#pr#Puerto Rico"
				+ "#qa#Qatar#re#Reunion#ro#Romania#ru#Russian Federation#rw#Rwanda#sh#Saint Helena#kn#Saint Kitts and Nevis"
				+ "#lc#Saint Lucia#pm#Saint Pierre and Miquelon#vc#Saint Vincent and the Grenadines"
				+ "#ws#Samoa#sm#San Marino#st#Sao Tome and Principe#sa#Saudi Arabia#sn#Senegal#cs#Serbia and Montenegro#sc#Seychelles"
				+ "#sl#Sierra Leone#sg#Singapore#sk#Slovakia#si#Slovenia#sb#Solomon Islands#so#Somalia#za#South Africa#gs#South Georgia and the South Sandwich Islands"
				+ "#es#Spain#lk#Sri Lanka#sd#Sudan#sr#Suriname#sj#Svalbard and Jan Mayen#sz#Swaziland"
				+ "#se#Sweden#ch#Switzerland#sy#Syrian Arab Republic#tw#Taiwan, Province of China#tj#Tajikistan"
				+ "#tz#Tanzania, United Republic of#th#Thailand#tl#Timor-Leste#tg#Togo#tk#Tokelau#to#Tonga#tt#Trinidad and Tobago"
				+ "#tn#Tunisia#tr#Turkey#tm#Turkmenistan#tc#Turks and Caicos Islands#tv#Tuvalu#ug#Uganda"
				+ "#ua#Ukraine#ae#United Arab Emirates#gb#United Kingdom#us#United States#um#United States Minor Outlying Islands"
				+ "#uy#Uruguay#uz#Uzbekistan#vu#Vanuatu#ve#Venezuela#vn#Vietnam#vg#Virgin Islands, British"
				+ "#vi#Virgin Islands, U.S.#wf#Wallis and Futuna#eh#Western Sahara#ye#Yemen"
				+ "#zm#Zambia#zw#Zimbabwe";

		// The string alternates code and name, so tokens are read in pairs; for example
		// "af#Afghanistan#ax#Aland Islands" splits into 4 tokens, len is 3 and the loop runs for i
		// = 0 and i = 2. An odd trailing token would be skipped.
		String arrayT[] = countryT.split("#");
		int len = arrayT.length -1;
		for (int i = 0; i < len; i+=2) {
			countryKeyValuesM.put(arrayT[i+1], arrayT[i]);
            shortCountryToCountry.put(arrayT[i], arrayT[i+1]);
		}

		// The list comes from HashMap keys, so its order follows hash iteration order and is not
		// alphabetical.
		countryA = countryKeyValuesM.keySet().toArray(new String[]{});

		book3_country_value = (TextView) findViewById(R.id.book3_country_value);
		book3_country_value.setOnClickListener(countryListener);

		stateA = getResources().getStringArray(R.array.state);

		book3_state_value = (TextView) findViewById(R.id.book3_state_value);
		book3_state_value.setOnClickListener(stateListener);

		holderE = (EditText) findViewById(R.id.book3_holder_value);
		cardNumberE = (EditText) findViewById(R.id.book3_card_number_value);
		cVVE = (EditText) findViewById(R.id.book3_cvv_value);
		streetE = (EditText) findViewById(R.id.book3_street_value);
		cityE = (EditText) findViewById(R.id.book3_city_value);
		orE=(EditText)findViewById(R.id.book3_or_value);
		zipcodeE = (EditText)findViewById(R.id.book3_zip_code_value);

		// Sets a default type so that a card type exists even if the user never touches the card
		// type segments.
		CreditCard.getInstance().setCardType("1");
		SwitchButton button = (SwitchButton) findViewById(R.id.slide_agree);

		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				agree = isChecked;

			}
		});

		// setCreditCardInfo checks the CVV under the same condition, so a hidden row is never
		// required.
		if (!BookInfo.getInstance().isNeedXCardCode()) {
			findViewById(R.id.book3_cvv_row).setVisibility(View.GONE);
		}


		TextView bookFeeTV = (TextView) findViewById(R.id.book_fee);
		// If formatting the total fails, the error is only printed and the fee view keeps its
		// layout text.
		try{
			bookFeeTV.setText(String.format(getString(R.string.total_price), PaymentInfo.getInstance().getTotal_charge()));
		}catch (Exception e){
			e.printStackTrace();
		}

		TextView termsAndCondition = (TextView) findViewById(R.id.showTermsAndConditions);

		termsAndCondition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTermsAndConditions();
			}
		});

	}

	/**
	 * The chosen index is stored in checkStateItem so the dialog opens with the last choice
	 * checked; Cancel leaves both the text and the index unchanged.
	 */
	public void createStateListDialog(Context context, String title, final String[] stringsArray) {
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(stringsArray, checkStateItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						book3_state_value.setText(stringsArray[which]);
						checkStateItem = which;
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
	}

	/**
	 * Writes the chosen full name into the country view; setCreditCardInfo later maps that name
	 * back to its code through countryKeyValuesM.
	 */
	public void createListDialog(Context context, String title, final String[] stringsArray) {
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(stringsArray, checkItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						book3_country_value.setText(stringsArray[which]);
						checkItem = which;
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
	}



	/**
	 * Keeps the unpadded "year-month" form for later parsing and shows the DateProcessor
	 * formatting of it.
	 */
	private void updateExpirationDate(String date) {
        expirationDate = date ;
        expirationTextView.setText(DateProcessor.formatDateButtomup(date));

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only events from segmentText are handled, and an id outside the three card buttons
		// leaves the current type unchanged.
		CreditCard cc = CreditCard.getInstance();
		if (group == segmentText) {
			if (checkedId == R.id.book3_master) {
				cc.setCardType("1");
			} else if (checkedId == R.id.book3_visa) {
				cc.setCardType("2");
			} else if (checkedId == R.id.book3_AmEx) {
				cc.setCardType("3");
			}
		}
	}

	public void showDatePick() {

        // Parsing the last stored value makes the picker open at the month chosen before; if
        // parsing fails, dateCalendar keeps whatever date it last held.
        try {
            Date date = sdf.parse(expirationDate);
            dateCalendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        new CustomerExpirationDatePickerDialog(this, expirationDateListener, dateCalendar.get(Calendar.YEAR),
                dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DATE)).show();
	}

	/**
	 * Fields that pass are written into the CreditCard singleton as each check runs, so a later
	 * failure leaves earlier values already set. PaymentInfo receives the card and payment type
	 * "2" only after every check passes.
	 */
	public boolean setCreditCardInfo() {
		CreditCard cc = CreditCard.getInstance();
		PaymentInfo pi = PaymentInfo.getInstance();
		// Master ("1") and Visa ("2") numbers have 16 digits, AmEx has 15
		cardNumberLength = ("1".equals(cc.getCardType())|| "2".equals(cc.getCardType()) )? 16:15;

		if(tools.isEmpty(holderE.getText())){
			creatNewDialog("Holder Name");
			return false;
		}else {
			cc.setHolderName(holderE.getText().toString());
		}

		// Only the length is checked: for example, an AmEx (type "3") number passes with exactly
		// 15 characters, and a 16-character one is rejected.
		if(tools.isEmpty(cardNumberE.getText()) || cardNumberE.getText().toString().length()!=cardNumberLength ){
			creatNewDialog(" Valid Card Number");
			return false;
		}else{
			cc.setCardNumber(cardNumberE.getText().toString());
		}

		// The check reads the displayed text, but the stored year and month come from
		// expirationDate.
		if( tools.isEmpty(expirationTextView.getText().toString())){
			AppTools.showCenterToast(this,"Expiration Date is invalid !", Toast.LENGTH_LONG);
			return false;
		}else{
            Date d = null;
            try {
                d = sdf.parse(expirationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(d);

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
            String newMonth;
            // Pads the month to two digits: month 3 becomes "03", while 11 stays "11".
            if (month < 10) {
                newMonth = "0" + month;
            }
            else{
                newMonth = month + "";
            }

			cc.setExpireYear(String.valueOf(year));
			cc.setExpireMonth(newMonth.trim());
		}

		if(BookInfo.getInstance().isNeedXCardCode()){
			// A CVV passes only with exactly 3 or 4 characters.
			if(tools.isEmpty(cVVE.getText()) || (cVVE.getText().toString().length()!=3 &&
				cVVE.getText().toString().length()!=4)){
				creatNewDialog("Valid CVV Number");
				return false;
			}else{
				cc.setX_card_code(cVVE.getText().toString());
			}			
		}

		if(tools.isEmpty(streetE.getText())){
			creatNewDialog("Street Name");
			return false;
		}else{
			cc.getBillingAddress().setStreet(streetE.getText().toString());
		}

		if(tools.isEmpty(cityE.getText())){
			creatNewDialog("City Name");
			return false;
		}else {
			cc.getBillingAddress().setCity(cityE.getText().toString());
		}
		if(tools.isEmpty(zipcodeE.getText())){
			creatNewDialog("Zipcode");
			return false;
		}else{
			cc.getBillingAddress().setZipcode(zipcodeE.getText().toString());
		}

		// The terms switch is checked last, so its toast appears only after all the text fields
		// pass.
		if(!agree){
			AppTools.showCenterToast(this,"You must read and agree to the terms and conditions!", Toast.LENGTH_SHORT);
			return false;
		}else{
            // The optional field is copied only when it is filled in; state and country are taken
            // as displayed, without any check.
            if(!tools.isEmpty(orE.getText())){
                cc.getBillingAddress().setOtherState(orE.getText().toString());
            }
            cc.getBillingAddress().setState(book3_state_value.getText().toString());
			// The displayed name is turned back into its short code; if the text is not one of the
			// names in the map, the country is set to null.
			cc.getBillingAddress().setCountry(countryKeyValuesM.get(book3_country_value.getText().toString()));
			pi.setCredit_card(cc);
			pi.setPayment_type("2");
		}
		return true;
	}

	/**
	 * Builds a toast such as "Please enter City Name !" from the missing field's label.
	 */
	public void creatNewDialog(String title){
		AppTools.showCenterToast(this,"Please enter "+ title  + " !", Toast.LENGTH_SHORT);
	}

	public void showTermsAndConditions() {
		new AlertDialog.Builder(this)
				.setTitle("terms & conditions")
				.setMessage(R.string.agreement)
				.setPositiveButton("OK", null)
				.show();

	}

	/**
	 * Reports the terms switch state, which only the switch listener and setAgree change.
	 */
	public Boolean getAgree() {
		return agree;
	}

	public void setAgree(Boolean agree) {
		this.agree = agree;
	}
}
