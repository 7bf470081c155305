/*
 * Holds a date picker's month, year and day as strings in three inner parts and builds the lists a
 * picker offers: month names, a fixed range of years from 2011 down to 1911, and the day numbers
 * for the chosen month and year. Day asks the outer Date2 for the month number and the parsed
 * year, so setMonth and setYear rebuild the day list after storing the new value. An unknown month
 * name and a year of "0" count as unset and fall back to the longest choices.
 */
package xstream.android.loyalone.customcomponents;

import android.util.Log;

class Date2 {

	Month month;
	Year year;
	Day day;

	public Date2() {
		month = new Month();
		year = new Year();
		day = new Day();
	}

	public Date2(String sMonth, String sDay, String sYear) {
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
	 * Gives 0 when the month is null or not in the list, and Day treats 0 as a 31-day month.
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
	 * February's length depends on the year, so the day list is rebuilt after the year changes.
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
			// Month and year must already be set. parseInt throws NumberFormatException on a year
			// that is not a whole number, and "0" gives year 0.
			days = getWholeDaysInMonth(getMonthInt(), Integer.parseInt(getYear()));
		}

		private String[] getWholeDaysInMonth(int iMonth, int iYear) {
			return (getDayArray(iMonth, iYear));
		}

		/**
		 * Returns 31 days for months 0, 1, 3, 5, 7, 8, 10 and 12, 30 days for 4, 6, 9 and 11, and
		 * 29 or 28 for month 2 by the leap rule; the result is also stored in the days field.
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
				// With no year the leap rule cannot be applied, so the longer February is offered.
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

		private String[] getStringDateArray(int iCount) {
			String[] days = new String[iCount];
			int j = 0;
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
		 * Matches by exact text and counts from 1, so "Sept" gives 9 but "Sep" gives 0; a null
		 * name throws inside the loop, is logged, and 0 is returned.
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
				Log.e("LODatePicker", "Exception:" + ex.getMessage());

			}
			return (iMonth);
		}

		/**
		 * Expects a value from 1 to 12 when the default names are used.
		 */
		public String getMonthInString(int iMonth) {
			return (months[iMonth - 1]);

		}

		public void setMonth(String sMonth) {
			strMonth = sMonth;
		}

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
			// Fixed range of 101 years, 1911 to 2011.
			iEndYear = 2011;
		}

		public Year(String sYear) {
			strYear = sYear;
			iStartYear = 1911;
			iEndYear = 2011;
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
		
		/**
		 * Years run newest first, so with the default range index 0 is "2011" and index 100 is
		 * "1911"; iEndYear must be at least iStartYear - 1 or the array size is negative.
		 */
		public String[] getWholeYear() {
			String[] years = new String[iEndYear - iStartYear + 1];
			int j = 0;

			for (int i = iEndYear; i >= iStartYear; i--) {
				years[j] = String.valueOf(i);
				j++;
			}
			return (years);
		}
	
		
		/**
		 * For example, 2000 and 2008 give true, while 1900 and 2011 give false.
		 */
		public boolean isLeapYear(int year) {
			return ((year % 400) == 0) || (((year % 100) != 0) && (year % 4) == 0);
		}
	}
}
