/*
 * Builds a drop-down combo: a single-line text view with an arrow button beside it, inside a
 * bordered LinearLayout, plus a PopupList that shows the element strings as clickable rows under
 * the combo. The arrow toggles the popup, and each show rebuilds the rows from strElements and
 * highlights the row equal to the current text. Clicking a row posts the new text to the text
 * view, passes it to the registered listener through onLoyalOneComboTextChanged, and closes the
 * popup. Width and height are pixel sizes passed to layout params: the text view is width -
 * height/2 wide, the button height + height/2, and the rows width + height.
 */
package xstream.android.loyalone.customcomponents;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import xstream.android.green.R;

public class LOComboBox extends LinearLayout implements OnLoyalOneComboTextChangedListner {
	private LinearLayout linearOuter;
	private TextView txtView;
	private ImageButton imgButton;
	private PopupList popupList;
	private String[] strElements;
	boolean click = true;
	private int height;
	private int width;
	private Context context;
	/**
	 * Optional outside listener; while it is null, selections are not reported.
	 */
	OnLoyalOneComboTextChangedListner onLoyalOneComboTextChangedListner = null;

	public LOComboBox(Context context) {
		super(context);
		// The default size of 100 by 35 gives an 83-pixel text view, a 52-pixel button and
		// 135-pixel popup rows.
		height = 35;
		width = 100;
		String[] elements = new String[0];
		createCombo(context, elements);
	}

	
	public LOComboBox(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		height = 35;
		width = 100;
		String[] elements = new String[0];
		createCombo(context, elements);
	}


	public LOComboBox(Context context, String[] strElements) {
		super(context);
		height = 35;
		width = 100;
		createCombo(context, strElements);
	}
	
	@SuppressWarnings("static-access")
	public LOComboBox(Context context, String[] strElements ,int width,int height) {
		super(context);
		this.context = context;
		// Sizes must be stored before createCombo, which reads them to lay out the text view and
		// button.
		this.width  = width;
		this.height = height;
		this.setId(100000);
		createCombo(context, strElements);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnLoyalOneComboTextChangedListner(
			OnLoyalOneComboTextChangedListner listner) {
		onLoyalOneComboTextChangedListner = listner;
	}

	/**
	 * Called by a popup row after it sets the text, and passes the text on only when a listener is
	 * registered.
	 */
	@Override
	public void onLoyalOneComboTextChanged(String sText) {
		if (onLoyalOneComboTextChangedListner != null)
			onLoyalOneComboTextChangedListner.onLoyalOneComboTextChanged(sText);

	}

	/**
	 * Keeps the caller's array itself rather than a copy, so later edits to it appear at the next
	 * show, which rebuilds the rows from strElements; a null array throws on length.
	 */
	public void setElements(String[] strElements) {
		this.strElements = new String[strElements.length];
		this.strElements = strElements;
		popupList.createPopup(context);
	}

	public void setdropDownHeight(int dropDownHeight) {

	}

	@SuppressWarnings("deprecation")
	private void createCombo(Context context, String[] strElements) {
		this.context = context;
		linearOuter = new LinearLayout(context);
		this.strElements = strElements;
		this.setPadding(1, 1, 1, 1);
		this.setBackgroundColor(getResources().getColor(R.color.edittextborder));
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// A click on the combo's own background closes the popup.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupList.dismiss();
			}
		});

		txtView = new TextView(context);
		// The text view takes the width less half the height; with 100 and 35 that is 100 - 17 =
		// 83 pixels, using integer division.
		txtView.setLayoutParams(new LinearLayout.LayoutParams(width -(height/2),height ));
		txtView.setPadding(4, 2, 0, 2);
		txtView.setFocusable(true);
		txtView.setFocusableInTouchMode(true);
		txtView.requestFocus();
		txtView.setTextSize(14);
		txtView.setHorizontallyScrolling(true);
		txtView.setSingleLine(true);
		txtView.setMovementMethod(ScrollingMovementMethod.getInstance());
		txtView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtView.setBackgroundColor(getResources().getColor(R.color.white));
		txtView.setTextColor(context.getResources().getColor(R.color.black));

		// The text is set through post, so it changes only when the queued task runs, and
		// getTextCombo called before then returns the old text.
		txtView.post(new Runnable() {
			@Override
			public void run() {
				txtView.setText(R.string.select);
			}
		});
		txtView.setSelectAllOnFocus(true);
		// When focus leaves, the text scrolls back to its start so the beginning of a long value
		// shows.
		txtView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					txtView.scrollTo(0, 0);
			}
		});
		imgButton = new ImageButton(context);
		// The button is one and a half heights wide, 35 + 17 = 52 by default, so the text view and
		// button together span width + height.
		imgButton.setLayoutParams(new LinearLayout.LayoutParams(height + (height/2),height));
		imgButton.setPadding(0, 0, 0, 0);

		imgButton.setScaleType(ImageView.ScaleType.FIT_XY);
		imgButton.setImageResource(R.drawable.downarrow);
		imgButton.setFocusable(false);
		// Created after strElements is stored, because createPopup builds one row per element.
		popupList = new PopupList(context);

		imgButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the popup when it is hidden and closes it otherwise.
				if (!popupList.isPopupShowing()) {
					popupList.show();
				} else {
					popupList.dismiss();
				}
			}
		});
		linearOuter.addView(txtView);
		linearOuter.addView(imgButton);
		linearOuter
				.setBackgroundColor(getResources().getColor(R.color.edittextborder));
		addView(linearOuter);
	}

	public String getTextCombo() {
		return (txtView.getText().toString());
	}

	/**
	 * Posted like the initial text, so the value, and any later getTextCombo result, changes only
	 * after the queued task runs; the listener is not called.
	 */
	public void setTextCombo(final String strText) {
		txtView.post(new Runnable() {
			@Override
			public void run() {
				txtView.setText(strText);
			}
		});
	}

	/**
	 * Wraps one PopupWindow whose content is a ScrollView around a vertical list of rows;
	 * createPopup replaces all three, so each show starts from the current elements and the
	 * current text.
	 */
	class PopupList {
		PopupWindow popUp;
		LinearLayout linearLayOutPopup;
		ScrollView scrollView;

		public PopupList(Context context) {
			createPopup(context);
		}

		public boolean isPopupShowing() {

			return (popUp.isShowing());
		}

		public void createPopup(final Context context) {
			scrollView = new ScrollView(context);
			scrollView.setPadding(0, 0, 0, 0);
			popUp = new PopupWindow(context);
			// Focusable so that the rows can take focus and the focus colours apply.
			popUp.setFocusable(true);
			linearLayOutPopup = new LinearLayout(context);
			linearLayOutPopup.setOrientation(LinearLayout.VERTICAL);
			linearLayOutPopup.setPadding(0, 0, 0, 0);

			for (int i = 0; i < strElements.length; i++) {
				LinearLayout row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				final TextView txtViewPopup = new TextView(context);
				txtViewPopup.setText(strElements[i]);
				txtViewPopup.setTextColor(context.getResources().getColor(
						R.color.black));
				txtViewPopup.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				txtViewPopup.setLayoutParams(new LinearLayout.LayoutParams(
						width + height ,height));
				txtViewPopup.setPadding(2, 2, 2, 2);
				txtViewPopup.setFocusable(true);
				txtViewPopup.setFocusable(true);
				txtViewPopup.setHorizontallyScrolling(true);
				txtViewPopup.setEllipsize(TextUtils.TruncateAt.END);
				// A row is cbFocused while it has focus; when focus leaves, it turns cbSelected if
				// it matches the combo text and white otherwise.
				txtViewPopup
						.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									txtViewPopup.setBackgroundColor(context
											.getResources().getColor(
													R.color.cbFocused));
								} else {
									String text = txtViewPopup.getText()
											.toString();
									String compText = txtView.getText()
											.toString();
									if (text.compareTo(compText) == 0) {
										txtViewPopup.setBackgroundColor(context
												.getResources().getColor(
														R.color.cbSelected));
									} else
										txtViewPopup
												.setBackgroundColor(context
														.getResources()
														.getColor(R.color.white));
								}
							}
						});
				// Marks the row that matches the current text when the list is built.
				String comboText = getTextCombo();
				String itemText = txtViewPopup.getText().toString();
				if (itemText.compareTo(comboText) == 0) {
					txtViewPopup.setBackgroundColor(context.getResources()
							.getColor(R.color.cbSelected));

				}
				txtViewPopup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets the text scroll before the new value is set.
						txtView.scrollTo(0, 0);
						// Setting the text and calling the listener run later on the view's queue,
						// in that order, so the text is already set when the listener is called.
						txtView.post(new Runnable() {
							@Override
							public void run() {
								txtView.setText(txtViewPopup.getText()
										.toString());
								onLoyalOneComboTextChanged(txtViewPopup.getText()
										.toString());
							}
						});
						txtViewPopup.getText().toString();
						txtViewPopup.setBackgroundColor(context.getResources()
								.getColor(R.color.cbSelected));
						popUp.dismiss();
					}
				});
				row.addView(txtViewPopup);
				linearLayOutPopup.addView(row);
			}
			scrollView.addView(linearLayOutPopup);
			popUp.setContentView(scrollView);
		}

		public void show() {
			// Rebuilds the rows and replaces popUp on each show, so isPopupShowing and dismiss act
			// on the newest window.
			createPopup(context);
			popUp.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
			popUp.showAsDropDown(scrollView);
			// The popup is resized to the combo's full width, text plus button, and a wrap-content
			// height.
			popUp.update(
					linearOuter ,
					width + height, LayoutParams.WRAP_CONTENT);
		}

		/**
		 * Closes the window, then removes the row list from the scroll view.
		 */
		public void dismiss() {
			popUp.dismiss();
			scrollView.removeAllViews();
		}
	}
}
