/*
 * Holds the process-wide country list, which the account loader fills from a parsed reply, and
 * maps between names and ids of countries and their provinces. getInstance creates an empty list
 * when none is set, and setInstance replaces it. Each lookup scans in order, with case-sensitive
 * exact matching, and returns the first match. On a miss, each lookup returns its own placeholder:
 * the string "null", a single space, an empty string, or a placeholder array.
 */
package xstream.android.loyalone.common;

import java.util.ArrayList;

public class CountryList {

	/**
	 * An empty instance from getInstance is how the loader tells that countries have not been
	 * loaded yet (size 0).
	 */
	private static CountryList mCountryList=null;
	private ArrayList<Country> mCountries=null;
	
	public CountryList(){
		mCountries = new ArrayList<Country>();
	}
	
	public static CountryList getInstance(){
		if(mCountryList == null){
			mCountryList = new CountryList();
		}
		return mCountryList;
	}
	
	public static void setInstance(CountryList countryList){
		mCountryList = countryList;
	}
	
	public int size(){
		return mCountries.size();
	}
	
	public void add(Country country){
		mCountries.add(country);
	}
	
	
	public ArrayList<Country> getList(){
		return mCountries;
	}
	
	public String getCountryID(String name){
		for(Country country : mCountries){
			if(country.mName.compareTo(name)== 0){
				return country.mId;
				}
		}
		// A miss returns the four-letter string "null", not a null reference.
		return "null";
	}
	
	public String getCountryName(String countryID){
		for(Country country : mCountries){
			if(country.mId.compareTo(countryID)== 0){
				return country.mName;
				}
		}
		return " ";
	}
	
	public String getProvinceID(String countryName,String provinceName){
		// The parsed value is discarded, but an unknown country name yields "null" here, which
		// makes parseInt throw NumberFormatException instead of returning "null".
		Integer.parseInt(getCountryID(countryName));
		for(Country country : mCountries){
			if(country.mName.compareTo(countryName) == 0){
				for(Province province:country.mProvinces){
					if(province.mName.compareTo(provinceName) == 0 ){
						return province.mID;
					}
				}
			}
		}
		return "null";
	}
	
	public String getProvinceName(String countryID,String provinceID){
		for(Country country : mCountries){
			if(country.mId.compareTo(countryID) == 0){
				for(Province province:country.mProvinces){
					if(province.mID.compareTo(provinceID) == 0 ){
						return province.mName;
					}
				}
			}
		}
		return "";
	}
	
	public ArrayList<String> getCountryNames(){
		ArrayList<String> countryNames = new ArrayList<String>();
		for(Country country:mCountries){
			countryNames.add(country.mName);
		}
		return countryNames;
	}
	
	public String[] getCountryNamesStringArray(){
		String[] countryNames = new String[mCountries.size()];
		int count = 0;
		for(Country country:mCountries){
			countryNames[count] = country.mName;
			count++;
		}
		return countryNames;
	}
	
	public ArrayList<String> getProvinceNames(String ID){
		ArrayList<String> provinceNames = new ArrayList<String>();
		for(Country country:mCountries){
			if(country.mId.compareTo(ID)== 0){
				for(Province province: country.mProvinces){
					provinceNames.add(province.mName);
				}
				// Stops at the first country with this id; an unknown id gives an empty list.
				break;
			}
		}
		return provinceNames;
	}
	
	/**
	 * Turns the id into a string and passes it to the id-based lookup.
	 */
	public String[] getProvinceNamesStringArray(int ID){
		// For example, ID 12 looks up country id "12"; a miss returns two single-space entries.
		return getProvinceNamesStringArrayWithID(String.valueOf(ID));
		}
	
	public String[] getProvinceNamesStringArray(String countryName){
		// Returned when no country name matches: a one-element array holding a single space.
		String[] nullArray = new String[1];
		nullArray[0] = " ";
		String[] provinceNames = null;
		int count = 0;
		boolean bFound = false;
		for(Country country:mCountries){
			if(country.mName.compareTo(countryName)==0){
				// The length comes from mStateCount, not from the province list, and "--Select--"
				// entries are skipped in any case. For example, mStateCount 3 with provinces
				// "--Select--", A and B gives [A, B, null].
				provinceNames = new String[country.mStateCount];
				for(Province province: country.mProvinces){
					if(province.mName.equalsIgnoreCase("--Select--") == false){
						provinceNames[count] = province.mName;
						count++;
					}
				}
				bFound = true;
				break;
			}
		}
		if(bFound){
			nullArray = provinceNames;
		}
		return nullArray;
	}
	
	public String[] getProvinceNamesStringArrayWithID(String countryID){
		// Unlike the name-based variant, this placeholder has two single-space entries.
		String[] nullArray = new String[2];
		nullArray[0] = " ";
		nullArray[1] = " ";
		String[] provinceNames = null;
		int count = 0;
		boolean bFound = false;
		for(Country country:mCountries){
			if(country.mId.compareTo(countryID)== 0){
				provinceNames = new String[country.mStateCount];
				for(Province province: country.mProvinces){
					if(province.mName.equalsIgnoreCase("--Select--") == false){
						provinceNames[count] = province.mName;
						count++;
					}
				}
				bFound = true;
				break;
			}
		}
		if(bFound){
			nullArray = provinceNames;
		}
		return nullArray;
	}
	
}
