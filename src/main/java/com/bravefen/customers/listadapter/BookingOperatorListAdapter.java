/*
 * Binds a list of OperatorInfo records to ListView rows that show each operator's name, rating, a
 * pick-up time, an arrival window and a price button. A row view is inflated only when none is
 * passed in, and its child views are cached in a ViewHolder kept in the row's tag. Each bind
 * stores the current record on the price button, so the one listener set at inflation hands that
 * record to the OnClickPriceButton callback. The minutes parsed for a row are kept in the public
 * time field, which every getView call overwrites.
 */
package com.bravefen.customers.listadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravefen.customers.app.R;
import com.bravefen.customers.model.OperatorInfo;
import com.bravefen.customers.util.DateUtil;

import java.util.List;
import java.util.Locale;

public class BookingOperatorListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Holds the minutes parsed for the most recently bound row; each getView call replaces it, so
     * after a scroll it reflects only the last row drawn.
     */
    public  int time=0;

    private List<OperatorInfo> operatorInfoList;
    private Context context;
    private OnClickPriceButton onClickPriceButton;

    /**
     * The list is stored as given, not copied, so getCount and getView read whatever it holds when
     * the ListView asks; the inflater is fetched from the context once here.
     */
    public BookingOperatorListAdapter(Context context,
                                  List<OperatorInfo> operatorInfoList, OnClickPriceButton onClickPriceButton) {
        super();

        this.context = context;
        this.operatorInfoList = operatorInfoList;
        this.onClickPriceButton=onClickPriceButton;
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
        TextView operatorName;
        TextView onTime;
        TextView time;
        RatingBar rating;
        TextView btnPrice;


    }


    /**
     * Reuses the passed-in row when it is not null, otherwise inflates one and caches its views
     * and click listener; then fills every field from the record at position.
     */
    public View getView(final int position, View child, final ViewGroup parent) {

        ViewHolder holder;

        Typeface fontLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeueLight.ttf");


        if (child == null) {
            holder = new ViewHolder();
            child = inflater.inflate(R.layout.booking_operator_list_row, null);

            holder.operatorName = (TextView) child
                    .findViewById(R.id.operatorName);

            holder.onTime = (TextView) child
                    .findViewById(R.id.onTime);

            holder.time = (TextView) child
                    .findViewById(R.id.time);

            holder.rating = (RatingBar) child.findViewById(R.id.setRating);

            holder.btnPrice = (TextView) child.findViewById(R.id.btnPrice);
            // Attached only when the row is first inflated, and reads the record from the button's
            // tag at click time rather than capturing position, because the same button is rebound
            // to other positions as rows recycle.
            holder.btnPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPriceButton.onclick((OperatorInfo) v.getTag());
                }
            });

            // Keeping the holder in the row's tag lets a recycled row skip the findViewById
            // lookups in the else branch.
            child.setTag(holder);

        } else {
            holder = (ViewHolder) child.getTag();
        }


        // Set on every bind, recycled or fresh; without it a reused row's button would still
        // report the record of the position it showed before.
        holder.btnPrice.setTag(operatorInfoList.get(position));
        holder.operatorName.setText(operatorInfoList.get(position).getName());
        // The rating passes through its string form into Float.parseFloat, so whatever getRating
        // returns must print as a number that method accepts.
        holder.rating.setRating(Float.parseFloat(String.valueOf(operatorInfoList.get(position).getRating())));

        // The time arrives as "N mins" or "N min"
        String otime=operatorInfoList.get(position).getTime();
        // With "12 mins" the first replace leaves "12", which parses; with "1 min" the first
        // replace finds nothing, parsing "1 min" throws, and the catch strips " min" to get 1.
        // Text in neither form makes the second parse throw out of getView.
        try {
             time = Integer.parseInt(otime.replaceAll(" mins", ""));
        }catch (Exception e)
        {
             time = Integer.parseInt(otime.replaceAll(" min", ""));
        }
        // The label shows whatever DateUtil.addDate returns for the parsed minute count.
        holder.onTime.setText("Pick Up Time: "+ DateUtil.addDate(time));

        // Only waits over 20 minutes show their own text: "25 mins" shows "Within 25 mins", while
        // "20 mins" or "5 mins" both show "Within 20 mins".
        if(time>20)
        {
            holder.time.setText("Within "+operatorInfoList.get(position).getTime());
        }else
        {
            holder.time.setText("Within 20 mins");
        }

        // Shown in pounds and pence, so 12.75 shows as "£ 12.75" and 8.0 as "£ 8.00".
        holder.btnPrice.setText("£ "+String.format(Locale.UK, "%.2f", operatorInfoList.get(position).getPrice()));


        // Applied on every bind, so fresh and recycled rows get the same font.
        holder.btnPrice.setTypeface(fontLight);
        holder.operatorName.setTypeface(fontLight);
        holder.onTime.setTypeface(fontLight);
        holder.time.setTypeface(fontLight);
        return child;
    }

    /**
     * Receives the OperatorInfo stored on the tapped price button's tag.
     */
    public interface OnClickPriceButton {
        public void onclick(OperatorInfo operatorInfo);
    }
}
