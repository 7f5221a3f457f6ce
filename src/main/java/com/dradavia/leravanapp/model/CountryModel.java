/*
 * Holds a country's name, dialing number and sort key. The constructor derives simpleCountryNumber
 * by removing every hyphen and whitespace, so "+1-242 5" becomes "+12425". It stays null when the
 * number is null.
 */
package com.dradavia.leravanapp.model;

import android.graphics.drawable.Drawable;

public class CountryModel {
    public String countryName;
    public String countryNumber;
    public String countrySortKey;
    public String simpleCountryNumber;
    public Drawable contactPhoto;

    public CountryModel(String countryName, String countryNumber, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;

        if (countryNumber != null) {
            this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
        }


    }


}
