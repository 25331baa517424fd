/*
 * Binds PreBooking records to list rows showing a date, a shortened destination and a price, and
 * forwards a tap on a row's inner layout to the owner's callback with the record and action 1.
 * getView reuses an offered row when it can, keeping its looked-up views in a ViewHolder stored as
 * the row's tag, and otherwise inflates a new one. The click listener captures the position of the
 * getView call that attached it.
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
import com.bravefen.customers.model.PreBooking;

import java.util.List;

public class ListViewPreBookingListAdapter extends BaseAdapter {
    private OnClickListenerPreBookingListRow m_onClickListenerBookingListRow;
    /**
     * Holds the PreBooking list passed to the constructor; getCount and getView index into it by
     * position.
     */
    private List<PreBooking> advanceBookingList;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Cached row views; one instance is stored in each inflated row's tag.
     */
    public static class ViewHolder {
        LinearLayout layout1;
        TextView bookingDate, destination, bookingPrice;
    }
    // support interface
    public interface OnClickListenerPreBookingListRow {
        /**
         * Called when a row is tapped; this adapter always passes action 1.
         */
        void OnClickRowAction(PreBooking preBooking, long action);
    }


    public ListViewPreBookingListAdapter(Context context, List<PreBooking> preBookingList, OnClickListenerPreBookingListRow m_onClick){
        this.context = context;
        this.advanceBookingList = preBookingList;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_onClickListenerBookingListRow = m_onClick;
    }

    @Override
    public int getCount() {
        return advanceBookingList.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_row_item_bookinglist, null);

            holder.bookingDate = (TextView) convertView.findViewById(R.id.textViewDisplayDate);
            holder.destination = (TextView) convertView.findViewById(R.id.textViewDestination);
            holder.bookingPrice = (TextView) convertView.findViewById(R.id.textViewPrice);

            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row reports the item it now shows.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_onClickListenerBookingListRow.OnClickRowAction(advanceBookingList.get(position), 1);
            }
        });


        // Keeps the text before the first space of date_time; a value with no space is shown
        // whole.
        holder.bookingDate.setText(advanceBookingList.get(position).getDate_time().split(" ")[0]);

        // Destinations over twelve characters become their first twelve plus "...", e.g. "North
        // Station Road" (18) becomes "North Statio..."; twelve or fewer are shown as is.
        int desLength = advanceBookingList.get(position).getDes_address().length();
        if(desLength >12){
            holder.destination.setText(advanceBookingList.get(position).getDes_address().substring(0, 12)+"...");
        }else {
            holder.destination.setText(advanceBookingList.get(position).getDes_address());
        }

        // The price is shown after a pound sign, joined by string concatenation.
        holder.bookingPrice.setText("£" + advanceBookingList.get(position).getPrice());




        return convertView;
    }

}
