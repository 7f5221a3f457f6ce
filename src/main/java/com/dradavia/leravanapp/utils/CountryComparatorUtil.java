/*
 * Orders country entries by sort letter, with "@" before every other letter and "#" after every
 * other, and the rest in plain string order, so "@" < "A" < "Z" < "#".
 */
package com.dradavia.leravanapp.utils;

import com.dradavia.leravanapp.model.CountrySortModel;

import java.util.Comparator;

public class CountryComparatorUtil implements Comparator<CountrySortModel> {


    public int compare(CountrySortModel o1, CountrySortModel o2) {
        // Equal letters tie first, so "@" against "@" and "#" against "#" give 0. A null
        // sortLetters on o1 throws here.
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
