package com.dradavia.leravanapp.constant;

/**
 * Short and whole spelling of a country name, matched by the country search.
 */
public class CountrySortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
