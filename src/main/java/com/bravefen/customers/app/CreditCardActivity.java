/*
 * Screen for topping up an account balance by card. On creation it binds the views, shows a
 * progress dialog and asks CardInfoDao for the current balance; the reply arrives in
 * accountBalance_onSuccessMessageHandler. The down arrow opens a QuickAction menu that sets the
 * card type label, and the month and year labels open a date picker whose day column is hidden by
 * reflection. Submit runs inputValidation, which copies the fields into a CardInfo and passes it
 * to CardInfoDao.rechargeBalance; m_onSuccessMessageHandler then shows the new balance. Both
 * handlers read the balance from Globals.cardInfo, and onResume shows it again whenever it is set.
 */
package com.bravefen.customers.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.bravefen.customers.Dao.impl.CardInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.CardInfo;
import com.bravefen.customers.popupMenu.ActionItem;
import com.bravefen.customers.popupMenu.QuickAction;
import com.bravefen.customers.util.DateUtil;

import java.lang.reflect.Field;
import java.util.Calendar;

public class CreditCardActivity extends SherlockActivity implements View.OnClickListener{

	LinearLayout btnBack,btnDownArrow;
	Button  btnSubmit;
	TextView monthText,yearText,titleAccountInfo,textTitleCurrentBalanc,textViewBalance,textCardType;
	EditText textCardHolderName,cardNumbrText,cvvText,amountText;
	ProgressDialog progressDialog;
	/**
	 * Picker date, filled with today's date in onCreate so the first picker opens there, and
	 * overwritten by each date the user sets.
	 */
	private int mYear,mMonth,mDay;
	/**
	 * Built by inputValidation and read by sendRechargeRequestToServer, so it always holds the
	 * last validated form.
	 */
	CardInfo cardInfo;
	/******** DatePicker *********/
	static final int DATE_DIALOG_ID = 0;				// Date picker 
	/**
	 * Rebuilt on every alertMessage call, so the field holds only the most recent alert.
	 */
	CustomizeDialogOk customizeDialogok=null;

	/******** Pop-up menu *********/

	private QuickAction quick;
///****************************Json parsing Listener******************************///	
	public CardInfoDao.OnSuccessMessageHandler accountBalance_onSuccessMessageHandler  = new CardInfoDao.OnSuccessMessageHandler()
	{					
		// Handles the balance request from onCreate: dismisses the loading dialog, then treats an
		// id above zero as success and shows Globals.cardInfo's amount with a pound sign; any
		// other id shows Globals.errorMessage in an alert.
		@Override
		public void onSuccessMessage(Boolean isSuccess,long id) {  
			progressDialog.dismiss();
			if(id>0){
				textViewBalance.setText("£"+Globals.cardInfo.getAmount());
			}else{				
				alertMessage("Warning!",Globals.errorMessage);
			}

		}
	};
	public CardInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler  = new CardInfoDao.OnSuccessMessageHandler()
	{					
		// Handles the recharge reply. It follows the same id rule as the balance handler, but on
		// success it also confirms the new balance in an alert.
		@Override
		public void onSuccessMessage(Boolean isSuccess,long id) {  
			progressDialog.dismiss();
			if(id>0){

				textViewBalance.setText("£"+Globals.cardInfo.getAmount());
				alertMessage("Successful!","Your account balance is now £"+Globals.cardInfo.getAmount()+". Please contact with Bravefen if you have any problem.");
			}else{				
				alertMessage("Warning!",Globals.errorMessage);
			}

		}
	};
	/**********customizeDialogok*********/

	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {		
		// The OK button of the alerts needs no follow-up, so this handler is empty.
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {				
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {	


		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The layout must be set before getInputElement looks up views by id.
		setContentView(R.layout.activity_creditcard);
		getSupportActionBar().hide();

		// Views must be bound before the balance request, because its handler writes to
		// textViewBalance.
		getInputElement();

		try {

			// Kept in the progressDialog field so the callback can dismiss it when the reply
			// arrives.
			progressDialog= ProgressDialog.show(CreditCardActivity.this, "", "Loading...");
			ICardInfoDao cardInfoDao = new CardInfoDao(CreditCardActivity.this,accountBalance_onSuccessMessageHandler );	
			cardInfoDao.getAccountBalanceByUserId();
		} catch (Exception e) {
		}
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Must run during creation: dispatchTouchEvent calls quick.dismiss on every touch, and
		// quick is null until this runs.
		popUpMenu();	
	}





	/**
	 * Looks up every view, applies the light font to the labels and inputs and the bold font to
	 * the submit button, and registers this activity as the click listener for the buttons and the
	 * date labels.
	 */
	public void getInputElement(){


		Typeface fontLight =	Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fontBold =	Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");

		titleAccountInfo =(TextView)findViewById(R.id.titleAccountInfo);
		textTitleCurrentBalanc=(TextView)findViewById(R.id.textTitleCurrentBalanc);
		textViewBalance=(TextView)findViewById(R.id.textViewBalance);		
		textCardType=(TextView)findViewById(R.id.textCardType);		

		monthText =(TextView)findViewById(R.id.monthText);
		yearText =(TextView)findViewById(R.id.yearText);
		textCardHolderName =(EditText)findViewById(R.id.textCardHolderName);
		cardNumbrText =(EditText)findViewById(R.id.cardNumbrText);
		cvvText =(EditText)findViewById(R.id.cvvText);
		amountText =(EditText)findViewById(R.id.amountText);

		btnBack =(LinearLayout)findViewById(R.id.btnBack);
		btnDownArrow =(LinearLayout)findViewById(R.id.btnDownArrow);
		btnSubmit =(Button)findViewById(R.id.btnSubmit);

		titleAccountInfo.setTypeface(fontLight);
		textTitleCurrentBalanc.setTypeface(fontLight);
		textViewBalance.setTypeface(fontLight);
		textCardType.setTypeface(fontLight);


		monthText.setTypeface(fontLight);
		yearText.setTypeface(fontLight);
		textCardHolderName.setTypeface(fontLight);
		cardNumbrText.setTypeface(fontLight);
		cvvText.setTypeface(fontLight);
		amountText.setTypeface(fontLight);
		btnSubmit.setTypeface(fontBold);

		btnBack.setOnClickListener(this);	
		btnDownArrow.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		monthText.setOnClickListener(this);	
		yearText.setOnClickListener(this);	


	}



	/**
	 * Dispatches by view identity. The month and year labels both open the same picker, because
	 * one dialog sets both values.
	 */
	public void onClick(View v) {
		if (v == btnBack )
		{
			finish();
		}
		else if(v ==btnDownArrow){
			quick.show(btnDownArrow);
		}
		else if(v ==btnSubmit){

			inputValidation();

		}
		else if(v ==monthText){

			showDialog(DATE_DIALOG_ID);

		}
		else if(v ==yearText){

			showDialog(DATE_DIALOG_ID);

		}

	}
	/**
	 * Checks the fields in a fixed order and shows a toast only for the first one that fails, so
	 * the user fixes one problem at a time. All values are trimmed, so text made only of spaces
	 * counts as empty. The card type fails while its label still reads "Choose Card", which is
	 * replaced only when a menu item is picked.
	 */
	public void inputValidation(){ 

		String textCardTypes =textCardType.getText().toString().trim(); 
		String CardHolderName =textCardHolderName.getText().toString().trim();
		String cardNumbr =cardNumbrText.getText().toString().trim();
		String cvv=cvvText.getText().toString().trim();
		String amount=amountText.getText().toString().trim();
		String month=monthText.getText().toString().trim();
		String year=yearText.getText().toString().trim();


		if(textCardTypes.equals("Choose Card"))
		{ 

			Toast.makeText(getApplicationContext(), "Please select your card name!",	Toast.LENGTH_LONG).show();

		}else if(CardHolderName.equals(""))
		{ 

			Toast.makeText(getApplicationContext(), "Please insert Card holder name!",	Toast.LENGTH_LONG).show();

		}
		else if(cardNumbr.equals(""))
		{ 

			Toast.makeText(getApplicationContext(), "Please Insert  card number!",	Toast.LENGTH_LONG).show();

		}	
		else if(cvv.equals(""))
		{ 

			Toast.makeText(getApplicationContext(), "Please Insert  your cvv code!",	Toast.LENGTH_LONG).show();

		}
		else if(amount.equals(""))
		{ 

			Toast.makeText(getApplicationContext(), "Please Insert  Amount!",	Toast.LENGTH_LONG).show();

		}
		else if(month.equals(""))
		{ 

			Toast.makeText(getApplicationContext(), "Please card expiry month!",	Toast.LENGTH_LONG).show();

		}else if(year.equals(""))
		{ 

			Toast.makeText(getApplicationContext(), "Please card expiry year!",	Toast.LENGTH_LONG).show();

		}

		else{
			// Reached only when every check passes. Values are stored as the trimmed strings, with
			// no number parsing.
			cardInfo=new CardInfo();
			cardInfo.setCardType(textCardTypes);
			cardInfo.setCardHolderName(CardHolderName);
			cardInfo.setCardNumber(cardNumbr);
			cardInfo.setCvvNumber(cvv);
			cardInfo.setAmount(amount);
			cardInfo.setExpMonth(month);
			cardInfo.setExpYear(year);
			// Shown before the request starts; m_onSuccessMessageHandler dismisses it.
			progressDialog= ProgressDialog.show(CreditCardActivity.this, "", "Please wait...");	
			sendRechargeRequestToServer();

		}
	}
	/**
	 * Sends the cardInfo built by inputValidation, so it must be called after that object is set.
	 */
	public void sendRechargeRequestToServer(){	
		try {
			ICardInfoDao cardInfoDao = new CardInfoDao(CreditCardActivity.this,m_onSuccessMessageHandler );	
			cardInfoDao.rechargeBalance(cardInfo);
		} catch (Exception e) {			
		}
	}
	public void alertMessage(String title,String msg){		
		customizeDialogok = new CustomizeDialogOk(this,m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}

	/**********************************************************************/
	/**																	 */
	/** 						Date picker									 */
	/**																	 */
	/**********************************************************************/

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID builds a dialog; any other id returns null. Managed dialogs created
		// through showDialog are cached per id, so the picker is built once and reused on later
		// opens.
		DatePickerDialog da = null;
		switch (id) {
		case DATE_DIALOG_ID:
			da = customDatePicker();
			break;
		}
		return da;
	}


	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero based (January is 0); updateDisplay adds one before showing it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	// updates the date we display in the TextView
	private void updateDisplay() {
		// Selecting March, for example, gives mMonth 2, so 3 is passed through DateUtil.checkDigit
		// and shown, while yearText shows mYear as is.
		monthText.setText(
				new StringBuilder()
				// Month is 0 based so add 1
				.append(DateUtil.checkDigit(mMonth + 1)));

		yearText.setText(
				new StringBuilder()

				.append(mYear));
	}

	// Hides the day field of the date picker so only month and year can be chosen
	private DatePickerDialog customDatePicker() 
	{			
		// Opens at the stored mYear, mMonth and mDay, which are today's date until the user picks
		// one.
		DatePickerDialog dpd = new DatePickerDialog(this,
				mDateSetListener,
				mYear, mMonth, mDay);
		try 
		{
			// Searches the dialog's declared fields for its inner DatePicker, then searches that
			// picker's fields for the day column under either of two names, and sets the column to
			// GONE. If any step throws, the exception is ignored and the dialog is returned with
			// the day column still visible.
			Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();					
			for (Field datePickerDialogField : datePickerDialogFields) 
			{
				if (datePickerDialogField.getName().equals("mDatePicker"))
				{
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
					Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();

					for (Field datePickerField : datePickerFields)
					{
						if ("mDayPicker".equals(datePickerField.getName()) ||
								"mDaySpinner".equals(datePickerField.getName())) 
						{
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}				
			}
		}
		catch (Exception ex)
		{				
		}
		return dpd;
	}

	
	/**********************************************************************/
	/**																	 */
	/** 						Pop-up Menu 								 */
	/**																	 */
	/**********************************************************************/

	/////////////pop up menu////////////////////
	private void popUpMenu(){

		// Each item gets the same check mark icon; only the id and label differ.
		ActionItem itm0, itm1, itm2,itm3,itm4 ,itm5 ,itm6;		
		itm0 = new ActionItem(0, "Visa/Visa Electron", getResources().getDrawable(R.drawable.checkmark_white)); 
		itm1 = new ActionItem(1, "Master Card", getResources().getDrawable(R.drawable.checkmark_white)); 
		itm2 = new ActionItem(2, "JCB", getResources().getDrawable(R.drawable.checkmark_white)); 
		itm3 = new ActionItem(3, "Maestron UK/Solo", getResources().getDrawable(R.drawable.checkmark_white)); 
		itm4 = new ActionItem(4, "Delta", getResources().getDrawable(R.drawable.checkmark_white)); 
		itm5 = new ActionItem(5, "Laser", getResources().getDrawable(R.drawable.checkmark_white)); 
		itm6 = new ActionItem(6, "Maestro International", getResources().getDrawable(R.drawable.checkmark_white)); 

		// Item ids 0 to 6 must match the order of cardTypeList in quick_Clicked.
		quick = new QuickAction(this, LinearLayout.VERTICAL);

		// Items are added in id order, so the menu lists them top to bottom as 0 to 6.
		quick.addActionItem(itm0);
		quick.addActionItem(itm1);
		quick.addActionItem(itm2);
		quick.addActionItem(itm3);
		quick.addActionItem(itm4);
		quick.addActionItem(itm5);
		quick.addActionItem(itm6);


		quick.setOnActionItemClickListener(quick_Clicked);

	}
	private QuickAction.OnActionItemClickListener quick_Clicked = new QuickAction.OnActionItemClickListener() {			

		public void onItemClick(QuickAction source, int pos, int actionId) {
			// actionId indexes this array directly; for example, choosing the item with id 4 sets
			// the label to "Delta".
			String[] cardTypeList=new String[]{"Visa/Visa Electron","Master Card","JCB","Maestron UK/Solo","Delta","Laser","Maestro International"};

			textCardType.setText(cardTypeList[actionId]);
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Only the home item is handled here (it closes the screen); every other item goes to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before normal dispatch: it hides the soft keyboard if a view has
		// focus and closes the card type menu. Because the menu closes before the click is
		// delivered, a tap on the down arrow closes it and onClick opens it again.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		quick.dismiss();
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onResume() {		
		super.onResume();
		// Shows the balance again on each return to the screen, but only once Globals.cardInfo has
		// an amount.
		if(Globals.cardInfo.getAmount()!=null){
			textViewBalance.setText("£"+Globals.cardInfo.getAmount());

		} 
	}
}
