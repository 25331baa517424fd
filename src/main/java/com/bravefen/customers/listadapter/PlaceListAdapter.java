/*
 * Shows nearby address results as tappable rows, each displaying the text from
 * NearbyAddressList.getAddresses. Rows are inflated only when none is passed in and recycled
 * through a ViewHolder stored in the row's tag. A click listener on the row layout, set once at
 * inflation, passes the record bound to that row to OnClickRow.
 */
package com.bravefen.customers.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.customers.app.R;
import com.bravefen.customers.reverseGeoCoder.NearbyAddressList;

import java.util.List;

public class PlaceListAdapter extends BaseAdapter {
    public LayoutInflater inflater;


    private List<NearbyAddressList> nearbyAddressListArray;
    private Context context;
    private OnClickRow onClickRow;

    /**
     * The list is stored as given, not copied, so later changes to it show once the ListView
     * redraws.
     */
    public PlaceListAdapter(Context context,
                                  List<NearbyAddressList> nearbyAddressListArray, OnClickRow onClickRow) {
        super();

        this.context = context;
        this.nearbyAddressListArray = nearbyAddressListArray;
        this.onClickRow=onClickRow;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return nearbyAddressListArray.size();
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
        TextView textName;
        ImageView placeIcon;
        LinearLayout rowLayout;

    }


    /**
     * Looks up the text and layout views only for a newly inflated row; a recycled row takes them
     * from its tag, then both kinds are rebound to the record at position.
     */
    public View getView(final int position, View child, final ViewGroup parent) {

        ViewHolder holder;


        if (child == null) {
            holder = new ViewHolder();
            child = inflater.inflate(R.layout.nearby_place_list_row, null);

            holder.textName = (TextView) child
                    .findViewById(R.id.textName);

            holder.rowLayout=(LinearLayout) child
                    .findViewById(R.id.rowLayout);
            // The whole row layout is the click target; the handler reads its tag at click time,
            // so it follows whatever record the row was last bound to.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRow.onclick((NearbyAddressList) v.getTag());
                }
            });

            child.setTag(holder);

        } else {
            holder = (ViewHolder) child.getTag();
        }

        // Must run on every bind, or a recycled row would deliver the record from its previous
        // position when tapped.
        holder.rowLayout.setTag(nearbyAddressListArray.get(position));
        holder.textName.setText(nearbyAddressListArray.get(position).getAddresses());
        return child;
    }

    /**
     * Receives the NearbyAddressList stored on the tapped row layout's tag.
     */
    public interface OnClickRow {
        public void onclick(NearbyAddressList nearbyAddressList);
    }
}
