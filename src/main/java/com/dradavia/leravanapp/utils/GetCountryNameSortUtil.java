/*
 * Derives the index letter of a country entry and filters country lists by a search keyword. Both
 * letter methods keep a result only when it is exactly one uppercase letter A–Z, the pattern held
 * in chReg. search picks its matching rule by the keyword's form. A single uppercase letter is
 * matched case-sensitively against the name and simpleCountryNumber. Anything else is matched
 * case-insensitively against the name, the sort key and both spellings in sortToken.
 */
package com.dradavia.leravanapp.utils;

import com.dradavia.leravanapp.model.CountrySortModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSortUtil {
    CharacterParserUtil characterParser;
    String chReg;

    public GetCountryNameSortUtil() {
        characterParser = CharacterParserUtil.getInstance();
        // matches() must cover the whole string, so only a single character A–Z passes.
        chReg = "[A-Z]";
    }


    /**
     * Returns the initial letter of the spelling of the given text
     *
     * @param pys need to converted Chinese characters
     * @return 返回首先字母
     */
    public String getSortLetter(String pys) {
        // Null input gives an empty string. The spelling returned by getSelling must be non-empty,
        // or substring(0, 1) throws.
        if (pys == null) {
            return "";
        }
        String tempStr = "";
        String sortKey = characterParser.getSelling(pys).substring(0, 1).toUpperCase(Locale.CHINESE);
        if (sortKey.matches(chReg)) {
            tempStr = sortKey.toUpperCase(Locale.CHINESE);
        } else {
            tempStr = "";
        }
        return tempStr;

    }

    public String getSortLetterBySortKey(String sortKey) {
        // Null or blank keys return null, unlike getSortLetter, while a first character outside
        // A–Z returns "". For example, " japan" gives "J" and "1abc" gives "".
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        String key = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        if (key.matches(chReg)) {
            return key.toUpperCase(Locale.CHINESE);
        } else {
            return "";
        }
    }

    /**
     *  Filters the list by the keyword
     */
    public List<CountrySortModel> search(String keyword,List<CountrySortModel> DataList) {
        List<CountrySortModel> filterDateList = new ArrayList<>();
        // A null keyword throws here. For "C", this branch keeps "China" but not "Morocco" unless
        // its simpleCountryNumber contains "C", because the name test is case-sensitive.
        if (keyword.matches(chReg)) {
            String cleanKeyword = keyword.replaceAll("", "");
            for (CountrySortModel sortModel : DataList) {
                if(sortModel.countryName != null && sortModel.countryName!=null){
                if (sortModel.simpleCountryNumber.contains(cleanKeyword) || sortModel.countryName.contains(keyword)) {
                    if (!filterDateList.contains(sortModel)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
            }

        } else {
            // An empty keyword lands here, and contains("") is true, so every entry with non-null
            // countryNumber and countryName is returned. In this branch countrySortKey and
            // sortToken must also be non-null.
            for (CountrySortModel sortModel : DataList) {
                if(sortModel.countryNumber != null && sortModel.countryName != null) {
                    // The sort key is compared with its spaces removed, so a key "UNITED STATES"
                    // matches the keyword "dst".
                    if (sortModel.countryName.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            sortModel.countrySortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            sortModel.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            sortModel.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))) {
                        // contains uses equals, so an entry equal to one already added is kept
                        // only once.
                        if (!filterDateList.contains(sortModel)) {
                            filterDateList.add(sortModel);
                        }
                    }
                }
            }
        }
        return filterDateList;
    }
}
