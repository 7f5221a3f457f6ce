package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.CountrySortAdapter;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.model.CountrySortModel;
import com.dradavia.leravanapp.utils.CharacterParserUtil;
import com.dradavia.leravanapp.utils.CountryComparatorUtil;
import com.dradavia.leravanapp.utils.GetCountryNameSortUtil;
import com.dradavia.leravanapp.weight.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick a country and returns its name and dialing number to the caller.
 * getCountryList reads "name*number" entries from a string array, builds CountrySortModel objects
 * with a sort key and section letter, sorts them with CountryComparatorUtil and passes them to the
 * adapter. The search box filters through GetCountryNameSortUtil.search, and the sidebar jumps to
 * a letter's section. A tap sends RESULT_OK with the chosen entry and finishes. onCreate must call
 * initView before setListener and getCountryList, because both use the views, list, adapter and
 * helpers that initView creates.
 */
public class CountryAct extends Activity implements View.OnClickListener {
    private ImageView id_iv_left;
    private TextView id_tv_title;
    String TAG = "CountryAct";

    private EditText country_edt_search;
    private ListView country_lv_countryList;
    private ImageView country_iv_clearText;
    private GetCountryNameSortUtil countryChangeUtil;

    /**
     * CountryListView sidebar letter
     */
    private TextView dialog;
    private SideBarView sideBar;

    private CountrySortAdapter adapter;

    private List<CountrySortModel> mAllCountryList;

    private CountryComparatorUtil pinyinComparator;

    private  CharacterParserUtil characterParserUtil;
    private int version = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coogame_country);
        SysApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.select_country));
        initView();
        setListener();
        getCountryList();
    }


    private void initView() {

        country_edt_search = (EditText) findViewById(R.id.country_et_search);
        country_lv_countryList = (ListView) findViewById(R.id.country_lv_list);
        country_iv_clearText = (ImageView) findViewById(R.id.country_iv_cleartext);
        dialog = (TextView) findViewById(R.id.country_dialog);
        sideBar = (SideBarView) findViewById(R.id.country_sidebar);
        sideBar.setTextView(dialog);

        mAllCountryList = new ArrayList<>();
        pinyinComparator = new CountryComparatorUtil();

        countryChangeUtil = new GetCountryNameSortUtil();
        characterParserUtil = new CharacterParserUtil();

        // The list is still empty here. Entries come from getCountryList, which sorts again and
        // passes them to updateListView.
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter = new CountrySortAdapter(CountryAct.this, mAllCountryList);
        country_lv_countryList.setAdapter(adapter);
    }

    private void setListener() {
        country_iv_clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires afterTextChanged, which hides this icon and shows the
                // full list. The sort and update here repeat that on the unfiltered list.
                country_edt_search.setText("");
                Collections.sort(mAllCountryList, pinyinComparator);
                adapter.updateListView(mAllCountryList);
            }
        });
        country_edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable is) {
                String str = country_edt_search.getText().toString();
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the search
                // field does not shift as text comes and goes.
                if (str.equals("")) {
                    country_iv_clearText.setVisibility(View.INVISIBLE);
                } else {
                    country_iv_clearText.setVisibility(View.VISIBLE);
                }
                if (str.length() > 0) {
                    // The cast needs search to return an ArrayList; any other List type would
                    // throw ClassCastException.
                    ArrayList<CountrySortModel> sortModelArrayList = (ArrayList<CountrySortModel>) countryChangeUtil.search(str,mAllCountryList);
                    adapter.updateListView(sortModelArrayList);
                } else {
                    adapter.updateListView(mAllCountryList);
                }
                // Each change of the filter scrolls back to the first row.
                country_lv_countryList.setSelection(0);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Turn to the position of the class initial letters
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    country_lv_countryList.setSelection(position);
                }

            }
        });

        country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                String countryName;
                String countryNumber;
                String str = country_edt_search.getText().toString();
                // The tapped position refers to the list on screen, so while filter text is
                // present the same search is run again to get that same filtered list. If typing
                // "ch" shows [China, Chile], position 1 picks Chile. This depends on search
                // returning items in the order they were displayed.
                if (str.length() > 0) {
                    ArrayList<CountrySortModel> arrayList = (ArrayList<CountrySortModel>) countryChangeUtil.search(str,mAllCountryList);
                    countryName = arrayList.get(position).countryName;
                    countryNumber = arrayList.get(position).countryNumber;

                } else {
                    countryName = mAllCountryList.get(position).countryName;
                    countryNumber = mAllCountryList.get(position).countryNumber;
                }

                Intent intent = new Intent();
                intent.setClass(CountryAct.this, MainAct.class);
                intent.putExtra("countryName", countryName);
                intent.putExtra("countryNumber", countryNumber);
                // The caller reads the choice from the "countryName" and "countryNumber" extras
                // with RESULT_OK.
                setResult(RESULT_OK, intent);
                Log.e(TAG, "countryName: + " + countryName + "countryNumber: " + countryNumber);
                finish();

            }
        });


    }

    private void getCountryList() {
        String[] countryStringS =getResources().getStringArray(R.array.country_code_list_languaga);
        for (String countryString : countryStringS) {
            // split takes a regex, so "*" is escaped to split on a literal asterisk. "X*12" gives
            // name "X" and number "12". An entry with no asterisk has no element 1 and throws
            // ArrayIndexOutOfBoundsException.
            String[] countryCodeAndName = countryString.split("\\*");
            String countryName = countryCodeAndName[0];
            String countryNumber = countryCodeAndName[1];
            String sortKey = characterParserUtil.getSelling(countryName);
            CountrySortModel sortModel = new CountrySortModel(countryName, countryNumber, sortKey);
            // The section letter comes from the sort key first. If that gives null, it falls back
            // to the raw country name.
            String sortLetter = countryChangeUtil.getSortLetterBySortKey(sortKey);
            if (sortLetter == null) {
                sortLetter = countryChangeUtil.getSortLetterBySortKey(countryName);
            }
            sortModel.sortLetters = sortLetter;
            mAllCountryList.add(sortModel);
        }

        // The list is sorted once after it is fully built, and then the adapter is refreshed with
        // it.
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter.updateListView(mAllCountryList);
        Log.e(TAG, "changdu" + mAllCountryList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:
                // Finishing without setResult gives the caller RESULT_CANCELED and no extras.
                finish();

                break;

        }

    }
}
