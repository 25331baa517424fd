/*
 * Lists advance bookings and sends a chosen booking to view, edit or cancel screens. Each onResume
 * shows a progress dialog and asks AdvanceBookingDao to fetch the list from the server. The
 * success handler dismisses that dialog and then either binds Globals.advanceBookingListArray to
 * the list view or reports that there is no history. Tapping a row stores that booking in
 * Globals.advanceBookingList before any navigation, and the action sheet's buttons come back
 * through onClick, which always closes the sheet.
 */
package com.bravefen.customers.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IAdvanceBookingDao;
import com.bravefen.customers.Dao.impl.AdvanceBookingDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.customListView.ListViewBookingListAdapter;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;
import com.bravefen.customers.model.AdvanceBookingList;

import java.util.List;

public class BookingManagerActivity extends SherlockActivity implements View.OnClickListener {

    /**
     * Set only by showActionSheet and replaced each time the sheet opens, so onClick's identity
     * checks match the sheet currently shown.
     */
    Button btnEditBooking, btnCancelBooking, btnBack;
    public ListView listView1;
    /**
     * Stays null until the first row action with id 0; onClick dismisses it, and onClick is only
     * reached from buttons that live inside it.
     */
    Dialog myDialog = null;
    ProgressDialog progressDialog;
    CustomizeDialogOk customizeDialogOk = null;

    /**
     * Result callback for the fetch started in onResume.
     */
    private AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler m_onSuccessAdvanceBookingMessageHandler = new AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler() {

        @Override
        public void isSuccessMessage(List<AdvanceBooking> advanceBookingList,
                                     long id) {
            // Dismissed first on both paths so the "Loading..." dialog from onResume never
            // outlives the request's result.
            progressDialog.dismiss();
            // A positive id is taken as there being bookings; zero or a negative id falls through
            // to the no-history dialog.
            if (id > 0) {
                listView1 = (ListView) findViewById(R.id.listView1);
                // The adapter reads the shared Globals.advanceBookingListArray, so that global
                // must hold the fetched bookings by the time this callback fires.
                ListViewBookingListAdapter adapter = new ListViewBookingListAdapter(
                        BookingManagerActivity.this,
                        Globals.advanceBookingListArray,
                        m_onClickListenerBookingListRow);
                listView1.setAdapter(adapter);
            } else {
                // The OK handler is empty, so closing this dialog leaves the empty screen as it
                // is.
                customizeDialogOk = new CustomizeDialogOk(
                        BookingManagerActivity.this,
                        m_OnSuccessOkDialogHandler);
                customizeDialogOk.setTitle("Information");
                customizeDialogOk.setMessage("There is no History.");
                customizeDialogOk.show();
            }
        }



    };

    /**
     * Row callback; the adapter passes an action id along with the tapped booking.
     */
    private ListViewBookingListAdapter.OnClickListenerBookingListRow m_onClickListenerBookingListRow = new ListViewBookingListAdapter.OnClickListenerBookingListRow() {

        @Override
        public void OnClickRowAction(AdvanceBookingList advanceBookingList,
                                     long id) {
            // Stored before branching so every destination, including the action sheet's edit and
            // cancel screens, works on the tapped booking; ids other than 0, 1 and 2 only update
            // this global.
            Globals.advanceBookingList = advanceBookingList;
            if (id == 0) {
                showActionSheet();
            } else if (id == 1) {
                Intent home = new Intent(BookingManagerActivity.this,
                        MakeBookingActivity.class);
                // Tags the launch with view=BookingDetails for MakeBookingActivity to read.
                home.putExtra("view", "BookingDetails");
                startActivity(home);
            } else if (id == 2) {
                Intent home = new Intent(BookingManagerActivity.this,
                        BookingDetailsActivity.class);
                startActivity(home);
            }
        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_bookingmanager);
        // The up arrow is not drawn but home is enabled, so the left-arrow icon acts as a back
        // button handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.top_navigation_bar_blank));
        getSupportActionBar().setIcon(R.drawable.left_arrow);
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color='#777777'>BOOKING</font>"));
        // No adapter is set here; binding waits for the server reply to the request made in
        // onResume.
        listView1 = (ListView) findViewById(R.id.listView1);
    }

    @Override
    public void onClick(View view) {
        // btnBack matches neither branch, so it only closes the sheet.
        if (view == btnEditBooking) {
            Intent home = new Intent(BookingManagerActivity.this,
                    BookingEditActivity.class);
            startActivity(home);
        } else if (view == btnCancelBooking) {
            Intent home = new Intent(BookingManagerActivity.this,
                    BookingCancelActivity.class);
            home.putExtra("view", "booking");
            startActivity(home);
        }
        // Reached only from the sheet's buttons, so myDialog is already set; the sheet closes
        // after either launch.
        myDialog.dismiss();
    }

    private void showActionSheet() {
        // A new dialog is built on every call rather than reused.
        myDialog = new Dialog(BookingManagerActivity.this,
                R.style.ActionSheetTheme);
        myDialog.setContentView(R.layout.layout_edit_booking);
        myDialog.show();
        // Stretches the sheet to full width and to the height of its content once its window is
        // showing.
        myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        btnEditBooking = (Button) myDialog.findViewById(R.id.btnEditBooking);
        btnCancelBooking = (Button) myDialog
                .findViewById(R.id.btnCancelBooking);
        btnBack = (Button) myDialog.findViewById(R.id.btnBack);
        btnEditBooking.setOnClickListener(this);
        btnCancelBooking.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the edit or cancel screens fetches and rebinds
        // the list again.
        progressDialog = ProgressDialog.show(BookingManagerActivity.this, "",
                "Loading...");
        IAdvanceBookingDao advanceBookingDao = new AdvanceBookingDao(
                this, m_onSuccessAdvanceBookingMessageHandler);
        advanceBookingDao.ReceiveBookingListFromServer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes instead of navigating up, which returns to whatever screen launched
                // this one.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {

        @Override
        public void onSuccessMessage(Boolean isSuccess, long id) {

        }

    };
}
