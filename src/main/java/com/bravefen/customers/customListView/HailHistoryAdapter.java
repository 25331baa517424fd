/*
 * Binds a list of HailHistory records to list rows, one row per record, and reports taps on a row
 * to a callback supplied by the owner. The constructor keeps the list and the callback. getCount
 * sizes the list from that list. getView either reuses an offered row or inflates a new one, keeps
 * its text views in a ViewHolder stored as the row's tag, and fills them from the record at the
 * given position. A tap on the row's inner layout calls OnClickRowAction with that record and
 * action 1.
 */
package com.bravefen.customers.customListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.customers.app.R;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.HailHistory;

import java.util.List;

public class HailHistoryAdapter extends BaseAdapter {
    private OnClickListenerBookingList m_onClickListenerBookingListRow;
    private List<HailHistory> hails;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Holds a row's child views so a reused row skips the findViewById lookups; one instance is
     * stored in each inflated row's tag.
     */
    public static class ViewHolder {
        LinearLayout layout1;
        TextView RefId, Date, From, To, By, Fare;
    }
    // support interface
    public interface OnClickListenerBookingList {
        /**
         * Called when a row is tapped; this adapter always passes action 1.
         */
        void OnClickRowAction(HailHistory hail, long action);
    }


    public HailHistoryAdapter(Context context, List<HailHistory> hails, OnClickListenerBookingList m_onClick){
        this.context = context;
        this.hails = hails;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_onClickListenerBookingListRow = m_onClick;
    }

    @Override
    public int getCount() {
        return hails.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is offered for reuse, so a new one is inflated and its
        // views are looked up once; otherwise the holder saved in its tag is used.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_row_item_hailhistorylist, null);

            holder.RefId = (TextView) convertView.findViewById(R.id.textViewDisplayRefID);
            holder.Date = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.From = (TextView) convertView.findViewById(R.id.textViewFrom);
            holder.To = (TextView) convertView.findViewById(R.id.textViewTo);
            holder.Fare = (TextView) convertView.findViewById(R.id.textViewFare);
            holder.By = (TextView) convertView.findViewById(R.id.textViewBy);

            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row reports the item it now shows.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_onClickListenerBookingListRow.OnClickRowAction(hails.get(position), 1);
            }
        });



        // Shows only the text before the first space of the hail date, so a date followed by a
        // time keeps just the date part; a value with no space is shown whole.
        holder.Date.setText(hails.get(position).getHailDate().split(" ")[0]);

        // Addresses longer than three characters are cut to their first three plus an ellipsis,
        // e.g. "Main St" becomes "Mai..."; three or fewer are shown unchanged.
        int desLength = hails.get(position).getCustomerDestinationAddress().length();
        if(desLength >3){
            holder.To.setText(hails.get(position).getCustomerDestinationAddress().substring(0, 3)+"...");
        }else {
            holder.To.setText(hails.get(position).getCustomerDestinationAddress());
        }

        int oriLength = hails.get(position).getCustomerCurrentAddress().length();
        if(oriLength >3){
            holder.From.setText(hails.get(position).getCustomerCurrentAddress().substring(0, 3)+"...");
        }else {
            holder.From.setText(hails.get(position).getCustomerCurrentAddress());
        }


        // The currency symbol is read from Globals each time a row is bound.
        holder.Fare.setText(Globals.currencySymbol+hails.get(position).getAmount()+"");
        // The id is cast to int and then joined with an empty string so setText receives a String;
        // a bare int would make TextView treat it as a string resource id.
        holder.RefId.setText((int)hails.get(position).getHailId()+"");
        holder.By.setText(hails.get(position).getPaymentType()+"");

        return convertView;
    }

}
