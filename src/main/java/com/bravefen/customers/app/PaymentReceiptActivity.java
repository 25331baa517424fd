/*
 * Shows the fare receipt in a full-width dialog over an activity that sets no content view of its
 * own, where the user picks a tip and a payment method. Tip and payment type start from
 * Globals.hail. Each tip tap reruns fareCalculate, which writes the tip back into Globals.hail and
 * the tip-inclusive total into Globals.totalamountHail, then tipsSelect recolours the buttons.
 * Continue opens PaymentActivity for a card, or for cash asks HailDao to complete the payment and,
 * on success, moves on to RatingActivity.
 */
package com.bravefen.customers.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;

public class PaymentReceiptActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Holds every receipt view and is null until showPaymentReceiptLayout runs.
	 */
	Dialog myDialog=null;
	
	TextView btnTips0,btnTips1,btnTips2,btnTips3,btnTips4,btnCard,btnAcount,btnCash,btnCoupn,amountAndTips,totalAmount;
	Button btnContinue;
	Typeface fontLight;
	Typeface fontBold;
	
	/**
	 * Tip as a whole percentage; the buttons set 0, 10, 15 or 20.
	 */
	long tips=0;
	/**
	 * Compared as exact strings "card", "account", "cash" or "coupn" by paymentTypeButtonSelect
	 * and sendRequestToServer.
	 */
	String paymentType="";
	LinearLayout cardLayout,coupnLayout;
	TextView titleInfo;

	ProgressDialog progressDialog;
	
	CustomizeDialogOk customizeDialogok=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		fontLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");  
		fontBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
		
		showPaymentReceiptLayout();
	}
	/** Initiate dialog view,find all views from dialog view. */
	public void getInputTagFromPaymentReceiptLayout() {

		
		// Looked up in myDialog rather than the activity, because the layout is set on the dialog.
		cardLayout=(LinearLayout) myDialog.findViewById(R.id.cardlayout);
		coupnLayout=(LinearLayout) myDialog.findViewById(R.id.coupnLayout);

		
		btnTips0=(TextView) myDialog.findViewById(R.id.btnTips0);
		btnTips1=(TextView) myDialog.findViewById(R.id.btnTips1);
		btnTips2=(TextView) myDialog.findViewById(R.id.btnTips2);
		btnTips3=(TextView) myDialog.findViewById(R.id.btnTips3);
		btnTips4=(TextView) myDialog.findViewById(R.id.btnTips4);
		
		btnCard=(TextView) myDialog.findViewById(R.id.btnCard);
		btnAcount=(TextView) myDialog.findViewById(R.id.btnAcount);
		btnCash=(TextView) myDialog.findViewById(R.id.btnCash);
		btnCoupn=(TextView) myDialog.findViewById(R.id.btnCoupn);
		btnContinue=(Button)myDialog.findViewById(R.id.btnContinue);
		totalAmount=(TextView) myDialog.findViewById(R.id.totalAmount);
		amountAndTips=(TextView) myDialog.findViewById(R.id.amountAndTips);
		
		
		btnTips0.setTypeface(fontLight);
		btnTips1.setTypeface(fontLight);
		btnTips2.setTypeface(fontLight);
		btnTips3.setTypeface(fontLight);
		btnTips4.setTypeface(fontLight);
		btnContinue.setTypeface(fontLight);
		
		btnCard.setOnClickListener(this);
		btnAcount.setOnClickListener(this);
		btnCash.setOnClickListener(this);
		btnCoupn.setOnClickListener(this);
		
		
		btnTips0.setOnClickListener(this);
		btnTips1.setOnClickListener(this);
		btnTips2.setOnClickListener(this);
		btnTips3.setOnClickListener(this);
		btnTips4.setOnClickListener(this);
		btnContinue.setOnClickListener(this);


	}
	/** Set dialog view in android screen using theme. */
	private void showPaymentReceiptLayout() {
		myDialog = new Dialog(this, R.style.ActionSheetTheme);
		myDialog.setContentView(R.layout.activity_payment_receipt);
		myDialog.show();
		
		// Stretches the dialog window to screen width, with its height fitted to content.
		myDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		// Must run before fareCalculate, tipsSelect and paymentTypeButtonSelect, which all use
		// these views.
		getInputTagFromPaymentReceiptLayout();
		// Globals.hail must be set before this screen starts. Its amount must parse as an integer
		// and its payment type must be non-null, or fareCalculate and paymentTypeButtonSelect
		// throw.
		tips=Globals.hail.getTips();
		fareCalculate();
		tipsSelect();
		
		paymentType=Globals.hail.getPaymentType();
		paymentTypeButtonSelect();
	}
	/** when click on view, then call below method. */
	@Override
	public void onClick(View v) {

		// Payment buttons only change the selection, and nothing is sent until Continue.
		if (v == btnCard) {
			paymentType="card";
			paymentTypeButtonSelect();

		} else if (v == btnAcount) {
			paymentType="account";
			paymentTypeButtonSelect();
		} else if (v == btnCash) {
			paymentType="cash";
			paymentTypeButtonSelect();
		} else if (v == btnCoupn) {
			paymentType="coupn";
			paymentTypeButtonSelect();
		}else if (v == btnTips0) {
			// Stores the percentage, recomputes the total, then recolours, in that order because
			// tipsSelect reads tips.
			tips=0;
			fareCalculate();
			tipsSelect();
			
		} else if (v == btnTips1) {
			tips=10;
			fareCalculate();
			tipsSelect();

		}else if (v == btnTips2) {
			tips=15;
			fareCalculate();
			tipsSelect();
		}else if (v == btnTips3) {
			tips=20;
			fareCalculate();
			tipsSelect();
		}else if (v == btnTips4) {


		}else if (v == btnContinue) {
			sendRequestToServer();
		}
		
		
	}
	/** Starts the payment for the chosen payment type. */
	public void sendRequestToServer() {
		// For "card", PaymentActivity charges Globals.totalamountHail, which fareCalculate has
		// already updated. For "cash", the progress dialog is shown first and dismissed in
		// m_payment_onSuccessMessageHandler.
		if(paymentType.equals("card")){
			Intent intent=new Intent(this,PaymentActivity.class);
			startActivity(intent);
		}else if(paymentType.equals("account")){
		
		}else if(paymentType.equals("cash")){
			progressDialog = ProgressDialog.show(this, "", "Please wait...");
            IHailDao haildao;
            haildao = new HailDao(this,m_payment_onSuccessMessageHandler);
            haildao.completePayment(Globals.hail);


		}
		
	}

    /**
     * Only onSuccessMessage acts. An id above zero closes the receipt dialog, opens RatingActivity
     * with "view" set to "viaHail" and finishes this activity. Otherwise a toast asks for a retry
     * and the dialog stays open.
     */
    private HailDao.OnSuccessMessageHandler m_payment_onSuccessMessageHandler = new HailDao.OnSuccessMessageHandler() {

		public void onSuccessMessage(Boolean isSuccess, long id) {

			progressDialog.dismiss();
				
			if(id>0){
				myDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Payment has been successful.", Toast.LENGTH_LONG).show();
				Intent intent=new Intent(PaymentReceiptActivity.this,RatingActivity.class);
				intent.putExtra("view", "viaHail");
				startActivity(intent);
				finish();
			
			} else {
				Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
			}
			
			
		}
		 public void onSuccessDriverLocationMessage(Boolean isSuccess, long id) {
			 
		 }

         @Override
         public void onSuccessDriverInfoMessage(Boolean isSuccess, long id) {

         }
     };
	/** Total amount calculate. */
	private void fareCalculate() {
		
		// Stored first because the next line reads the tip back from Globals.hail.
		Globals.hail.setTips(tips);

		// Integer arithmetic truncates the tip: an amount of "25" with 10 percent gives 25*10/100
		// = 2, not 2.5, and a total of 27, shown as "27£" and "25£ Fare + 2£ Tip".
		// Integer.parseInt throws NumberFormatException on an empty amount or one with a decimal
		// point.
		long totalTips =(Integer.parseInt(Globals.hail.getAmount())*Globals.hail.getTips())/100;
		long totalamount=Integer.parseInt(Globals.hail.getAmount())+totalTips;
		
		Globals.totalamountHail=totalamount;

		totalAmount.setText(new StringBuilder(String.valueOf(totalamount)).append("£").toString());
		amountAndTips.setText(new StringBuilder(String.valueOf(Globals.hail.getAmount())).append("£ Fare + ").append(String.valueOf(totalTips)).append("£ Tip").toString());
		
	}
	/** Highlights the selected tip button. */
	private void tipsSelect() {

		// The matching button takes the highlight colour and the rest go black. A tips value other
		// than 0, 10, 15 or 20, such as one loaded from Globals.hail, leaves the colours
		// unchanged.
		if(tips==0){
			
			btnTips0.setTextColor(Color.parseColor("#ffc600"));
			btnTips1.setTextColor(Color.parseColor("#000000"));
			btnTips2.setTextColor(Color.parseColor("#000000"));
			btnTips3.setTextColor(Color.parseColor("#000000"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
		}else if(tips==10){
			
			btnTips1.setTextColor(Color.parseColor("#ffc600"));
			btnTips2.setTextColor(Color.parseColor("#000000"));
			btnTips3.setTextColor(Color.parseColor("#000000"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
			
			btnTips0.setTextColor(Color.parseColor("#000000"));
		}else if(tips==15){
			
			btnTips2.setTextColor(Color.parseColor("#ffc600"));
			btnTips3.setTextColor(Color.parseColor("#000000"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
			btnTips0.setTextColor(Color.parseColor("#000000"));
			btnTips1.setTextColor(Color.parseColor("#000000"));
		}else if(tips==20){
			
			btnTips3.setTextColor(Color.parseColor("#ffc600"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
			btnTips0.setTextColor(Color.parseColor("#000000"));
			btnTips1.setTextColor(Color.parseColor("#000000"));
			btnTips2.setTextColor(Color.parseColor("#000000"));
		}
	}
	
	/** Highlights the selected payment type button. */
	private void paymentTypeButtonSelect() {

		// The selected option gets the highlight background and the others grey. Card and coupon
		// also swap the drawable of their surrounding layout.
		if(paymentType.equals("card")){
			cardLayout.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_vehicletype_select_bg)) ;
			btnCard.setBackgroundColor(Color.parseColor("#ffc600"));
			
			btnAcount.setBackgroundColor(Color.parseColor("#bebdbd"));
			btnCash.setBackgroundColor(Color.parseColor("#bebdbd"));
			
			coupnLayout.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_vehicletype_unselect_bg));
			btnCoupn.setBackgroundColor(Color.parseColor("#bebdbd"));
			
		}else if(paymentType.equals("cash")){
			
			btnCash.setBackgroundColor(Color.parseColor("#ffc600"));
			cardLayout.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_vehicletype_unselect_bg)) ;
			btnCard.setBackgroundColor(Color.parseColor("#bebdbd"));
			btnAcount.setBackgroundColor(Color.parseColor("#bebdbd"));
			coupnLayout.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_vehicletype_unselect_bg));
			btnCoupn.setBackgroundColor(Color.parseColor("#bebdbd"));
			
		}else if(paymentType.equals("account")){
			
			btnAcount.setBackgroundColor(Color.parseColor("#ffc600"));
			cardLayout.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_vehicletype_unselect_bg)) ;
			btnCard.setBackgroundColor(Color.parseColor("#bebdbd"));
			btnCash.setBackgroundColor(Color.parseColor("#bebdbd"));
			coupnLayout.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_vehicletype_unselect_bg));
			btnCoupn.setBackgroundColor(Color.parseColor("#bebdbd"));
			
		}else if(paymentType.equals("coupn")){
			
		}
		
	}
}
