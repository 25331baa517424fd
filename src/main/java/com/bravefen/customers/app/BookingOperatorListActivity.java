/*
 * Shows operator quotes from the shared Globals.operatorInfoList and lets the user reorder them
 * with three tabs: cheapest, closest and best rated. Each tab click restyles all three tabs so
 * that exactly one looks pressed, sorts the global list in place and binds a fresh adapter to it.
 * onCreate does the same for the cheapest tab, which is the default. Because the sort changes the
 * shared list itself, the last chosen order stays in place for any other code that reads
 * Globals.operatorInfoList. Tapping an operator's price button records that operator in
 * Globals.operatorInfo and opens BookingSendActivity.
 */
package com.bravefen.customers.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.listadapter.BookingOperatorListAdapter;
import com.bravefen.customers.model.OperatorInfo;

import java.util.Collections;
import java.util.Comparator;

public class BookingOperatorListActivity extends SherlockActivity implements
        View.OnClickListener {

    /**
     * TextViews used as tab buttons; onClick tells them apart by reference.
     */
    TextView btnCheapest, btnClosest, btnBestRated;
    ListView listView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_booking_operator_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.top_navigation_bar_blank));
        getSupportActionBar().setIcon(R.drawable.left_arrow);
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color='#777777'>QUOTES</font>"));
        // Loaded from the app's assets on each onCreate; createFromAsset throws if the font file
        // is missing.
        Typeface fontLight = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeueLight.ttf");
        btnCheapest = (TextView) findViewById(R.id.btnCheapest);
        btnClosest = (TextView) findViewById(R.id.btnClosest);
        btnBestRated = (TextView) findViewById(R.id.btnBestRated);
        listView1 = (ListView) findViewById(R.id.listView1);

        btnCheapest.setTypeface(fontLight);
        btnClosest.setTypeface(fontLight);
        btnBestRated.setTypeface(fontLight);
        // Starts with the cheapest tab in its pressed look, to match the price sort below.
        btnCheapest.setBackgroundResource(R.drawable.btn_cheapest_press);
        btnCheapest.setTextColor(Color.parseColor("#ffffff"));

        btnCheapest.setOnClickListener(this);
        btnClosest.setOnClickListener(this);
        btnBestRated.setOnClickListener(this);

        // When the list is null no adapter is set and the list view stays empty, though the tabs
        // still render.
        if (Globals.operatorInfoList != null) {
            Collections.sort(Globals.operatorInfoList,
                    new Comparator<OperatorInfo>() {
                        @Override
                        public int compare(OperatorInfo obj1, OperatorInfo obj2) {
                            // The whole price is compared, pence too, so 12.40 comes before 12.90.
                            // Collections.sort is stable, so equal prices keep their current order.
                            return obj1.getPrice() < obj2.getPrice() ? -1
                                    : obj1.getPrice() > obj2
                                    .getPrice() ? 1 : 0;
                        }
                    });
            // The adapter wraps the same list object that was just sorted, so its rows follow the
            // new order.
            BookingOperatorListAdapter adapter = new BookingOperatorListAdapter(
                    getApplicationContext(), Globals.operatorInfoList,
                    m_onClickPriceButton);
            listView1.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch sets the style of all three tabs, not just the chosen one, so the previously
        // pressed tab is reset whichever it was.
        if (view == btnCheapest) {
            btnCheapest.setBackgroundResource(R.drawable.btn_cheapest_press);
            btnCheapest.setTextColor(Color.parseColor("#ffffff"));

            btnClosest.setBackgroundResource(R.drawable.btn_cheapest_unpress);
            btnClosest.setTextColor(Color.parseColor("#767676"));

            btnBestRated.setBackgroundResource(R.drawable.btn_cheapest_unpress);
            btnBestRated.setTextColor(Color.parseColor("#767676"));

            // As in onCreate, the tab style changes even when there is no list to sort.
            if (Globals.operatorInfoList != null) {
                Collections.sort(Globals.operatorInfoList,
                        new Comparator<OperatorInfo>() {
                            // Same ascending-price order as onCreate, so choosing cheapest again
                            // restores that order, though operators with equal prices keep
                            // whatever order the previous tab left them in.
                            @Override
                            public int compare(OperatorInfo obj1,
                                               OperatorInfo obj2) {
                                return obj1.getPrice() < obj2
                                        .getPrice() ? -1 : obj1.getPrice() > obj2
                                        .getPrice() ? 1 : 0;
                            }
                        });
                // A new adapter is built on every click instead of the existing one being told its
                // data changed.
                BookingOperatorListAdapter adapter = new BookingOperatorListAdapter(
                        getApplicationContext(), Globals.operatorInfoList,
                        m_onClickPriceButton);
                listView1.setAdapter(adapter);
            }
        } else if (view == btnClosest) {
            btnCheapest.setBackgroundResource(R.drawable.btn_cheapest_unpress);
            btnCheapest.setTextColor(Color.parseColor("#767676"));

            btnClosest.setBackgroundResource(R.drawable.btn_cheapest_press);
            btnClosest.setTextColor(Color.parseColor("#ffffff"));

            btnBestRated.setBackgroundResource(R.drawable.btn_cheapest_unpress);
            btnBestRated.setTextColor(Color.parseColor("#767676"));

            if (Globals.operatorInfoList != null) {
                Collections.sort(Globals.operatorInfoList,
                        new Comparator<OperatorInfo>() {
                            @Override
                            public int compare(OperatorInfo obj1,
                                               OperatorInfo obj2) {
                                // Ascending distance puts the nearest first: distances 3, 1 and 2
                                // become 1, 2, 3.
                                return obj1.getDistance() < obj2
                                        .getDistance() ? -1 : obj1
                                        .getDistance() > obj2.getDistance() ? 1
                                        : 0;
                            }
                        });
                BookingOperatorListAdapter adapter = new BookingOperatorListAdapter(
                        getApplicationContext(), Globals.operatorInfoList,
                        m_onClickPriceButton);
                listView1.setAdapter(adapter);
            }
        } else if (view == btnBestRated) {
            btnCheapest.setBackgroundResource(R.drawable.btn_cheapest_unpress);
            btnCheapest.setTextColor(Color.parseColor("#767676"));

            btnClosest.setBackgroundResource(R.drawable.btn_cheapest_unpress);
            btnClosest.setTextColor(Color.parseColor("#767676"));

            btnBestRated.setBackgroundResource(R.drawable.btn_cheapest_press);
            btnBestRated.setTextColor(Color.parseColor("#ffffff"));

            if (Globals.operatorInfoList != null) {
                // Ties keep their current order, so after a price sort two operators both rated 4
                // stay with the cheaper one first.
                Collections.sort(Globals.operatorInfoList,
                        new Comparator<OperatorInfo>() {
                            @Override
                            public int compare(OperatorInfo obj1,
                                               OperatorInfo obj2) {
                                // Best rated first: the highest rating comes first.
                                return obj1.getRating() > obj2
                                        .getRating() ? -1 : obj1
                                        .getRating() < obj2.getRating() ? 1
                                        : 0;
                            }
                        });
                BookingOperatorListAdapter adapter = new BookingOperatorListAdapter(
                        getApplicationContext(), Globals.operatorInfoList,
                        m_onClickPriceButton);
                listView1.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The left-arrow icon set as the home icon reports android.R.id.home; finishing
            // returns to the previous screen.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Called by the adapter when an operator's price button is tapped.
     */
    private BookingOperatorListAdapter.OnClickPriceButton m_onClickPriceButton = new BookingOperatorListAdapter.OnClickPriceButton() {

        @Override
        public void onclick(OperatorInfo operatorInfo) {
            Intent home = new Intent(BookingOperatorListActivity.this,
                    BookingSendActivity.class);
            // startActivity only queues the launch, so the assignment below still runs on this
            // main thread before BookingSendActivity's onCreate does.
            startActivity(home);
            Globals.operatorInfo = operatorInfo;
        }
    };
}
