/*
 * Shows a dialog where the user enters a new email address for the selected recipient of an
 * unreceived gift, checks it, and sends the change to the server. The OK handler validates, shows
 * a spinner, starts a worker thread and closes the input dialog right away, so the result appears
 * later in an alert posted back through mHandler. The thread builds an XML request from the
 * recipient record id, the new address and the language, then parses the reply. On success it
 * writes the new address into the shared loyalOneApp.unreceivedGiftsDetails.selectedRecipient.
 * Success and error alerts go through showAlert2, whose button opens the UnreceivedGifts screen.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.XmlHandler;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.utils.Validation;
import xstream.android.loyalone.xml.RecipientDetailsParserHandler;
import xstream.android.loyalone.xml.XmlParser;

/*
 * Dialog to modify the email address of the recipient of an unreceived gift
 */

public class ModifyEmailAddressDialog {
	private LoyalOneApp greenLoyaltyApp;
	private EditText mEmailAddress;
	private Button mOK, mCancel;

	public Dialog mDialog = null;
	private Context mContext = null;
	private Handler mHandler;
	/**
	 * Screen width in pixels, read at construction; every alert is sized to this minus 30, so a
	 * width of 480 gives 450.
	 */
	int mAlertWidth;
	/**
	 * Message read by mshowAlert; the worker thread sets it before posting that runnable, so the
	 * runnable shows the latest value.
	 */
	String strAlertMessage;
	LoyalOneApp loyalOneApp;
	ProgressDialog dlgProgress;
	/**
	 * Most recent alert created by showAlert(String), kept so the status "0" branch can attach its
	 * button listener after showing it.
	 */
	LoyalOneAlert alert;

	public ModifyEmailAddressDialog(Context ctx) {
		this.loyalOneApp = (LoyalOneApp) ctx.getApplicationContext();
		this.mContext = ctx;
		// The width comes from the DeliveryDetailsActivity singleton's window, so that activity
		// must be available when this dialog is built.
		WindowManager wm = DeliveryDetailsActivity.getInstance()
				.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		mAlertWidth = width;
		init();
		// A no-argument Handler binds to the constructing thread's looper, so posted runnables run
		// there; since they touch dialogs, this must be built on the UI thread.
		mHandler = new Handler();
	}

	public void clearAllData() {
		mEmailAddress.setText("");
	}

	private void init() {

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.modifyemailaddress);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.white);
		mDialog.setCancelable(true);
		mEmailAddress = (EditText) mDialog
				.findViewById(R.id.recipientnewEmailID);
		setButtonClickListenert();
	}

	private void setButtonClickListenert() {
		mOK = (Button) mDialog.findViewById(R.id.btnOk);
		mCancel = (Button) mDialog.findViewById(R.id.btnCancel);

		mOK.setOnClickListener(okClickListener);
		mCancel.setOnClickListener(cancelClickListener);
	}

	public void show() {
		mDialog.show();
	}

	/*
	 * Click Listener of Ok Button
	 */
	View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (validation()) {
				showProgressBar();
				setNewEmailID();
				// The input dialog closes as soon as the request thread starts; the spinner stays
				// up until a posted runnable cancels it.
				close();
			}
		}
	};

	/*
	 * Click listener of cancel Button
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			close();
		}
	};

	private void close() {
		mDialog.cancel();
	}

	/*
	 * Dismisses the progress dialog and shows the pending alert message
	 */

	final Runnable mshowAlert = new Runnable() {

		public void run() {
			// dlgProgress is only set by showProgressBar, which the OK handler always calls before
			// starting the thread that posts this runnable.
			dlgProgress.cancel();
			showAlert2(strAlertMessage);
		}
	};

	/*
	 * Prepare XML
	 */

	private String getRequestInfoInXml() {
		// Produces a ModifiedRecipientEmailAddress document holding RecordId, NewEmailAddress (the
		// field text as typed) and Language; serializer errors are rethrown unchecked and, inside
		// setNewEmailID, end in the servernotfound alert.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String strXml;

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "ModifiedRecipientEmailAddress");
			serializer.startTag("", "RecordId");
			serializer
					.text(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientRecordId);
			serializer.endTag("", "RecordId");
			serializer.startTag("", "NewEmailAddress");
			serializer.text(mEmailAddress.getText().toString());
			serializer.endTag("", "NewEmailAddress");
			serializer.startTag("", "Language");
			serializer.text(new LoyalOneUtils().GetCurrentLanguage(loyalOneApp));
			serializer.endTag("", "Language");

			serializer.endTag("", "ModifiedRecipientEmailAddress");
			serializer.endDocument();
			strXml = writer.toString();
			return strXml;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	protected void showProgressBar() {
		dlgProgress = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot dismiss the spinner while the request runs.
		dlgProgress.setCancelable(false);
		dlgProgress.setMessage(mContext.getString(R.string.pleaseWiat));
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.show();
	}

	// Thread object begins to set new email id; the recipient keeps the old address until the
	// server confirms the change

	private void setNewEmailID() {
		final Thread background = new Thread(new Runnable() {

			public void run() {

				try {
					// Runs on the worker thread: build the request, send it, and parse the reply
					// into an UnreceivedGiftsDetails whose selectedRecipient carries the status
					// flag.
					String strXml = getRequestInfoInXml();
					XmlParser xmlParser = new XmlParser();

					XmlHandler xmlHandler = new XmlHandler();
					NetworkUtils networkUtils = new NetworkUtils();
					InputStream isResponse = networkUtils.getResponse(strXml);

					RecipientDetailsParserHandler recipientParserHandler = new RecipientDetailsParserHandler();
					xmlParser.parseXml(isResponse, recipientParserHandler);
					UnreceivedGiftsDetails unrecgifts;
					unrecgifts = (UnreceivedGiftsDetails) recipientParserHandler
							.getParserOutPut();
					// Status "0" leaves the stored address unchanged; the alert shows on the
					// current screen instead of through showAlert2, and its button closes both the
					// alert and the input dialog.
					if (unrecgifts.selectedRecipient.isEmailAddressModified
							.equalsIgnoreCase("0")) {
						mHandler.post(new Runnable() {
							public void run() {
								dlgProgress.cancel();
								showAlert(R.string.emailnotificationmsg5);
								alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

									public void OnLoyalOneAlertButtonClik(
											String ButtonText) {
										alert.cancel();
										close();
									}
								});
							}
						});
					} else if (unrecgifts.selectedRecipient.isEmailAddressModified
							.equalsIgnoreCase("1")) {
						// Status "1" stores the new address in the shared recipient record before
						// the emailnotificationmsg1 alert is posted.
						loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientEmailAddress = mEmailAddress
								.getText().toString();
						strAlertMessage = mContext
								.getString(R.string.emailnotificationmsg1);
						mHandler.post(mshowAlert);
						
					} else if (unrecgifts.selectedRecipient.isEmailAddressModified
							.equalsIgnoreCase("2")
							|| String
									.valueOf(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.isFutureDate)
									.equalsIgnoreCase("1")) {
						// Reached on status "2", or on any status other than "0" or "1" when the
						// recipient's isFutureDate reads "1"; both store the new address and show
						// emailnotificationmsg2.
						loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientEmailAddress = mEmailAddress
								.getText().toString();
						strAlertMessage = mContext
								.getString(R.string.emailnotificationmsg2);
						mHandler.post(mshowAlert);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Protocol and I/O failures, like the generic catch below, all report
					// servernotfound through the same posted runnable, which also cancels the
					// spinner.
					strAlertMessage = mContext.getString(R.string.servernotfound);
					mHandler.post(mshowAlert);
				} catch (IOException e) {
					e.printStackTrace();
					strAlertMessage = mContext.getString(R.string.servernotfound);
					mHandler.post(mshowAlert);
				} catch (Exception e) {
					// An unreachable server gives no reply to parse, which ends here.
					strAlertMessage = mContext.getString(R.string.servernotfound);
					mHandler.post(mshowAlert);
				}

			}
		});

		// start thread
		background.start();

	}

	/*
	 * Email id Validation
	 */
	protected boolean validation() {
		// Checks run in order and stop at the first failure, each showing its own alert and
		// refocusing the field: empty, bad format, then identical to the current address.
		boolean isValidation = false;
		Validation objvalidation = new Validation();
		if (objvalidation.isEmpty(mEmailAddress.getText().toString())) {
			showAlert(R.string.wmsg_fillmandatory);
			mEmailAddress.requestFocus();
		} else if (!objvalidation
				.emailId(mEmailAddress.getText().toString())) {
			showAlert(R.string.wmsg_ValidatedEmail);
			mEmailAddress.requestFocus();
		}

		else if ((this.mEmailAddress.getText().toString()
				.compareTo(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientEmailAddress)) == 0) {
			showAlert(R.string.emailnotificationmsg4);
			mEmailAddress.requestFocus();
		} else {
			isValidation = true;
		}
		return isValidation;
	}

	private boolean validateEmail() {
		return (this.mEmailAddress.getText().toString()
				.compareTo(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientEmailAddress)) == 0;
	}

	/*
	 * Show Alert with custom message
	 */
	private void showAlert(int msg) {
		// Re-applies the app language before resolving the resource, so the message text follows
		// the current language setting.
		loyalOneApp = (LoyalOneApp) mContext.getApplicationContext();
		new LoyalOneUtils().setLanguage(loyalOneApp);
		String str = mContext.getString(msg);
		this.showAlert(str);
	}

	@SuppressWarnings("deprecation")
	private void showAlert(String msg) {
		// Replaces the alert field, so a caller can attach a button listener after this returns.
		alert = new LoyalOneAlert(mContext, msg, "OK", mAlertWidth - 30);
		alert.show();
	}

	@SuppressWarnings("deprecation")
	private void showAlert2(String msg) {
		// A local alert leaves the field untouched; its button starts UnreceivedGifts from
		// mContext.
		LoyalOneAlert alert = new LoyalOneAlert(mContext, msg, "OK",
				mAlertWidth - 30);
		alert.show();
		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

			public void OnLoyalOneAlertButtonClik(
					String ButtonText) {
				Intent i = new Intent(ModifyEmailAddressDialog.this.mContext,UnreceivedGifts.class);
				mContext.startActivity(i);
			}
		});
	}

	
}
