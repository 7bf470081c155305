/*
 * Holds a country's name and id, plus parallel province name and id arrays sized at construction.
 */
package xstream.android.green;

//Country information.
class LoyalOneCountry {
    String strName = null;
    String strId = null;
    int nStateCount = 0;
    String strProvice[];
    String StrProvinceId[];
    LoyalOneCountry(int nStatesCount) {
        strProvice = new String[nStatesCount];
        StrProvinceId = new String[nStatesCount];
    }
}
