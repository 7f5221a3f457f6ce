/*
 * Country entry that adds a section letter for grouping and its own CountrySortToken. The
 * constructor only passes its arguments on to CountryModel.
 */
package com.dradavia.leravanapp.model;

import com.dradavia.leravanapp.constant.CountrySortToken;

public class CountrySortModel extends CountryModel {
    public String sortLetters;
    public  CountrySortToken sortToken = new CountrySortToken();

    public CountrySortModel(String countryName, String countryNumber, String countrySortKey) {
        super(countryName, countryNumber, countrySortKey);
    }


}
