/*
 * Shows a message in an untitled, cancelable Dialog built from the loyalonealert layout on a white
 * background, with a row of buttons added at runtime. Each button's click goes through one private
 * dispatcher that passes the button's text to the registered listener, or closes the dialog.
 * initAlert must run before setMessage or addButton, since both look up views inside the dialog's
 * content; callers then call show.
 */
package xstream.android.loyalone.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import xstream.android.green.R;

public class LoyalOneAlert
{
	private Dialog _alert					=null;
	private LinearLayout _linearlayoutButtons=null;
	private Context _context				=null;
	/**
	 * Pixel width applied to the message text; the single-argument constructor leaves it at 0.
	 */
	private int _width						=0;
	
	public LoyalOneAlert(Context context)
	{
		_context=context;
		initAlert(context);
	}
	
	public LoyalOneAlert(Context context,String msg,int width)
	{
		_context=context;
		_width=width;
		initAlert(context);
		setMessage(msg);
	}
	
	public LoyalOneAlert(Context context,String msg,String buttonText,int width)
	{
		_context=context;
		_width=width;
		initAlert(context);
		setMessage(msg);
		addButton(buttonText);
	}
	
	private void initAlert(Context context)
	{
		this._alert=new Dialog(context);
		this._alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this._alert.setContentView(R.layout.loyalonealert);
		this._alert.getWindow().setBackgroundDrawableResource(R.color.white);
		this._alert.setCancelable(true);
		
		// The row that addButton fills and removeAllButtons empties.
		_linearlayoutButtons=(LinearLayout)this._alert.findViewById(R.id.linearLayoutAlertButton);
	}
	
	public void setMessage(String msg)
	{
		TextView text=(TextView)this._alert.findViewById(R.id.tvAlert);
		text.setWidth(_width);
		text.setText(msg);
	}
	
	public void addButton(String buttonText)
	{
		final Button btnAlert=new Button(_context);
		
		btnAlert.setBackgroundDrawable(_context.getResources().
				getDrawable(R.drawable.loyalone_button));
		Resources r = _context.getResources();
		// Buttons have a fixed size of 70 by 33 dp, for example 140 by 66 pixels at density 2.
		float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
										70,r.getDisplayMetrics());
		float pxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
										33,r.getDisplayMetrics());
		
		btnAlert.setLayoutParams(new android.view.ViewGroup.LayoutParams((int)pxWidth,(int)pxHeight));
		
		LinearLayout lLay = new LinearLayout(_context);
		// Each button gets its own wrapper with 3 pixels of right padding to space the row.
		lLay.setPadding(0, 0, 3, 0);
		
		btnAlert.setText(buttonText);
		btnAlert.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The label is read at click time, so a listener tells buttons apart only by their
				// text, and two buttons with the same text look alike to it.
				OnLoyalOneAlertButtonClik(btnAlert.getText().toString());
			}
		});
		lLay.addView(btnAlert);
		_linearlayoutButtons.addView(lLay);
	}
	
	public void removeAllButtons()
	{
		_linearlayoutButtons.removeAllViews();
	}
	
	public void show()
	{
		this._alert.show();
	}
	public void cancel()
	{
		this._alert.cancel();
	}
	
	private OnLoyalOneAlertButtonClicListner onLoyalOneAlertButtonClicListner=null;
	/**
	 * Only one listener is held; each call replaces the previous one, and null brings back closing
	 * on click.
	 */
	public void setOnLoyalOneAlertButtonClicListner(OnLoyalOneAlertButtonClicListner listner)
	{
		onLoyalOneAlertButtonClicListner=listner;
	}
	
	// without a listener a button click just closes the dialog
	private void OnLoyalOneAlertButtonClik(String btnText)
	{
		if(onLoyalOneAlertButtonClicListner!=null)
			onLoyalOneAlertButtonClicListner.OnLoyalOneAlertButtonClik(btnText);
		else
			cancel();
	}
}
