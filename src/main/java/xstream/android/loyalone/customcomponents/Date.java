/*
 * Models a date picker's selection as three inner parts, month, year and day, each held as a
 * string, and builds the choice lists a picker shows: twelve month names, years from newest to
 * oldest, and the day numbers that fit the chosen month and year. Day reads the outer month and
 * year through Date's getters, so the day list depends on them and is rebuilt by setMonth and
 * setYear but not by setDay. Month names map to 1-based numbers by position, and 0 stands for no
 * month or no year, which gives the full 31-day list.
 */
package xstream.android.loyalone.customcomponents;

import android.util.Log;

import java.util.Calendar;

class Date {

	Month month;
	Year year;
	Day day;

	/**
	 * Default state is month null and year "0", so the first day list is built for month 0 and
	 * year 0, which gives 31 days.
	 */
	public Date() {
		month = new Month();
		year = new Year();
		day = new Day();
	}

	public Date(String sMonth, String sDay, String sYear) {
		month = new Month(sMonth);
		// the year must exist before Day builds its day list
		year = new Year(sYear);
		day = new Day(sDay);
	}

	public String getDay() {
		return (day.getDay());
	}

	public String getMonth() {
		return (month.getMonth());
	}

	/**
	 * Looks the current month name up in the month list, so a null or unknown name gives 0.
	 */
	public int getMonthInt() {
		return (month.getMonthInt(getMonth()));
	}

	public String getMonthInString(int iMonth) {
		return (month.getMonthInString(iMonth));
	}

	public String getYear() {
		return (year.getYear());
	}

	/**
	 * The day list is rebuilt here because February's length depends on the year.
	 */
	public void setYear(String sYear) {
		year.setYear(sYear);
		day.setWholeDay();
	}

	public void setMonth(String sMonth) {
		this.month.setMonth(sMonth);
		day.setWholeDay();

	}

	public void setWholeMonth(String[] sMonth) {
		this.month.setWholeMonth(sMonth);
	}

	/**
	 * Only stores the value; it is not checked against the current day list.
	 */
	public void setDay(String sDay) {
		this.day.setDay(sDay);
	}

	public String[] getWholeMonth() {
		return (month.getWholeMonth());
	}

	public String[] getWholeDays() {
		return (day.getWholeDays());
	}

	public String[] getWholeYear() {
		return (year.getWholeYear());
	}

	class Day {
		private String strDay;
		private String[] days = new String[31];

		public Day() {
			strDay = "0";
			days = getWholeDays();
		}

		public Day(String sDay) {
			strDay = sDay;
			days = getWholeDays();
		}

		public String getDay() {
			return (strDay);
		}

		public void setDay(String sDay) {
			strDay = sDay;
		}

		public String[] getWholeDays() {
			setWholeDay();
			return (days);
		}

		public void setWholeDay() {
			// Both values come from the outer Date, so month and year must be set first; a year
			// string that is not an integer makes parseInt throw NumberFormatException.
			days = getWholeDaysInMonth(getMonthInt(), Integer.parseInt(getYear()));
		}

		private String[] getWholeDaysInMonth(int iMonth, int iYear) {
			return (getDayArray(iMonth, iYear));
		}

		/**
		 * Maps a 1-based month to 31, 30, 28 or 29 days, with month 0 counted among the 31-day
		 * months; any other month number leaves the one-element array created here, holding null.
		 */
		private String[] getDayArray(int iMonth, int iYear) {
			days = new String[1];

			if (iYear == 0 && iMonth == 0) {
				days = new String[31];
				days = getStringDateArray(31);

			}

			switch (iMonth) {
			case 0:
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:

				days = new String[31];
				days = getStringDateArray(31);
				break;
			case 2:
				// Year 0 means no year is chosen, so February gets its longer length of 29 days.
				if (iYear == 0) {
					days = new String[29];
					days = getStringDateArray(29);
				} else {
					if (year.isLeapYear(iYear)) {
						days = new String[29];
						days = getStringDateArray(29);

					} else {
						days = new String[28];
						days = getStringDateArray(28);
					}
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				days = new String[30];
				days = getStringDateArray(30);
				break;

			}
			return (days);
		}

		@SuppressWarnings("boxing")
		private String[] getStringDateArray(int iCount) {
			String[] days = new String[iCount];
			int j = 0;
			// Fills entries 1 to iCount, so 28 gives "1" through "28".
			for (int i = 1; i <= iCount; i++) {
				days[j] = String.valueOf(i);
				j++;
			}
			return (days);
		}
	}

	class Month {
		private String strMonth;
		private String[] months = new String[12];

		public Month() {
			strMonth = null;
			months = getWholeMonth();
		}

		public Month(String sMonth) {
			strMonth = sMonth;
			months = getWholeMonth();
		}

		public String getMonth() {
			return (strMonth);
		}

		/**
		 * Returns the 1-based position of sMonth in months, so "Mar" gives 3. An unknown name
		 * leaves 0, and a null name makes compareTo throw NullPointerException, which is caught
		 * and logged and also gives 0.
		 */
		public int getMonthInt(String sMonth) {
			int iMonth = 0;
			try {
				int count = 1;
				for (String month : months) {
					if (month.compareTo(sMonth) == 0) {
						iMonth = count;
						break;
					}
					count++;
				}
			} catch (Exception ex) {
				Log.e("LODatePicker2", "Exception:" + ex.getMessage());

			}
			return (iMonth);
		}

		/**
		 * iMonth is 1-based, so 1 gives "Jan"; with the default list, 0 or 13 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public String getMonthInString(int iMonth) {
			return (months[iMonth - 1]);

		}

		public void setMonth(String sMonth) {
			strMonth = sMonth;
		}

		/**
		 * getMonthInt and getMonthInString look names up in this array, while getWholeMonth keeps
		 * returning the built-in names.
		 */
		public void setWholeMonth(String[] sMonths) {
			months = sMonths;
		}

		public String[] getWholeMonth() {
			String[] month = { "Jan", "Feb", "Mar", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec" };
			return (month);
		}
	}

	class Year {

		String strYear;
		int iStartYear;
		int iEndYear;
		
		public Year() {
			strYear = "0";
			iStartYear = 1911;
			// The default range runs from 1911 up to the current calendar year.
			iEndYear = Calendar.getInstance().get(Calendar.YEAR);
		}

		public Year(String sYear) {
			strYear = sYear;
			iStartYear = 1911;
			iEndYear = Calendar.getInstance().get(Calendar.YEAR);
		}

		public Year(String sYear, int iStartYr, int iEndYr) {
			strYear = sYear;
			iStartYear = iStartYr;
			iEndYear = iEndYr;
		}

		public String getYear() {
		return (strYear);
		}
		
		public void setYear(String sYear) {
		
			strYear = sYear;
		}
		
		@SuppressWarnings("boxing")
		public String[] getWholeYear() {
			// The list runs from newest to oldest, so the default range starts at the current year
			// and ends at "1911".
			String[] years = new String[iEndYear - iStartYear + 1];
			int j = 0;

			for (int i = iEndYear; i >= iStartYear; i--) {
				years[j] = String.valueOf(i);
				j++;
			}
			return (years);
		}
	
		
		/**
		 * Applies the Gregorian rule, so 2000 and 2012 are leap years and 1900 is not.
		 */
		public boolean isLeapYear(int year) {
			return ((year % 400) == 0) || (((year % 100) != 0) && (year % 4) == 0);
		}
	}
}
