/*
 * Binds OperatorInfo records to rows showing a company name, rating and travel time in minutes,
 * each with a Book button. Rows are inflated only when none is passed in and recycled through a
 * ViewHolder held in the row's tag. The listener set once at inflation reads the record stored on
 * the button at each bind and passes it to OnClickBookNowButton.
 */
package com.bravefen.customers.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravefen.customers.app.R;
import com.bravefen.customers.model.OperatorInfo;

import java.util.List;

public class ListViewOperatorListAdapter extends BaseAdapter {
    public LayoutInflater inflater;


    private List<OperatorInfo> operatorInfoList;
    private Context context;
    private OnClickBookNowButton onClickBookNowButton;

    /**
     * The list is kept as given, not copied; the row count and contents follow it each time the
     * ListView asks.
     */
    public ListViewOperatorListAdapter(Context context,
                                  List<OperatorInfo> operatorInfoList, OnClickBookNowButton onClickBookNowButton) {
        super();

        this.context = context;
        this.operatorInfoList = operatorInfoList;
        this.onClickBookNowButton=onClickBookNowButton;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return operatorInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder {
        TextView name;
        TextView time;

        RatingBar rating;
        Button btnBook;

    }


    /**
     * Inflates and caches views only for a null row; every call, fresh or recycled, rebinds the
     * tag, title, rating and time from the record at position.
     */
    public View getView(final int position, View child, final ViewGroup parent) {

        ViewHolder holder;


        if (child == null) {
            holder = new ViewHolder();
            child = inflater.inflate(R.layout.operator_list_row, null);

            holder.name = (TextView) child
                    .findViewById(R.id.name);


            holder.time = (TextView) child
                    .findViewById(R.id.time);

            holder.rating = (RatingBar) child.findViewById(R.id.setRating);
            holder.btnBook = (Button) child.findViewById(R.id.btnBook);
            // Reads the record from the button's tag when clicked, not from position, so a
            // recycled button reports the record it is currently bound to.
            holder.btnBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBookNowButton.onclick((OperatorInfo) v.getTag());
                }
            });
            child.setTag(holder);

        } else {
            holder = (ViewHolder) child.getTag();
        }

        // Reset on every bind; a recycled row would otherwise pass the old position's record to
        // the callback.
        holder.btnBook.setTag(operatorInfoList.get(position));
        // The row title comes from getCompany, while the booking list uses getName.
        holder.name.setText(operatorInfoList.get(position).getCompany());
        holder.rating.setRating((float) operatorInfoList.get(position).getRating());

       // Time is given in seconds; shown in minutes
       int time=(int) Long.parseLong(operatorInfoList.get(position).getTime())/60;
       // Integer division truncates, so "150" seconds gives 2 and "59" gives 0; below 3 the
       // singular label is used, giving "0 MIN", "2 MIN" but "3 MINS". Text that is not a whole
       // number makes Long.parseLong throw.
       if(time<3)
       {
           holder.time.setText(String.valueOf(time)+" MIN");
       }else
       {
           holder.time.setText(String.valueOf(time)+" MINS");
       }

        return child;
    }

    /**
     * Receives the OperatorInfo stored on the tapped Book button's tag.
     */
    public interface OnClickBookNowButton {
        public void onclick(OperatorInfo operatorInfo);
    }
}
