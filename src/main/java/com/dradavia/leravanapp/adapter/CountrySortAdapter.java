/*
 * A ListView adapter of country rows that is also a SectionIndexer keyed by the upper-cased first
 * character of each row's sortLetters. getView takes the row's section and the first row of that
 * section; when they match, the letter header is shown. A letter's header appears only on its
 * earliest row, so rows sharing a letter are expected to sit together.
 */
package com.dradavia.leravanapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.model.CountrySortModel;

import java.util.List;
import java.util.Locale;

/**
 * Country rows (name and dial code), with the sort letter shown above the first row of each
 * letter.
 */
public class CountrySortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<CountrySortModel> mList;

    public CountrySortAdapter(Context mContext, List<CountrySortModel> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies so visible rows rebind
     * with the new data.
     */
    public void updateListView(List<CountrySortModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_country_sort, parent, false);
        }
        CountrySortModel model = mList.get(position);
        TextView item_tv_letter = (TextView) view.findViewById(R.id.item_tv_letter);
        int section = getSectionForPosition(position);
        // 每个字母的第一行显示字母
        if (section != -1 && position == getPositionForSection(section)) {
            item_tv_letter.setVisibility(View.VISIBLE);
            item_tv_letter.setText(model.sortLetters);
        } else {
            item_tv_letter.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.item_tv_countryName)).setText(model.countryName);
        ((TextView) view.findViewById(R.id.item_tv_countryNumber)).setText(model.countryNumber);
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * First row whose sort letter is the given letter, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each call costs up to the list length, and getView calls it
        // once per row it binds. Example: rows "a", "B", "b" give section 'B' (66) the position 1,
        // since "a" upper-cases to 'A' (65).
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).sortLetters;
            if (sortStr != null && sortStr.length() > 0
                    && sortStr.toUpperCase(Locale.ENGLISH).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String sortStr = mList.get(position).sortLetters;
        if (sortStr == null || sortStr.length() == 0) {
            return -1;
        }
        // The section is the char value itself, e.g. "c" becomes 'C', which is 67; rows with null
        // or empty letters return -1 and so never show a header.
        return sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
    }
}
