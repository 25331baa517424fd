/*
 * Binds advance bookings to list rows and sends taps to a callback with an action code: 0 to edit
 * a booking whose status is "OnHail", 1 to re-book any other, and 2 for a tap on the row itself.
 * getView inflates a row only when none is offered for reuse, attaches both click listeners at
 * that point, and caches the child views in a ViewHolder kept as the row's tag. On every call it
 * then stores the current booking as the tag of the button and of the row layout, which is where
 * the listeners read it from, so a reused row reports the booking it now shows. The same status
 * test picks the button's label, colour and action code.
 */
package com.bravefen.customers.customListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravefen.customers.app.R;
import com.bravefen.customers.model.AdvanceBookingList;

import java.util.List;

public class ListViewBookingListAdapter extends BaseAdapter {
    private OnClickListenerBookingListRow m_onClickListenerBookingListRow;
    private List<AdvanceBookingList> advanceBookingListArray;
    public Context context;
    public LayoutInflater inflater;

    // support interface
    public interface OnClickListenerBookingListRow {
        /**
         * action is 0, 1 or 2, as chosen by the listeners attached in getView.
         */
        void OnClickRowAction(AdvanceBookingList advanceBookingList, long action);
    }

    /**
     * Caches a row's views; refTitle is given only a typeface here, never text.
     */
    public static class ViewHolder {
        TextView operatorNameAndPrice;
        TextView refTitle;
        TextView refNumber;
        TextView bookingDateTime;
        TextView destinationAddress;
        TextView btnEdit;
        FrameLayout rowLayout;
    }

    public ListViewBookingListAdapter(Context context, List<AdvanceBookingList> advanceBookingListArray, OnClickListenerBookingListRow m_onClick){
        this.context = context;
        this.advanceBookingListArray = advanceBookingListArray;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_onClickListenerBookingListRow = m_onClick;
    }

    @Override
    public int getCount() {
        return advanceBookingListArray.size();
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

        // Both typefaces are loaded from the app's assets on each getView call and applied further
        // down, whether the row is new or reused.
        Typeface fontLight = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLight.ttf");
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueBold.ttf");
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.booking_list_row, null);

            holder.rowLayout = (FrameLayout) convertView.findViewById(R.id.rowLayout);
            holder.operatorNameAndPrice = (TextView) convertView.findViewById(R.id.operatorNameAndPrice);
            holder.refTitle = (TextView) convertView.findViewById(R.id.refTitle);
            holder.refNumber = (TextView) convertView.findViewById(R.id.refNumber);
            holder.bookingDateTime = (TextView) convertView.findViewById(R.id.bookingDateTime);
            holder.destinationAddress = (TextView) convertView.findViewById(R.id.destinationAddress);
            holder.btnEdit = (TextView) convertView.findViewById(R.id.btnEdit);

            // Attached once per inflated row; it finds its booking through the button's tag rather
            // than a position, because the row may later be reused for another position.
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        // The status is checked at tap time against the tagged booking, using the
                        // same test that chose the button label below.
                        if(((AdvanceBookingList) v.getTag()).getStatus().equals("OnHail")) {
                            m_onClickListenerBookingListRow.OnClickRowAction((AdvanceBookingList) v.getTag(), 0);
                        }else{
                            m_onClickListenerBookingListRow.OnClickRowAction((AdvanceBookingList) v.getTag(), 1); // 1 for Re-Booking Book
                        }
                }
            });


            // A tap anywhere on the row layout reports action 2 with the booking held in the
            // layout's tag.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_onClickListenerBookingListRow.OnClickRowAction((AdvanceBookingList) v.getTag(), 2); // 2 for Row select
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These two tags must be refreshed on every call, reuse included, because the listeners
        // set at inflation read the booking only from them.
        holder.btnEdit.setTag(advanceBookingListArray.get(position));
        holder.rowLayout.setTag(advanceBookingListArray.get(position));
        // Text is a pound sign, the price, a space, then the name, e.g. price 12 and name "Cars"
        // give "£12 Cars".
        holder.operatorNameAndPrice.setText("£"+advanceBookingListArray.get(position).getPrice()+" "+advanceBookingListArray.get(position).getName());
        holder.refNumber.setText(advanceBookingListArray.get(position).getBooking_id());
        holder.bookingDateTime.setText(advanceBookingListArray.get(position).getPick_date_time());
        holder.destinationAddress.setText(advanceBookingListArray.get(position).getDes_address());

        holder.operatorNameAndPrice.setTypeface(fontBold);
        holder.refTitle.setTypeface(fontLight);
        holder.refNumber.setTypeface(fontLight);
        holder.bookingDateTime.setTypeface(fontLight);
        holder.destinationAddress.setTypeface(fontLight);
        holder.btnEdit.setTypeface(fontBold);


        // Dycnamic Edit Button State
        if(advanceBookingListArray.get(position).getStatus().equals("OnHail")){
            holder.btnEdit.setText("Edit");
            holder.btnEdit.setBackgroundColor(Color.parseColor("#febe10"));
        }else {
            holder.btnEdit.setText("Re-Book");
            holder.btnEdit.setBackgroundColor(Color.parseColor("#c0bdba"));
        }




        return convertView;
    }

}
