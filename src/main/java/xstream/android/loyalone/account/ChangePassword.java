/*
 * Shows a change-password dialog with fields for the old password, the new one and its repeat. OK
 * runs validation(); only on success does it store the new password in the application's
 * userDetails and set its setNewPassword flag before closing. Cancel just closes. Nothing is sent
 * from here; the account page's Close handler reads setNewPassword to decide whether changes are
 * pending.
 */
package xstream.android.loyalone.account;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.utils.Validation;

public class ChangePassword {

    private Dialog mDialog = null;
    private Context mContext = null;

    private EditText mPassword;
    public EditText mNewPassword;
    private EditText mReNewPassword;

    private Button mOK;
    private Button mCancel;

    LoyalOneApp loyalOneApp = null;
    private LoyalOneApp greenLoyaltyApp;

    /**
     * Display width in pixels; alerts here subtract a raw 30 pixels from it, not 30dp.
     */
    int mAlertWidth;

    /**
     * Listener fields are assigned before the constructor body runs, so they already exist when
     * init attaches them to the buttons.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validation()) {
                setNewPassword();
                close();
            }
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            close();
        }
    };

    /**
     * init must run before clearAllData, because it finds the three EditTexts that clearAllData
     * empties.
     */
    public ChangePassword(Context context) {
        loyalOneApp = (LoyalOneApp) context.getApplicationContext();
        mContext = context;

        WindowManager windowManager = AccountActivity.getInstance().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        mAlertWidth = width;
        init();
        clearAllData();
    }

    public void clearAllData() {
        mPassword.setText("");
        mNewPassword.setText("");
        mReNewPassword.setText("");
    }

    /**
     * The language is set before setContentView so it is in effect when the layout is inflated. A
     * stored language of "1" selects "fr"; anything else selects "en".
     */
    private void init() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // for change language
        greenLoyaltyApp = (LoyalOneApp) mContext.getApplicationContext();
        if (new LoyalOneUtils().GetCurrentLanguage(greenLoyaltyApp).equals("1"))
            new LoyalOneUtils().setLanguage(greenLoyaltyApp, "fr");
        else
            new LoyalOneUtils().setLanguage(greenLoyaltyApp, "en");

        mDialog.setContentView(R.layout.change_password);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        mDialog.setCancelable(true);

        mPassword = (EditText) mDialog.findViewById(R.id.etxt_cp_Password);
        mNewPassword = (EditText) mDialog.findViewById(R.id.etxt_cp_NewPassword);
        mReNewPassword = (EditText) mDialog.findViewById(R.id.etxt_cp_ReNewPassword);

        setButtonClickListenert();
        setFOnts();
    }

    private void setButtonClickListenert() {

        mOK = (Button) mDialog.findViewById(R.id.btn_cp_OK);
        mCancel = (Button) mDialog.findViewById(R.id.btn_cp_acancel);

        mOK.setOnClickListener(okClickListener);
        mCancel.setOnClickListener(cancelClickListener);

    }

    public void show() {
        mDialog.show();
    }

    private void close() {
        mDialog.cancel();
    }

    private void setFOnts() {
        LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
        TextView tv;
        tv = (TextView) mDialog.findViewById(R.id.tv_cp_header);
        loyalOneUtils.setFont(mContext, tv);

        TextView tv1;
        tv1 = (TextView) mDialog.findViewById(R.id.tv_cp_oldPassword);
        loyalOneUtils.setFont(mContext, tv1);

        TextView tv2;
        tv2 = (TextView) mDialog.findViewById(R.id.tv_cp_newPassword);
        loyalOneUtils.setFont(mContext, tv2);

        TextView tv3;
        tv3 = (TextView) mDialog.findViewById(R.id.tv_cp_confirmNewPassword);
        loyalOneUtils.setFont(mContext, tv3);
    }

    /**
     * Only records the new password and the flag in userDetails; userDetails.mPassword is left
     * unchanged.
     */
    private void setNewPassword() {
        loyalOneApp.userDetails.mNewPassword = mNewPassword.getText().toString();
        loyalOneApp.userDetails.setNewPassword = true;
    }

    /**
     * Stops at the first failure in this order: any field empty, any field failing
     * Validation.password, new and repeat not matching, then the old password not equal to the
     * stored one. Format errors are therefore reported before a wrong old password.
     */
    protected boolean validation() {
        Validation validate = new Validation();
        if (validate.isEmpty(mPassword.getText().toString())) {
            showAlert(R.string.wmsg_fillmandatory);
            mPassword.requestFocus();
            return false;
        } else if (validate.isEmpty(mNewPassword.getText().toString())) {
            showAlert(R.string.wmsg_fillmandatory);
            mNewPassword.requestFocus();
            return false;
        } else if (validate.isEmpty(mReNewPassword.getText().toString())) {
            showAlert(R.string.wmsg_fillmandatory);
            mReNewPassword.requestFocus();
            return false;
        } else if (!validate.password(mPassword.getText().toString())) {
            showAlert(R.string.wmsg_ca_InvalidPassword);
            mPassword.requestFocus();
            return false;
        } else if (!validate.password(mNewPassword.getText().toString())) {
            showAlert(R.string.wmsg_ca_InvalidPassword);
            mNewPassword.requestFocus();
            return false;
        } else if (!validate.password(mReNewPassword.getText().toString())) {
            showAlert(R.string.wmsg_ca_InvalidPassword);
            mReNewPassword.requestFocus();
            return false;
        } else if (!validate.match(mNewPassword.getText().toString(),
                mReNewPassword.getText().toString())) {
            showAlert(R.string.wmsg_ca_MatchPassword);
            mNewPassword.requestFocus();
            return false;
        } else if (!validatePassword()) {
            showAlert(R.string.wmsg_ca_MatchPassword2);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Exact, case-sensitive comparison of the typed old password with userDetails.mPassword.
     */
    private boolean validatePassword() {
        if (mPassword.getText().toString().compareTo(loyalOneApp.userDetails.mPassword) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the resource message after applying the app's language, then passes it to the
     * String overload.
     */
    private void showAlert(int msg) {
        loyalOneApp = (LoyalOneApp) mContext.getApplicationContext();
        new LoyalOneUtils().setLanguage(loyalOneApp);
        String message = mContext.getString(msg);
        showAlert(message);
    }

    private void showAlert(String msg) {
        LoyalOneAlert alert = new LoyalOneAlert(mContext, msg, "OK", mAlertWidth - 30);
        alert.show();
    }
}
