/*
 * Shows the details of the gift recipient picked earlier and lets the user go back, sign out,
 * change the recipient's email address or resend the delivery email. All recipient data comes from
 * the app-wide `LoyalOneApp.unreceivedGiftsDetails.selectedRecipient`, which must be filled before
 * this view is built. Resend shows a spinner, then a worker thread builds an XML request, sends it
 * through `NetworkUtils`, parses the reply and picks a message. The worker writes
 * `strAlertMessage` and posts `mshowAlert` to a `Handler` owned by the constructing thread. That
 * runnable closes the spinner and shows an alert whose OK button opens `UnreceivedGifts`.
 */
package xstream.android.loyalone.virtualgiftcards;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlSerializer;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;
import xstream.android.green.SignIn;
import xstream.android.green.XmlHandler;
import xstream.android.loyalone.account.Account;
import xstream.android.loyalone.customcomponents.LoyalOneAlert;
import xstream.android.loyalone.customcomponents.OnLoyalOneAlertButtonClicListner;
import xstream.android.loyalone.utils.NetworkUtils;
import xstream.android.loyalone.xml.RecipientDetailsParserHandler;
import xstream.android.loyalone.xml.XmlParser;

public class DeliveryDetails extends Account {

	/**
	 * Kept as a field because `SetData` disables it for future deliveries, so it must be looked up
	 * before `SetData` runs.
	 */
	Button btnresendEmail;
	ModifyEmailAddressDialog mModifyEmailAddress;
	MediaPlayer mpTapSound;
	Context mContext;
	LoyalOneApp loyalOneApp;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the view; the
	 * worker thread uses it to get back onto that thread.
	 */
	private Handler mHandler;
	ProgressDialog dlgProgress;
	LoyalOneAlert alert;
	/**
	 * Passed from the worker thread to `mshowAlert`: it is written just before each post and read
	 * when the runnable runs.
	 */
	String strAlertMessage;
	/**
	 * Full display width in pixels, taken once at construction; `showAlert2` subtracts 30 from it.
	 */
	int mAlertWidth;

	/**
	 * Runs on the handler's thread and cancels the dialog that `showProgressBar` created before
	 * the worker started.
	 */
	final Runnable mshowAlert = new Runnable() {
		public void run() {

			dlgProgress.cancel();
			showAlert2(strAlertMessage);

		}
	};

	public DeliveryDetails(Context context) {

		super(context);
		mContext = context;
		View deliveryDetails = View.inflate(context,
				R.layout.deliverydetails, null);
		addView(deliveryDetails);
		TextView lblsignOut = (TextView) findViewById(R.id.signOut);
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setFont(context, lblsignOut);
		mHandler = new Handler();
		loyalOneApp = (LoyalOneApp) context.getApplicationContext();
		mpTapSound = MediaPlayer.create(context, R.raw.tap);
		// Reads the static instance of the hosting activity, which sets it in `onCreate` before
		// building this view; if that instance is null, this call throws.
		WindowManager w = DeliveryDetailsActivity.getInstance()
				.getWindowManager();
		Display d = w.getDefaultDisplay();
		final int width = d.getWidth();
		mAlertWidth = width;
		Button btnBack = (Button) findViewById(R.id.btn_Back);

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mpTapSound.start();
				Intent i = new Intent(mContext, UnreceivedGifts.class);
				mContext.startActivity(i);

			}
		});
		lblsignOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loyalOneApp.userSignOut = true;
				mpTapSound.start();
				launchLogin();

			}
		});

		Button btnmodifyEmail = (Button) findViewById(R.id.btnmodifyemail);
		btnresendEmail = (Button) findViewById(R.id.btnresendemail);
		SetData();
		// One dialog is built and reused; `clearAllData` runs before each `show`, so earlier input
		// is cleared first.
		mModifyEmailAddress = new ModifyEmailAddressDialog(context);
		btnmodifyEmail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mpTapSound.start();
				mModifyEmailAddress.clearAllData();
				mModifyEmailAddress.show();

			}

		});

		btnresendEmail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mpTapSound.start();
				// The spinner is shown on the UI thread before the worker starts, so `dlgProgress`
				// already exists when `mshowAlert` cancels it.
				showProgressBar();
				Thread background = new Thread(new Runnable() {
		
					public void run() {
						// Called before the `try`, so an exception thrown while building the
						// request is not handled by the catches below.
						String strXml = getRequestInXml();
						XmlParser xmlParser = new XmlParser();
						XmlHandler handler = new XmlHandler();
						NetworkUtils networkUtils = new NetworkUtils();

						try {
							InputStream isResponse = networkUtils
									.getResponse(strXml);
							RecipientDetailsParserHandler recipientParserHandler = new RecipientDetailsParserHandler();
							xmlParser.parseXml(isResponse,
									recipientParserHandler);
							// The reply code picks the message: "1" is sent, "2" is unsubscribed
							// and "0" is failed. Any other code posts nothing, so the
							// non-cancelable spinner stays on screen. A null code throws in
							// `equalsIgnoreCase` and lands in the final catch.
							UnreceivedGiftsDetails unRecvTemp = (UnreceivedGiftsDetails) recipientParserHandler
									.getParserOutPut();
							if (unRecvTemp.selectedRecipient.isEmailResend
									.equalsIgnoreCase("1")) {

								strAlertMessage = getContext().getString(
										R.string.emailnotificationmsg3);
								mHandler.post(mshowAlert);
							}
							if (unRecvTemp.selectedRecipient.isEmailResend
									.equalsIgnoreCase("2")) {

								strAlertMessage = getContext().getString(
										R.string.unsubscribenotification);
								mHandler.post(mshowAlert);
							}
							if (unRecvTemp.selectedRecipient.isEmailResend
									.equalsIgnoreCase("0")) {

								strAlertMessage = getContext().getString(
										R.string.FailedEmailnotification);
								mHandler.post(mshowAlert);

							}
						

						} catch (ClientProtocolException ex) {
							strAlertMessage = getContext().getString(R.string.servernotfound);
							mHandler.post(mshowAlert);
							ex.printStackTrace();
							Log.e("DeliveryDetails", ""
									+ "ClientProtocolException:" + ex.getMessage());
						} catch (IOException ex) {
							strAlertMessage = getContext().getString(R.string.servernotfound);
							mHandler.post(mshowAlert);
							ex.printStackTrace();
							Log.e("DeliveryDetails", "IOException:"
									+ ex.getMessage());
						}

						catch (Exception ex) {
							// An unreachable server gives no reply to parse, which ends here.
							strAlertMessage = getContext().getString(R.string.servernotfound);
							mHandler.post(mshowAlert);
							Log.e("DeliveryDetails", "Exception:" + ex.getMessage());

						}

					}
				});

				background.start();

			}

		});

	}

	/**
	 * Each call makes a new non-cancelable dialog, so only `mshowAlert` dismisses it.
	 */
	protected void showProgressBar() {
		dlgProgress = new ProgressDialog(mContext);
		dlgProgress.setCancelable(false);
		dlgProgress.setMessage(mContext.getString(R.string.pleaseWiat));
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlgProgress.show();
	}

	/**
	 * Writes a UTF-8 standalone document: a `GifCardDeliveryReSendEmail` root holding
	 * `RecipientRecordId` and `Language`. Any serializer error is rethrown unchecked.
	 */
	private String getRequestInXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String strXml = "";
		try {
			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "GifCardDeliveryReSendEmail");
			serializer.startTag("", "RecipientRecordId");
			serializer.text(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientRecordId);
			serializer.endTag("", "RecipientRecordId");
			serializer.startTag("", "Language");
			serializer.text(new LoyalOneUtils().GetCurrentLanguage(loyalOneApp));
			serializer.endTag("", "Language");
			serializer.endTag("", "GifCardDeliveryReSendEmail");
			serializer.endDocument();
			strXml = writer.toString();
			return strXml;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private void launchLogin() {
		Intent i = new Intent(mContext, SignIn.class);
		mContext.startActivity(i);
	}

	/**
	 * Fills the labels from the selected recipient. When `isFutureDate` is 0, the gift was already
	 * sent: the resend label shows `lastSendDate`. When it is 1, `lastSendDate` is the planned
	 * delivery date and resend is disabled. For any other value, both date labels keep their
	 * layout text.
	 */
	private void SetData() {

		TextView name = (TextView) findViewById(R.id.recipientName);
		TextView emailID = (TextView) findViewById(R.id.emailAddress);
		TextView resendDate = (TextView) findViewById(R.id.resendDate);
		TextView giftAmt = (TextView) findViewById(R.id.giftAmt);
		TextView deliverOn = (TextView) findViewById(R.id.deliverOn);

		name.setText(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientName);
		emailID.setText(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.recipientEmailAddress);
		// The dollar sign is added here, so a stored total of "25" shows as "$25".
		giftAmt.setText("$"
				+ loyalOneApp.unreceivedGiftsDetails.selectedRecipient.giftAmountTotal);

		if (loyalOneApp.unreceivedGiftsDetails.selectedRecipient.isFutureDate == 0) {
			resendDate.setText(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.lastSendDate);
			deliverOn.setText(R.string.alreadysent);
		} else if (loyalOneApp.unreceivedGiftsDetails.selectedRecipient.isFutureDate == 1) {
			resendDate.setText(R.string.notsent);
			deliverOn.setText(loyalOneApp.unreceivedGiftsDetails.selectedRecipient.lastSendDate);
			btnresendEmail.setEnabled(false);
		}

	}

	/**
	 * Applies the app language again before resolving the string resource, then shows it through
	 * `showAlert2`.
	 */
	private void showAlert(int msg) {

		loyalOneApp = (LoyalOneApp) getContext().getApplicationContext();
		LoyalOneUtils loyalOneUtils = new LoyalOneUtils();
		loyalOneUtils.setLanguage(loyalOneApp);
		String str = getContext().getString(msg);
		showAlert2(str);

	}

	/**
	 * The alert is 30 px narrower than the display, so a 480 px screen gives 450. Any button press
	 * opens `UnreceivedGifts`.
	 */
	private void showAlert2(String msg) {
		LoyalOneAlert alert = new LoyalOneAlert(mContext, msg, "OK", mAlertWidth - 30);
		alert.show();
		alert.setOnLoyalOneAlertButtonClicListner(new OnLoyalOneAlertButtonClicListner() {

			public void OnLoyalOneAlertButtonClik(String btnText) {
				Intent i = new Intent(mContext, UnreceivedGifts.class);
				mContext.startActivity(i);

			}
		});
	}

}
