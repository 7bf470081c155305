/*
 * Builds the account page that edits gender, date of birth and home address, inflating its layout
 * into this view and wiring the Back, Next, Save, Close and sign-out controls to AccountActivity.
 * Entered values pass through two detail objects on the LoyalOneApp. crntuserDetails holds what is
 * typed while paging; Back, Next and the gender combo write to it. userDetails is filled from the
 * screen and from crntuserDetails just before AccountActivity.saveAccountInfo runs. Back, Next and
 * Save, and the Yes answer on Close, first pass validation(), which shows an alert and refuses on
 * the first failing check. Close compares the screen with userDetails through the bA1 flag and
 * reads the flags set elsewhere; it finishes at once when none is set and otherwise asks whether
 * to save.
 */
package xstream.android.loyalone.account;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.loyalone.customcomponents.LOComboBox;
import xstream.android.loyalone.customcomponents.LODatePicker;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.customcomponents.OnLoyalOneComboTextChangedListner;
import xstream.android.loyalone.utils.Validation;

public class AccountP1 extends Account {

    private Context mContext;
    LoyalOneApp loyalOneApp = null;
    private LinearLayout linearLayoutGender;
    private LOComboBox cbGender;
    private LODatePicker loyalOneDate;
    private EditText mFirstName;
    private EditText mMiddleName;
    private EditText mLastName;
    private EditText mEmailID;
    public boolean setDeliveryDate = false;
    /**
     * Display width in pixels, read in initVariables; alerts built here use it minus 30dp.
     */
    private int iAlertWidth;
    private EditText mHomeAddress;
    private LinearLayout linarLayoutDOB;

    /**
     * Field initializers run after super(context) returns, so getResources() is usable here. Index
     * 0 is the label stored as gender "1"; any other selection is stored as "0".
     */
    String[] Gender = getResources().getStringArray(R.array.GenderArray);
    private LoyalOneApp greenLoyaltyApp;
    private int mAlertWidth;

    public AccountP1(Context context) {
        super(context);
        View rootLayoutApp;

        mContext = context;
        this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        loyalOneApp = (LoyalOneApp) context.getApplicationContext();
        rootLayoutApp = View.inflate(context, R.layout.account_p1, null);
        try {
            this.addView(rootLayoutApp);

            Button btnBack = (Button) findViewById(R.id.btn_ap1_Back);
            Button btnNext = (Button) findViewById(R.id.btn_ap1_Next);
            Button btnClose = (Button) findViewById(R.id.btn_ap1_Close);
            Button btnSave = (Button) findViewById(R.id.btn_ap1_Save);
            // When the back label is not "Back" (ignoring case), all four buttons are widened in
            // layout pixels: 50 for Back and Save, 60 for Next and Close. Any exception while
            // adding the view or widening is only logged, so the rest of setup still runs.
            if (!btnBack.getText().toString().equalsIgnoreCase("Back")) {

                ViewGroup.LayoutParams params = btnBack.getLayoutParams();
                params.width = params.width + 50;
                btnBack.setLayoutParams(params);

                ViewGroup.LayoutParams params1 = btnNext.getLayoutParams();
                params1.width = params1.width + 60;
                btnNext.setLayoutParams(params1);

                ViewGroup.LayoutParams params2 = btnClose.getLayoutParams();
                params2.width = params2.width + 60;
                btnClose.setLayoutParams(params2);

                ViewGroup.LayoutParams params3 = btnSave.getLayoutParams();
                params3.width = params3.width + 50;
                btnSave.setLayoutParams(params3);
            }
        } catch (Exception e) {
            Log.e("AccountP1", "Exception:" + e.getMessage());
        }
        // Order matters: initVariables finds the address field that loadAccount fills.
        // createComboAndSetData creates the gender combo and date picker that the listeners and
        // validation read.
        initVariables();
        createComboAndSetData();
        setOnClickListeners();
        setFonts();
        loadAccount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key discards both the saved-form and in-progress details before the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loyalOneApp.userDetails.clearAllData();
            loyalOneApp.crntuserDetails.clearAllData();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Pre-fills the address from crntuserDetails, so a value typed on an earlier visit reappears
     * when the page is rebuilt.
     */
    private void loadAccount() {
        try {
            mHomeAddress.setText(loyalOneApp.crntuserDetails.mHomeAddress);

        } catch (Exception ex) {
            Log.e("AccountP1", "Exception:" + ex.getMessage());
        }
    }

    /**
     * Both alert widths take the full display width in pixels. This method also looks up the
     * address field that loadAccount and validation use.
     */
    private void initVariables() {
        WindowManager windowManager = AccountActivity.getInstance().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        iAlertWidth = display.getWidth();
        mAlertWidth = display.getWidth();

        // Initializing home address
        mHomeAddress = (EditText) findViewById(R.id.etxt_ap1_HomeAddress);
    }

    /**
     * Rebuilds the gender combo and date picker from scratch on each call. removeAllViews on both
     * containers keeps a repeated call from stacking duplicate widgets.
     */
    @Override
    public void createComboAndSetData() {
        String[] Gender = getResources().getStringArray(R.array.GenderArray);
        WindowManager windowManager = AccountActivity.getInstance().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int columnWidth = (width - 54) / 2;
        linearLayoutGender = (LinearLayout) findViewById(R.id.linearLayout_ap1_Gender);
        linearLayoutGender.removeAllViews();
        Resources resources = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                resources.getDisplayMetrics());
        float genderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                resources.getDisplayMetrics());
        // The combo receives 100dp minus 24dp, and 24dp, both in pixels. At density 2 that is 200
        // - 48 = 152 and 48.
        cbGender = new LOComboBox(mContext, Gender, (int) genderWidth - (int) px, (int) px);
        // Any stored gender other than "0" or "false" preselects Gender[0]: "1" picks Gender[0],
        // while "false" picks Gender[1]. mGender must be non-null here.
        cbGender
                .setTextCombo(loyalOneApp.crntuserDetails.mGender.compareTo("0") != 0
                        && loyalOneApp.crntuserDetails.mGender.compareTo("false") != 0 ? Gender[0]
                        : Gender[1]);
        linearLayoutGender.addView(cbGender);
        // The date picker spans the display width less 20dp and starts at crntuserDetails.mDOB.
        loyalOneDate = new LODatePicker(mContext, width - getPixelFromDIP(20), 24);
        float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                resources.getDisplayMetrics());
        linarLayoutDOB = (LinearLayout) findViewById(R.id.linearLayout_ap1_DateOfBirth);
        linarLayoutDOB.removeAllViews();
        loyalOneDate.setDate(loyalOneApp.crntuserDetails.mDOB);
        linarLayoutDOB.addView(loyalOneDate);
        // Each change is written straight into crntuserDetails, so the choice survives paging even
        // before Back or Next is pressed. Empty combo text leaves the stored value alone.
        cbGender.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner() {

            @Override
            public void onLoyalOneComboTextChanged(String sText) {
                String[] Gender = getResources().getStringArray(R.array.GenderArray);
                if (!cbGender.getTextCombo().isEmpty()) {
                    loyalOneApp.crntuserDetails.mGender =
                            cbGender.getTextCombo().compareTo(Gender[0]) == 0 ? "1" : "0";
                }

            }
        });
    }

    private void setOnClickListeners() {
        Button back = (Button) findViewById(R.id.btn_ap1_Back);
        Button next = (Button) findViewById(R.id.btn_ap1_Next);
        Button save = (Button) findViewById(R.id.btn_ap1_Save);
        Button close = (Button) findViewById(R.id.btn_ap1_Close);
        TextView signOut = (TextView) findViewById(R.id.tv_ap1_signOut);
        back.setOnClickListener(backClickListener);
        next.setOnClickListener(nextClickListener);
        save.setOnClickListener(saveClickListener);
        close.setOnClickListener(closeClickListener);
        signOut.setOnClickListener(signOutClickListener);

    }

    private void setFonts() {
        LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
        TextView lblSignOut;
        lblSignOut = (TextView) findViewById(R.id.tv_ap1_signOut);
        loyalOneUtils.setFont(mContext, lblSignOut);

        TextView tv10;
        tv10 = (TextView) findViewById(R.id.tv_ap1_Header);
        loyalOneUtils.setFont(mContext, tv10);

        TextView tv1;
        tv1 = (TextView) findViewById(R.id.tv_ap1_Gender);
        loyalOneUtils.setFont(mContext, tv1);

        TextView tv2;
        tv2 = (TextView) findViewById(R.id.tv_ap1_DateOfBirthHeading);
        loyalOneUtils.setFont(mContext, tv2);

        // Home address
        TextView tv3;
        tv3 = (TextView) findViewById(R.id.tv_ap1_HomeAddress);
        loyalOneUtils.setFont(mContext, tv3);




    }



    /**
     * Builds the record that Save sends. This page's three values come from the screen. Name and
     * email are copied from crntuserDetails only when bAinfo is set. City, zip code, country,
     * province, the phone numbers and mPrimary are copied only when bA2 is set.
     */
    private void UpdateAccountDetails() {
        // Takes the picker's date without its own check; validation() has already passed on both
        // paths that call this.
        loyalOneApp.userDetails.mDOB = loyalOneDate.getDateNotValidated();
        if (!cbGender.getTextCombo().isEmpty()) {
            loyalOneApp.userDetails.mGender =
                    cbGender.getTextCombo().compareTo(Gender[0]) == 0 ? "1" : "0";
        }


        loyalOneApp.userDetails.mHomeAddress = mHomeAddress.getText().toString();

        if (loyalOneApp.userDetails.bAinfo) {
            loyalOneApp.userDetails.mFirstName = loyalOneApp.crntuserDetails.mFirstName;
            loyalOneApp.userDetails.mMiddleName = loyalOneApp.crntuserDetails.mMiddleName;
            loyalOneApp.userDetails.mLastName = loyalOneApp.crntuserDetails.mLastName;
            loyalOneApp.userDetails.mEmailID = loyalOneApp.crntuserDetails.mEmailID;
        }
        if (loyalOneApp.userDetails.bA2) {

            loyalOneApp.userDetails.mCity = loyalOneApp.crntuserDetails.mCity;
            loyalOneApp.userDetails.mZipCode = loyalOneApp.crntuserDetails.mZipCode;
            loyalOneApp.userDetails.mCountry = loyalOneApp.crntuserDetails.mCountry;
            loyalOneApp.userDetails.mProvince = loyalOneApp.crntuserDetails.mProvince;
            loyalOneApp.userDetails.mHomePhoneNo = loyalOneApp.crntuserDetails.mHomePhoneNo;
            loyalOneApp.userDetails.mCellPhoneNo = loyalOneApp.crntuserDetails.mCellPhoneNo;
            loyalOneApp.userDetails.mWorkPhoneNo = loyalOneApp.crntuserDetails.mWorkPhoneNo;
            loyalOneApp.userDetails.mPrimary = loyalOneApp.crntuserDetails.mPrimary;
        }
    }

    // Saving current details to temporary user details
    private void updatecrntAccountDetails() {
        // Unlike UpdateAccountDetails, only this page's values are copied, and into
        // crntuserDetails; userDetails keeps its values until Save.
        loyalOneApp.crntuserDetails.mDOB = loyalOneDate.getDateNotValidated();
        if (!cbGender.getTextCombo().isEmpty()) {
            loyalOneApp.crntuserDetails.mGender =
                    cbGender.getTextCombo().compareTo(Gender[0]) == 0 ? "1" : "0";
        }

        loyalOneApp.crntuserDetails.mHomeAddress = mHomeAddress.getText().toString();

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // bA1 is refreshed against userDetails before crntuserDetails takes the screen values,
            // and only then does AccountActivity switch to the info page.
            if (validation()) {
                isDataModified1();
                updatecrntAccountDetails();
                AccountActivity.getInstance().setPage(PAGE.INFO);
            }
        }
    };

    View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (validation()) {
                isDataModified1();
                updatecrntAccountDetails();
                AccountActivity.getInstance().setPage(PAGE.P2);
            }
        }
    };

    View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (validation()) {
                boolean flag = loyalOneApp.userDetails.bEditEmail;
                UpdateAccountDetails();
                // Saving reads userDetails rather than crntuserDetails, so UpdateAccountDetails
                // has to run first.
                AccountActivity.getInstance().saveAccountInfo();
            }
        }
    };

    View.OnClickListener signOutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AccountActivity.getInstance().signOut();
        }
    };


    /**
     * Converts dp to pixels and truncates: at density 1.5, 20dp becomes 30.
     */
    int getPixelFromDIP(int dip) {
        Resources resources = getResources();
        float px =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                        resources.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Steps a clone forward one day at a time until it is no longer before endDate, so startDate
     * is untouched. An endDate at or before startDate gives 0, and a partial final day counts as a
     * whole one.
     */
    public long daysBetween(Calendar startDate, Calendar endDate) {
        Calendar date = (Calendar) startDate.clone();
        long daysBetween = 0;
        while (date.before(endDate)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Converts a number of days into whole years, discounting leap days.
     * 
     * @param days age in days
     * @param leap number of leap days within that span
     * @return age in years
     */
    long getAge(long days, int leap) {
        long ageInYears;
        // Integer division drops the remainder: 4749 days with 3 leap days gives 4746 / 365 = 13.
        ageInYears = (days - leap) / 365;
        return ageInYears;
    }

    /**
     * Counts leap years strictly between start and end. LeapYearsBefore(end) covers years up to
     * end-1, and LeapYearsBefore(start+1) covers those up to start. For 100 and 105 that is 25 -
     * 24 = 1, the year 104.
     */
    int LeapYearsBetween(int start, int end) {
        return start < end ? LeapYearsBefore(end) - LeapYearsBefore(start + 1) : 0;
    }

    /**
     * Counts Gregorian leap years up to year-1 with the 4/100/400 rule. For 105 it evaluates 104:
     * 26 - 1 + 0 = 25. Zero and negative inputs are not decremented.
     */
    int LeapYearsBefore(int year) {
        if (year > 0)
            year--;
        return year / 4 - year / 100 + year / 400;
    }

    /**
     * Plain OK alert whose width is the display width minus 30dp.
     */
    private void showAlert(String msg) {
        float lefttRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        LoyalOneAlert alert = new LoyalOneAlert(mContext, msg, "OK", iAlertWidth - (int) lefttRight);
        alert.show();
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing its message and usually
     * focusing the field. The order is gender placeholder or blank, missing date, blank address,
     * age under 13, then address length outside 2 to 100 characters.
     */
    protected boolean validation() {
        Validation validate = new Validation();

        // The app's language is applied before any message string below is looked up.
        greenLoyaltyApp = (LoyalOneApp) getContext().getApplicationContext();
        new LoyalOneUtils().setLanguage(greenLoyaltyApp);

        if (cbGender.getTextCombo().compareTo(mContext.getString(R.string.select)) == 0) {
            cbGender.requestFocus();
            showAlert(mContext.getString(R.string.wmsg_p1_IvalidGender));
            return false;
        } else if (validate.isEmpty(cbGender.getTextCombo())) {
            cbGender.requestFocus();
            showAlert(mContext.getString(R.string.wmsg_p1_IvalidGender));
            return false;
        } else if (loyalOneDate.getDateValidated() == null) {
            showAlert(mContext.getString(R.string.wmsg_fillmandatory));
            loyalOneDate.setFocus();
            return false;
        } else if (validate.isEmpty(mHomeAddress.getText().toString())) {
            showAlert(mContext.getString(R.string.wmsg_fillmandatory));
            mHomeAddress.requestFocus();
            return false;
        } else if (getAge1(Integer.parseInt(loyalOneDate.getYear()), loyalOneDate.getMonthInt() - 1,
                Integer.parseInt(loyalOneDate.getDay())) < 13) {
            showAlert(mContext.getString(R.string.wmsg_p1_InvalidAge));
            loyalOneDate.setFocus();
            return false;
        } else {
            // Length is checked last, so a blank address gets the mandatory-field message instead.
            // A one-character address fails here, and this branch moves no focus.
            if (mHomeAddress.getText().toString().length() > 100
                    || mHomeAddress.getText().toString().length() < 2) {
                showAlert(mContext.getString(R.string.wmsg_p1_InvalidHomeAddress));
                return false;
            }
            return true;
        }
    }

    /**
     * Whole years from the given date to today: the year difference, less one when today's month
     * and day fall before the birth month and day. With a birth year 13 years back and a birth
     * month later than the current one, the result is 13 - 1 = 12, which validation refuses.
     */
    public int getAge1(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Today's fields are already held in y, m and d before this overwrites cal with the birth
        // date.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH)) || ((m == cal.get(Calendar.MONTH))
                && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A date in the future counts as age 0, so validation() refuses it as under 13.
        if (a < 0)
            a = 0;
        return a;
    }

    /**
     * Sets userDetails.bA1 to true when the gender, date text or address on screen differ from
     * userDetails, and to false when all three match; Close reads this flag. userDetails.mGender,
     * mDOB and mHomeAddress must be non-null.
     */
    private boolean isDataModified1() {
        boolean bReturn = true;

        String dateString = loyalOneApp.userDetails.mDOB.toString();
        if ((loyalOneApp.userDetails.mGender
                .equals(cbGender.getTextCombo().compareTo(Gender[0]) == 0 ? "1" : "0"))
                && (dateString.equals(loyalOneDate.getDateNotValidated()))
                && (loyalOneApp.userDetails.mHomeAddress.equals(mHomeAddress.getText().toString()))) {
            bReturn = false;

            loyalOneApp.userDetails.bA1 = bReturn;
        } else {
            bReturn = true;
            loyalOneApp.userDetails.bA1 = bReturn;
        }
        return bReturn;
    }

    /**
     * Refreshes bA1 first, then finishes only when nothing is pending: no new password, and bA1,
     * bA2 and bAinfo all false. Otherwise it asks before leaving.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            greenLoyaltyApp = (LoyalOneApp) getContext().getApplicationContext();
            new LoyalOneUtils().setLanguage(greenLoyaltyApp);
            isDataModified1();
            if (!(loyalOneApp.userDetails.setNewPassword) && !(loyalOneApp.userDetails.bA1)
                    && !(loyalOneApp.userDetails.bA2) && !(loyalOneApp.userDetails.bAinfo)) {
                AccountActivity.getInstance().finishAccount();
            } else {
                showAlertYesNo(getResources().getString(R.string.confirmmessage));
            }
        }
    };

    /**
     * OK alert for a string resource; pressing OK finishes the account screen.
     */
    private void showAlert1(int msg) {
        greenLoyaltyApp = (LoyalOneApp) getContext().getApplicationContext();
        new LoyalOneUtils().setLanguage(greenLoyaltyApp);
        String message = mContext.getString(msg);
        float lefttRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        LoyalOneAlert showAlert1 =
                new LoyalOneAlert(mContext, message, "OK", iAlertWidth - (int) lefttRight);
        showAlert1.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

            @Override
            public void OnLoyalOneAlertButtonClik(String btnText) {
                if (btnText.compareTo("OK") == 0) {
                    AccountActivity.getInstance().finishAccount();
                }
            }
        });
        showAlert1.show();

    }

    /**
     * Yes validates and saves like the Save button, then closes the prompt whether or not
     * validation passed. No finishes the account screen without saving. Button labels come from
     * resources and are matched by exact text.
     */
    private void showAlertYesNo(String msg) {
        float lefttRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        final LoyalOneAlert alertYN =
                new LoyalOneAlert(mContext, msg, iAlertWidth - (int) lefttRight);
        final String YES = getResources().getString(R.string.newmessage5);
        final String NO = getResources().getString(R.string.newmessage6);

        alertYN.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

            @Override
            public void OnLoyalOneAlertButtonClik(String btnText) {
                if (btnText.compareTo(YES) == 0) {
                    if (validation()) {
                        boolean flag = loyalOneApp.userDetails.bEditEmail;
                        UpdateAccountDetails();
                        AccountActivity.getInstance().saveAccountInfo();

                    }
                    alertYN.cancel();

                } else if (btnText.compareTo(NO) == 0) {
                    AccountActivity.getInstance().finishAccount();
                }

            }
        });
        alertYN.addButton(YES);
        alertYN.addButton(NO);
        alertYN.show();
    }

}
