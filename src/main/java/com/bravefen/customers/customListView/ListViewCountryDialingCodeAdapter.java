/*
 * Shows a list of countries, one row each, with the country name followed by its dialing code in
 * brackets, and reports a tap on a row to a callback with that country and action 0. Each row's
 * click listener is attached once when the row is inflated and reads the country from the row
 * layout's tag. getView resets that tag on every call, so a reused row reports the country it
 * currently shows.
 */
package com.bravefen.customers.customListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravefen.customers.app.R;
import com.bravefen.customers.model.CountryDialInfo;

import java.util.List;

public class ListViewCountryDialingCodeAdapter extends BaseAdapter {
    private OnClickListenerListRow onClickListenerListRow;
    private List<CountryDialInfo> countryDialInfoList;
    public Context context;
    public LayoutInflater inflater;

    // support interface
    public interface OnClickListenerListRow {
        /**
         * Only action 0 is sent by this adapter.
         */
        void OnClickRowAction(CountryDialInfo countryDialInfo, long action);
    }

    public static class ViewHolder {
        FrameLayout layoutListRow;
        TextView countryName;
    }

    public ListViewCountryDialingCodeAdapter(Context context, List<CountryDialInfo> countryDialInfoList, OnClickListenerListRow onClickListenerListRow){
        this.context = context;
        this.countryDialInfoList = countryDialInfoList;
        this.onClickListenerListRow = onClickListenerListRow;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return countryDialInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and wired once; reused rows get their cached views back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.country_dialing_code_list_row, null);

            holder.countryName = (TextView) convertView.findViewById(R.id.countryName);

            holder.layoutListRow = (FrameLayout) convertView.findViewById(R.id.layoutListRow);
            holder.layoutListRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickListenerListRow.OnClickRowAction((CountryDialInfo)v.getTag(), 0);
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Must run for reused rows too, since the listener attached above reads the country only
        // from this tag.
        holder.layoutListRow.setTag(countryDialInfoList.get(position));

        // Text is the name, a space, then the code in brackets, e.g. name "France" and code "+33"
        // give "France (+33)".
        holder.countryName.setText(countryDialInfoList.get(position).getCountryName() + " (" + countryDialInfoList.get(position).getDialingCode() + ")");



        return convertView;
    }

}
