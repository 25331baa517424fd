/*
 * Collects card details to pay for a hail and sends them to the server. onCreate finds the views,
 * shows the total from Globals.totalamountHail and builds the card-type popup. onClick routes taps
 * to the popup, the month/year picker or inputValidation. A valid form becomes a CardInfo passed
 * to CardInfoDao. Its callback, m_onSuccessMessageHandler, dismisses the progress dialog, then
 * either completes the hail through HailDao and closes the screen or shows Globals.errorMessage.
 * progressDialog is shared state: inputValidation creates it, and it must exist before that
 * callback runs.
 */
package com.bravefen.customers.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.ICardInfoDao;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.impl.CardInfoDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.CardInfo;
import com.bravefen.customers.popupMenu.ActionItem;
import com.bravefen.customers.popupMenu.QuickAction;
import com.bravefen.customers.util.DateUtil;

import java.lang.reflect.Field;
import java.util.Calendar;

public class PaymentActivity extends SherlockActivity implements View.OnClickListener {

    TextView titleAccountInfo,textCardType,monthText,yearText, priceTitle,prictText,title1,title2,title3;
	Button btnSubmit;

	LinearLayout btnBack,btnDownArrow;
	
	EditText cardNumbrText,cvvText;

	ProgressDialog progressDialog;

	/**
	 * Built fresh by each passing inputValidation and read by sendPaymentRequestToServer, so it is
	 * null if that method runs before any validation passes.
	 */
	CardInfo cardInfo;
	
	CustomizeDialogOk customizeDialogok=null;
	/**
	 * Called by CardInfoDao with the server result; only the id decides the outcome and isSuccess
	 * is not read. An id above zero completes payment for Globals.hail and closes this screen,
	 * while zero or below keeps the form open and shows Globals.errorMessage in a dialog.
	 */
	public CardInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler = new CardInfoDao.OnSuccessMessageHandler() {
			
			public void onSuccessMessage(Boolean isSuccess, long id) {

				progressDialog.dismiss();
					
				if(id>0){
                    IHailDao haildao;
                    // This HailDao is built with no result handler, and finish() follows the call
                    // directly.
                    haildao = new HailDao(PaymentActivity.this);
                    haildao.completePayment(Globals.hail);
					finish();
				
				} else {
					alertMessage("Warning!", Globals.errorMessage);
				}
				
				
			}
		};
    private QuickAction quick;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_payment);
		getSupportActionBar().hide();

        getInputElement();

        // Seeds the picker with today's date until the user picks another.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

			
		// Shows the total with a fixed 50p suffix, so a total of 27 reads "£27 + 50p". The suffix
		// is label text only, and CardInfo gets the bare total.
		prictText.setText("£"+String.valueOf(Globals.totalamountHail)+" + 50p");

        // Built after getInputElement because its listener writes into textCardType.
        popUpMenu();
	}
	/** when click on view, then call below method. */
    @Override
	public void onClick(View v) {
		// Views are compared by reference with the fields set in getInputElement, so a view with
		// no matching branch is ignored.
		if (v == btnBack) {
	   		finish();
	   } else if (v == btnDownArrow) {
           quick.show(btnDownArrow);
       } else if (v == btnSubmit) {
	   		inputValidation();
	   } else if (v == monthText) {
           // Both labels open the same managed dialog, which the activity creates once through
           // onCreateDialog and reuses on later taps.
           showDialog(DATE_DIALOG_ID);
       } else if (v == yearText) {
           showDialog(DATE_DIALOG_ID);
       }
	}
	/** Input form data validation rules. */
	public void inputValidation() {
		String textCardTypes = textCardType.getText().toString().trim();
		String cardNumbr = cardNumbrText.getText().toString().trim();
		String cvv = cvvText.getText().toString().trim();
        String month = monthText.getText().toString().trim();
        String year = yearText.getText().toString().trim();


        // Checks run in order, and only the first failure shows a toast. A card type still reading
        // "Choose Card" counts as no choice. The card number and CVV are only checked for being
        // non-blank, with no check of length or digits.
        if (textCardTypes.equals("Choose Card")) {
            Toast.makeText(getApplicationContext(), "Please select your card name!", Toast.LENGTH_LONG).show();
        } else if (cardNumbr.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Insert  card number!", Toast.LENGTH_LONG).show();
        } else if (cvv.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Insert  your cvv code!", Toast.LENGTH_LONG).show();
        } else if (month.equals("")) {
            Toast.makeText(getApplicationContext(), "Please card expiry month!", Toast.LENGTH_LONG).show();
        }  else if (year.equals("")) {
            Toast.makeText(getApplicationContext(), "Please card expiry year!", Toast.LENGTH_LONG).show();
        } else {

            cardInfo = new CardInfo();

            cardInfo.setCardType(textCardTypes);
            cardInfo.setCardNumber(cardNumbr);
            cardInfo.setCvvNumber(cvv);
            // The tip-inclusive total written by the receipt screen's fare calculation, without
            // the 50p shown on screen.
            cardInfo.setAmount(String.valueOf(Globals.totalamountHail));
            cardInfo.setExpMonth(month);
            cardInfo.setExpYear(year);

            // Shown before sending and dismissed only in m_onSuccessMessageHandler.
            progressDialog = ProgressDialog.show(this, "", "Please wait...");
            sendPaymentRequestToServer();
        }

	}
	/** Input form data send to server request. */
	public void sendPaymentRequestToServer() {
		try {
            // A new CardInfoDao is made for each request with the shared handler, and any
            // exception thrown here is caught and dropped.
            ICardInfoDao cardInfoDao=new CardInfoDao(this,m_onSuccessMessageHandler);
               cardInfoDao.addTransactionByCard(cardInfo);
		} catch (Exception e) {
			
		}
		
	}
	
	/** Notification alert dialog. */
	public void alertMessage(String title, String msg) {
		// Each call makes a new dialog. Its OK handler does nothing here, so the payment form
		// stays open for another try.
		customizeDialogok = new CustomizeDialogOk(this, m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
		
	}
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler=new CustomizeDialogOk.OnSuccessOkDialogHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
		}
		 
	 };
	
	/** Finds the views, sets their fonts and click listeners. */
	public void getInputElement(){
		Typeface fontLight = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLight.ttf");  
		Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");

		titleAccountInfo=(TextView) findViewById(R.id.titleAccountInfo);
		textCardType= (TextView) findViewById(R.id.textCardType);
		monthText= (TextView) findViewById(R.id.monthText);
		yearText= (TextView) findViewById(R.id.yearText);
		priceTitle= (TextView) findViewById(R.id.priceTitle);
		prictText= (TextView) findViewById(R.id.prictText);
		title1= (TextView) findViewById(R.id.title1);
		title2= (TextView) findViewById(R.id.title2);
		title3= (TextView) findViewById(R.id.title3);
		
		cardNumbrText= (EditText) findViewById(R.id.cardNumbrText);
		cvvText= (EditText) findViewById(R.id.cvvText);
		
		btnBack=(LinearLayout)findViewById(R.id.btnBack);
		btnDownArrow=(LinearLayout)findViewById(R.id.btnDownArrow);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		
		titleAccountInfo.setTypeface(fontLight);
		textCardType.setTypeface(fontLight);
		monthText.setTypeface(fontLight);
		yearText.setTypeface(fontLight);

		cardNumbrText.setTypeface(fontLight);
		cvvText.setTypeface(fontLight);
		btnSubmit.setTypeface(fontLight);
		priceTitle.setTypeface(fontLight);
		prictText.setTypeface(fontLight);
		
		title1.setTypeface(fontLight);
		title2.setTypeface(fontLight);
		title3.setTypeface(fontLight);


		// Only these five views route taps to onClick, while the card number and CVV fields are
		// typed into directly.
		btnBack.setOnClickListener(this);
		btnDownArrow.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
        monthText.setOnClickListener(this);
        yearText.setOnClickListener(this);

	}
	/**
	 * Action ids 0 to 6 are used as indexes into cardTypeList in quick_Clicked, so an item added
	 * or reordered here must be matched there.
	 */
	private void popUpMenu() {

        ActionItem itm0 = new ActionItem(0, "Visa/Visa Electron", getResources().getDrawable(R.drawable.checkmark_white));
        ActionItem itm1 = new ActionItem(1, "Master Card", getResources().getDrawable(R.drawable.checkmark_white));
        ActionItem itm2 = new ActionItem(2, "JCB", getResources().getDrawable(R.drawable.checkmark_white));
        ActionItem itm3 = new ActionItem(3, "Maestron UK/Solo", getResources().getDrawable(R.drawable.checkmark_white));
        ActionItem itm4 = new ActionItem(4, "Delta", getResources().getDrawable(R.drawable.checkmark_white));
        ActionItem itm5 = new ActionItem(5, "Laser", getResources().getDrawable(R.drawable.checkmark_white));
        ActionItem itm6 = new ActionItem(6, "Maestro International", getResources().getDrawable(R.drawable.checkmark_white));
        quick = new QuickAction(this, LinearLayout.VERTICAL);


        //add action items into QuickAction
        quick.addActionItem(itm0);
        quick.addActionItem(itm1);
        quick.addActionItem(itm2);
        quick.addActionItem(itm3);
        quick.addActionItem(itm4);
        quick.addActionItem(itm5);
        quick.addActionItem(itm6);

        quick.setOnActionItemClickListener(quick_Clicked);

    }

    //when menu item is selected
    private QuickAction.OnActionItemClickListener quick_Clicked = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {

            String[] cardTypeList=new String[]{
                    "Visa/Visa Electron","Master Card","JCB","Maestron UK/Solo","Delta","Laser","Maestro International"
            };

            // The array order must match the action ids: id 3 sets the label to "Maestron
            // UK/Solo". An id outside 0 to 6 throws ArrayIndexOutOfBoundsException.
            textCardType.setText(cardTypeList[actionId]);
        }
    };

    /**Custom Date Picker.*/
    private int mYear;
    /**
     * Zero-based, as Calendar and DatePicker report it, which is why updateDisplay adds one.
     */
    private int mMonth;
    private int mDay;
    static final int DATE_DIALOG_ID = 0;
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Any id other than DATE_DIALOG_ID falls through and returns null.
        switch(id) {
            case DATE_DIALOG_ID:
                dialog = customDatePicker();
                break;
        }
        return dialog;
    }
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // The day is stored too, although the form shows only month and year.
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };
    private void updateDisplay(){
        // Converts the month from zero-based to its calendar number before DateUtil.checkDigit
        // formats it, so picking December gives 11 and writes checkDigit(12).
        monthText.setText(new StringBuilder().append(DateUtil.checkDigit(mMonth + 1)));
        yearText.setText(new StringBuilder().append(mYear));

    }
    /** Date picker dialog with its day field hidden, so only month and year can be chosen. */
    private DatePickerDialog customDatePicker() {

        // Opens on the date set in onCreate.
        DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListener,mYear, mMonth, mDay);
        try {
            // Finds the dialog's DatePicker through a field named "mDatePicker", then a day field
            // named "mDayPicker" or "mDaySpinner", and hides the one present. These names are
            // platform internals. If none matches, nothing is hidden, and any reflection error is
            // caught, so the dialog is still returned with the day showing.
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName())
                                || "mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception ex) {
        }
        return dpd;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before normal dispatch, hiding the soft keyboard from the focused
        // view and closing the card-type popup.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
        quick.dismiss();
          return super.dispatchTouchEvent(ev);
    }
}
