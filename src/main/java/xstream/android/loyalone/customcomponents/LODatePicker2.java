/*
 * Builds a month/day/year picker from three combo boxes under white captions, storing the
 * selection in a Date object. The year list depends on the app's delivery-date flag at
 * construction: a short run of upcoming years in delivery mode, otherwise the Date object's full
 * year list. Every combo change updates the Date object. Month and year changes also rebuild the
 * day list. The unchecked "month/day/year" text is then written to the vendor's deliveryOptions or
 * to the current user's mDOB, by the same flag read again at that moment. setDate loads a stored
 * date string back into the combos.
 */
package xstream.android.loyalone.customcomponents;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import xstream.android.green.LoyalOneApp;
import xstream.android.green.LoyalOneUtils;
import xstream.android.green.R;

public class LODatePicker2 extends LinearLayout 
{
	/**
	 * Cast from the application context, which must be a LoyalOneApp; its
	 * selectedVendor.recipientDetails is read during init as well as in every listener.
	 */
	public LoyalOneApp greenLoyaltyApp;
	
	private LinearLayout linearOuter		= null;
	private LOComboBox cbMonth				= null;
	private LOComboBox cbYear				= null;
	private LOComboBox cbDay				= null;
	private LinearLayout linearYear			= null;
	private LinearLayout linearMonth		= null;
	private LinearLayout lineaday			= null;
	/**
	 * Current selection; null or "0" marks an unset day or year, and a month number of 0 marks an
	 * unset month.
	 */
	private Date date = null;
	
	
	public LODatePicker2(Context context) 
	{
		super(context);
		// 420 is a raw pixel width, reduced by a dp-converted margin in init.
		init(context,420,25);
	}
	public LODatePicker2(Context context,int iWidth,int iHeight) 
	{
		super(context);
		init(context, iWidth, iHeight);
	}
	private void init(Context context,int iWidth,int iHeight)
	{
		
		greenLoyaltyApp=(LoyalOneApp)context.getApplicationContext();
		
		date = new Date();
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// At density 1 the default 420 drops to 408, so year and day columns get 122 pixels and
		// the month column 163, with integer division truncating.
		iWidth=iWidth-(int)getDip(12);
		
		// column widths: month 40%, day and year 30% each
		int iYear=(iWidth*30)/100;
		int iMonth=(iWidth*40)/100;
		int iDay=(iWidth*30)/100;

		linearOuter = new LinearLayout(context);
		linearMonth = new LinearLayout(context);
		linearMonth.setOrientation(linearMonth.VERTICAL);
		// Only the first two columns get the 4dp right padding that spaces them from their
		// neighbour.
		linearMonth.setPadding(0,0,(int)getDip(4),0);
		
		lineaday = new LinearLayout(context);
		lineaday.setOrientation(lineaday.VERTICAL);
		lineaday.setPadding(0,0,(int)getDip(4),0);
		
		linearYear = new LinearLayout(context);
		linearYear.setOrientation(linearYear.VERTICAL);
		linearYear.setPadding(0,0,0,0);
		
		LoyalOneUtils loyalOneUtils=new LoyalOneUtils();
		TextView txtViewMonth = new TextView(context);
		txtViewMonth.setWidth(iMonth);
		txtViewMonth.setPadding(0, 0, 0, (int)getDip(5));
		txtViewMonth.setGravity(Gravity.CENTER);
		txtViewMonth.setText(this.getResources().getText(R.string.txtViewMonth1));
		loyalOneUtils.setFont(context, txtViewMonth);
		txtViewMonth.setTextColor(context.getResources().getColor(R.color.white));
		
		TextView txtViewDay = new TextView(context);
		txtViewDay.setWidth(iDay);
		loyalOneUtils.setFont(context, txtViewDay);
		txtViewDay.setGravity(Gravity.CENTER);
		txtViewDay.setPadding(0, 0, 0, (int)getDip(5));
		txtViewDay.setText(this.getResources().getText(R.string.txtViewDay1));
		txtViewDay.setTextColor(context.getResources().getColor(R.color.white));
		
		TextView txtViewYear = new TextView(context);
		txtViewYear.setWidth(iYear);
		loyalOneUtils.setFont(context, txtViewYear);
		txtViewYear.setGravity(Gravity.CENTER);
		txtViewYear.setPadding(0, 0, 0, (int)getDip(5));
		txtViewYear.setText(this.getResources().getText(R.string.txtViewYear1));
		txtViewYear.setTextColor(context.getResources().getColor(R.color.white));
		
		// 24dp in pixels, subtracted from each column width and passed as every combo's last size
		// argument.
		float px = getDip(24);

		Calendar cal = Calendar.getInstance();
		
		// delivery dates offer the current year and the two following ones
		final int c = cal.get(Calendar.YEAR);
		// Built from the device clock when the widget is created; with year c the entries are the
		// strings for c, c+1 and c+2.
		final String[] arraYear=new String[]{String.valueOf(c),String.valueOf(c+1),String.valueOf(c+2)};
		// The flag is read once here, so the year list is fixed for the widget's life even though
		// the listeners re-check it later. In delivery mode the year combo gets no " --"
		// placeholder.
		if(greenLoyaltyApp.selectedVendor.recipientDetails.setDeliveryDate==true)
			cbYear = new LOComboBox(context,arraYear,iYear-(int)px,(int)px);
		else
		{
			cbYear = new LOComboBox(context,date.getWholeYear(),iYear-(int)px,(int)px);
			cbYear.setTextCombo(" --");
		}
		
		String[] arraMonth = context.getResources().getStringArray(R.array.month1);
		
		// The Date object receives the month array the month combo is built from, before the day
		// list is first read from it.
		date.setWholeMonth(arraMonth);
		
		cbMonth = new LOComboBox(context,arraMonth,iMonth-(int)px,(int)px);
		cbMonth.setTextCombo(" --");
		
		cbDay = new LOComboBox(context,date.getWholeDays(),iDay-(int)px,(int)px);
		cbDay.setTextCombo(" --");
								
		linearMonth.addView(txtViewMonth);
		linearMonth.addView(cbMonth);
		lineaday.addView(txtViewDay);
		lineaday.addView(cbDay);
		linearYear.addView(txtViewYear);
		linearYear.addView(cbYear);

		linearOuter.addView(linearMonth);
		linearOuter.addView(lineaday);
		linearOuter.addView(linearYear);
		addView(linearOuter);
		
		// Month and year changes may cut the number of valid days, so both listeners run
		// updateDayCombo before publishing.
		cbMonth.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner() 
		{
			@Override
			public void onLoyalOneComboTextChanged(String sText) 
			{
					date.setMonth(sText);
					updateDayCombo();
					
					// Publishes after every change, even before all parts are chosen; an unset day
					// then appears as "null" in the stored text.
					if(greenLoyaltyApp.selectedVendor.recipientDetails.setDeliveryDate==true)
						greenLoyaltyApp.selectedVendor.deliveryOptions=getDateNotValidated();
					else
						greenLoyaltyApp.crntuserDetails.mDOB=getDateNotValidated();
			}
		});		
		cbYear.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner() 
		{
			@Override
			public void onLoyalOneComboTextChanged(String sText) 
			{
					date.setYear(sText);
					updateDayCombo();
					
					if(greenLoyaltyApp.selectedVendor.recipientDetails.setDeliveryDate==true)
						greenLoyaltyApp.selectedVendor.deliveryOptions=getDateNotValidated();
					else
						greenLoyaltyApp.crntuserDetails.mDOB=getDateNotValidated();
			}
		});		
		
		cbDay.setOnLoyalOneComboTextChangedListner(new OnLoyalOneComboTextChangedListner() 
		{
			@Override
			public void onLoyalOneComboTextChanged(String sText) 
			{
				date.setDay(sText);
				if(greenLoyaltyApp.selectedVendor.recipientDetails.setDeliveryDate==true)
					greenLoyaltyApp.selectedVendor.deliveryOptions=getDateNotValidated();
				else
					greenLoyaltyApp.crntuserDetails.mDOB=getDateNotValidated();
			}
		});	
	}
	
	/**
	 * If the stored day exceeds the number of entries in the Date object's day list (day "31" with
	 * 30 entries), the day becomes "0" and the combo shows " --". The day must be numeric text for
	 * Integer.parseInt.
	 */
	private void updateDayCombo()
	{
		int totalDays=date.getWholeDays().length;
		
		// reset the day when it no longer fits into the selected month
		if(date.getDay()!=null && totalDays<Integer.parseInt(date.getDay()))
		{
			date.setDay("0");
			cbDay.setTextCombo(" --");
		}
		// The day list is reloaded whether or not the day was reset.
		cbDay.setElements(date.getWholeDays());
	}
	
	/**
	 * dp to pixels by display density; getDip(4) is 8.0 at density 2.
	 */
	private float getDip(int pix)
	{
		Resources r = this.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				pix,r.getDisplayMetrics());
		return px;
	}
	
	/**
	 * Returns null unless month, day and year are all present; "0" for day or year passes here.
	 * Month 3, day "24" and year "2013" give "3/24/2013 12:00:00".
	 */
	public String getDate()
	{
		if(date.getMonthInt()!=0 && date.getDay()!=null && date.getYear()!=null)
			return date.getMonthInt()+"/"+date.getDay()+"/"+date.getYear()+" "+"12:00:00";
		else
			return null;

	}
	
	/**
	 * Null when the month is 0 or the day or year is null or "0"; otherwise "month/day/year" with
	 * no time suffix.
	 */
	public String getDateValidated()
	{
		if(date.getMonthInt()!=0 && date.getDay()!=null && date.getDay().compareTo("0")!=0 && date.getYear()!=null && date.getYear().compareTo("0")!=0)
			return date.getMonthInt()+"/"+date.getDay()+"/"+date.getYear();
		else
			return null;

	}
	
	/**
	 * No checks: an unset day or year is written as null or "0", and the listeners store this text
	 * as it is.
	 */
	public String getDateNotValidated()
	{
		return date.getMonthInt()+"/"+date.getDay()+"/"+date.getYear();
	}
	
	public String getDay()
	{
		return date.getDay();
	}
	public String getMonth()
	{
		return date.getMonth();
	}
	public  int getMonthInt()
	{
		return date.getMonthInt();
	}
	public String getYear()
	{
		return date.getYear();
	}
	
	public void setDate(String loyaldate) 
	{
		if(loyaldate==null)
		{
			invalidateLoyalOneDateCombo();
		}
		else
		{
			// Needs at least two slashes; "03/24/2013 12:00:00 AM" gives the parts "03", "24" and
			// "2013 12:00:00 AM".
			String[] lDate=loyaldate.split("/"); //03/24/2013 12:00:00 AM
			
			if(lDate[2].compareTo("0")!=0)
				date.setYear(lDate[2].split(" ")[0]);
			
			// Parts equal to "0" keep the previously stored value.
			if(lDate[1].compareTo("0")!=0&&lDate[1]!=null)
				date.setDay(lDate[1]);
			
			if(lDate[0].compareTo("0")!=0)
				date.setMonth(date.getMonthInString(Integer.parseInt(lDate[0])));
			
			invalidateLoyalOneDateCombo();
				
		}
	}
	
	/**
	 * Mirrors the selection into the combos, with " --" for a null month or a null or "0" day or
	 * year, and finally resets the day combo's list.
	 */
	private void invalidateLoyalOneDateCombo()
	{
		if(getMonth()!=null)
			cbMonth.setTextCombo(getMonth());
		else
			cbMonth.setTextCombo(" --");
		
		if(getDay()==null||getDay().equals("0"))
			cbDay.setTextCombo(" --");
		else
			cbDay.setTextCombo(getDay());
		
		if(getYear()!=null&&!getYear().equals("0"))
			cbYear.setTextCombo(getYear());
		else
			cbYear.setTextCombo(" --");
		
		cbDay.setElements(date.getWholeDays());
	}
	
	/**
	 * Focuses the first unset field in order month, day, year, and the month when everything is
	 * filled.
	 */
	public void setFocus()
	{
		if(this.getMonthInt()==0)
			cbMonth.requestFocus();
		else if(date.getDay()==null||date.getDay().compareTo("0")==0)
			cbDay.requestFocus();
		else if(this.getYear()==null||this.getYear().compareTo("0")==0)
			cbYear.requestFocus();
		else
			cbMonth.requestFocus();
	}
}
