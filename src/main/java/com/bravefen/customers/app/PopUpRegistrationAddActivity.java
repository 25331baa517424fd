/*
 * Collects the remaining profile details after login (first name, last name, mobile number, date
 * of birth and a photo from a live camera preview) and sends them to
 * UserInfoDao.Modify_Customer_info. The camera is opened in onCreate, released in onPause and
 * reopened in onResume. The capture control toggles between taking a still and restarting the
 * preview, and isPreview records which state is current. The DAO reports back through
 * m_onSuccessMessageHandler, which either stores the new values in PrefsValues and moves on to
 * PathActivity or shows an error dialog.
 */
package com.bravefen.customers.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravefen.customers.CameraView.MirrorView;
import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.util.Base64;
import com.bravefen.customers.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class PopUpRegistrationAddActivity extends Activity implements android.view.View.OnClickListener {
	View v = null;
	Button btnFinish = null;
	EditText editTextFirstName = null;
	EditText editTextLastName = null;
	EditText editTextMobileNumber = null;
	TextView textViewDoB = null;
	Calendar c = null;
	static final int DATE_DIALOG_ID = 0;
	CustomizeDialogOk customizeDialogok = null;
	private int mYear;
	private int mMonth;
	private int mDay;
	Customer customerInfo;
	private PrefsValues m_pPrefsValues;
	Context mContext;
	LinearLayout btnCross;
	ProgressDialog progressDialog;
	TextView cameraChange;
	TextView capture;
	private Camera mCam;
	/**
	 * Camera index handed to Camera.open, and the index 1 is treated as the mirrored camera when a
	 * still is processed.
	 */
	private int mCameraId = 0;
	private MirrorView mCamPreview;
	/**
	 * The square, rotated still that is uploaded; it is set only in onPictureTaken.
	 */
	Bitmap finalBitmap = null;
	private FrameLayout mPreviewLayout;
	/**
	 * True while the live preview is running, so submission is refused until a still has been
	 * taken, which sets this to false.
	 */
	private Boolean isPreview = false;
	/**
	 * Static, so the last picked date is shared by every instance of the screen and survives
	 * finishing it; the format is year-month-day with a trailing space.
	 */
	static String dob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_pop_up_registration_add);
		m_pPrefsValues = new PrefsValues(PopUpRegistrationAddActivity.this);

		Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");

		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnCross = (LinearLayout) findViewById(R.id.btnCross);
		editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
		editTextLastName = (EditText) findViewById(R.id.editTextLastName);
		editTextMobileNumber = (EditText) findViewById(R.id.editTextMobileNumber);
		textViewDoB = (TextView) findViewById(R.id.editTextDoB);
		cameraChange = (TextView) findViewById(R.id.cameraChange);
		capture = (TextView) findViewById(R.id.capture);
		btnFinish.setTypeface(fontLight);
		editTextFirstName.setTypeface(fontLight);
		editTextLastName.setTypeface(fontLight);
		editTextMobileNumber.setTypeface(fontLight);
		textViewDoB.setTypeface(fontLight);
		btnCross.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		textViewDoB.setOnClickListener(this);
		cameraChange.setOnClickListener(this);
		capture.setOnClickListener(this);

		// The date picker opens on today until the user picks a date.
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mCameraId = findFirstFrontFacingCamera();
		mPreviewLayout = (FrameLayout) findViewById(R.id.camPreview);
		// The preview is opened here, so mCam is already non-null when onResume first runs, and
		// onResume skips reopening.
		mPreviewLayout.removeAllViews();
		startCameraInLayout(mPreviewLayout, mCameraId);
		mCam.setDisplayOrientation(90);
		isPreview = true;
	}

	@Override
	public void onClick(View v) {
		if (v == btnCross) {
			finish();
		} else if (v == btnFinish) {
			inputValidation();
		} else if (v == textViewDoB) {
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay).show();
		} else if (v == cameraChange) {
			cameraFlip();
		} else if (v == capture) {
			captureImage();
		}
	}

	private void SendRequestToServer() {
		try {
			// finalBitmap is non-null here because inputValidation blocks submission while
			// isPreview is true. The still is reduced to 150x150, JPEG-compressed at quality 40
			// and Base64-encoded into the picName field.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(finalBitmap, 150, 150, true);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bao);
			byte[] imagearray = bao.toByteArray();
			String imageData = Base64.encodeBytes(imagearray);
			Log.e("", imageData);
			customerInfo = new Customer();
			customerInfo.setId(Globals.customer.getId());
			customerInfo.setFirstName(editTextFirstName.getText().toString());
			customerInfo.setLastName(editTextLastName.getText().toString());
			customerInfo.setMobileNo(editTextMobileNumber.getText().toString());
			customerInfo.setDateofBirth(dob);
			customerInfo.setPicName(imageData);
			IUserInfoDao userInfoDao = new UserInfoDao(this, m_onSuccessMessageHandler);
			userInfoDao.Modify_Customer_info(customerInfo);
		} catch (Exception ex) {
			// Any local failure is reported as id 0, which the handler treats as an error, since
			// it looks only at id and ignores the success flag.
			m_onSuccessMessageHandler.onSuccessMessage(true, 0);
		}

	}

	private void inputValidation() {
		if (editTextFirstName.getText().toString().trim().equals("")) {
			Toast.makeText(this, "Please Insert  First Name!", Toast.LENGTH_LONG).show();
		} else if (editTextLastName.getText().toString().trim().equals("")) {
			Toast.makeText(this, "Please Insert Last Name!", Toast.LENGTH_LONG).show();
		} else if (editTextMobileNumber.getText().toString().trim().equals("")) {
			Toast.makeText(this, "Please Insert Mobile Number!", Toast.LENGTH_LONG).show();
		} else if (textViewDoB.getText().toString().equals("")) {
			Toast.makeText(this, "Please Insert Date Of Birth!", Toast.LENGTH_LONG).show();
		} else if (isPreview) {
			Toast.makeText(this, "Please take your photo!", Toast.LENGTH_LONG).show();
		} else {
			progressDialog = ProgressDialog.show(this, "", "Please wait...");
			SendRequestToServer();
		}

	}

	/**
	 * Receives the DAO result; an id above 0 counts as success, which starts PathActivity,
	 * finishes this screen and saves the submitted fields to preferences.
	 */
	private UserInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
			progressDialog.dismiss();
			if (id > 0) {
				Intent intent = new Intent(PopUpRegistrationAddActivity.this, PathActivity.class);
				PopUpRegistrationAddActivity.this.startActivity(intent);
				PopUpRegistrationAddActivity.this.finish();
				m_pPrefsValues.setFirstName(customerInfo.getFirstName());
				m_pPrefsValues.setLastName(customerInfo.getLastName());
				m_pPrefsValues.setMobileNo(customerInfo.getMobileNo());
				m_pPrefsValues.setDateofBirth(customerInfo.getDateofBirth());
				m_pPrefsValues.setPicName(customerInfo.getPicName());
			} else {
				customizeDialogok = new CustomizeDialogOk(PopUpRegistrationAddActivity.this, m_OnSuccessOkDialogHandler);
				customizeDialogok.setTitle("Error");
				customizeDialogok.setMessage("Some error has been occurred. Please try later!");
				customizeDialogok.show();
			}
		}
	};
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {

		}
	};

	/**
	 * Stores the picked date in the fields so that reopening the picker starts on it, then
	 * refreshes the label and dob.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private void updateDisplay() {
		textViewDoB.setText(new StringBuilder().append(DateUtil.checkDigit(mDay)).append("/").append(DateUtil.checkDigit(mMonth + 1)).append("/").append(mYear).append(" "));
		// Calendar months are zero-based, so one is added: picking 5 March 2000 gives monthOfYear
		// 2 and dob "2000-3-5 " with no padding.
		dob = mYear + "-" + (mMonth + 1) + "-" + mDay + " ";
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	private final transient Camera.PictureCallback onPicTaken = new Camera.PictureCallback() {
		// Decodes the JPEG, crops a square from the top-left corner whose side is the shorter
		// edge, and rotates it to portrait.
		public void onPictureTaken(byte[] data, Camera camera) {
			Drawable d = null;
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			int value = 0;
			// For example, a 640x480 capture gives value 480, so a 480x480 square at (0,0) is
			// taken before rotation.
			if (bmp.getHeight() <= bmp.getWidth()) {
				value = bmp.getHeight();
			} else {
				value = bmp.getWidth();
			}
			try {
				Matrix matrix = new Matrix();
				// Camera 1 is rotated by -90 degrees and its displayed copy is mirrored by flip,
				// while finalBitmap itself stays unmirrored; every other camera is rotated by 90
				// degrees.
				if (mCameraId == 1) {
					matrix.postRotate(-90);
					finalBitmap = Bitmap.createBitmap(bmp, 0, 0, value, value, matrix, true);
					d = new BitmapDrawable(flip(finalBitmap, 1));
				} else {
					try {
						matrix.postRotate(90);
						finalBitmap = Bitmap.createBitmap(bmp, 0, 0, value, value, matrix, true);
						d = new BitmapDrawable(finalBitmap);
					} catch (Exception ex) {
						Log.e("Error", ex.getMessage());
					}
				}
				// The preview surface is replaced by the still as the layout background, and
				// stopping the preview marks the photo as taken.
				mPreviewLayout.removeAllViews();
				mPreviewLayout.setBackgroundDrawable(d);
				if (mCam != null) {
					mCam.stopPreview();
					isPreview = false;
				}
			} catch (Exception ex) {
				Log.e("Error", ex.getMessage());
			}
		}
	};

	private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
		}
	};

	/**
	 * Acts as a toggle: while previewing it takes a picture; otherwise it releases the camera and
	 * reopens a live preview so the photo can be retaken.
	 */
	private void captureImage() {
		if (isPreview) {
			mCam.takePicture(shutterCallback, null, onPicTaken);
		} else {
			if (mCam != null) {
				mCam.stopPreview();
				mCam.release();
			}

			// Id 0 stays 0 and any other id becomes 1, so for example a stored id of 2 would
			// reopen camera 1.
			if (mCameraId == 0) {
				mCameraId = 0;
			} else {
				mCameraId = 1;
			}
			mPreviewLayout.removeAllViews();
			startCameraInLayout(mPreviewLayout, mCameraId);
			mCam.setDisplayOrientation(90);
			isPreview = true;
		}
	}

	/**
	 * Returns the first front-facing camera id, 0 when cameras exist but none faces front, and -1
	 * when the device reports no cameras.
	 */
	private int findFirstFrontFacingCamera() {
		int foundId = -1;
		int numCams = Camera.getNumberOfCameras();
		for (int camId = 0; camId < numCams; camId++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(camId, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				foundId = camId;
				break;
			} else {
				foundId = 0;
			}
		}
		return foundId;
	}

	private void startCameraInLayout(FrameLayout layout, int cameraId) {
		// Each open is paired with a release in cameraFlip, captureImage or onPause before the
		// next open, because the same camera cannot be opened twice.
		mCam = Camera.open(cameraId);
		if (mCam != null) {
			mCamPreview = new MirrorView(this, mCam);
			layout.addView(mCamPreview);
		}
	}

	private void cameraFlip() {

		// With fewer than two cameras there is nothing to switch to, so the current preview is
		// kept.
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		if (mCam != null) {
			mCam.stopPreview();
			mCam.release();
		}

		// Only ids 0 and 1 are alternated between, whatever id was found at start-up.
		if (mCameraId == 0) {
			mCameraId = 1;
		} else {
			mCameraId = 0;
		}
		mPreviewLayout.removeAllViews();
		startCameraInLayout(mPreviewLayout, mCameraId);
		mCam.setDisplayOrientation(90);
		isPreview = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens only after onPause has released the camera and set mCam to null, so the first
		// resume after onCreate does nothing.
		if (mCam == null && mPreviewLayout != null) {
			mPreviewLayout.removeAllViews();
			startCameraInLayout(mPreviewLayout, mCameraId);
			mCam.setDisplayOrientation(90);
			isPreview = true;
		}
	}

	@Override
	protected void onPause() {
		if (mCam != null) {
			// Releasing here frees the camera for other apps, and nulling mCam is what lets
			// onResume detect that it must reopen it.
			mCam.release();
			mCam = null;
		}
		super.onPause();
	}

	/**
	 * Type 1 mirrors the bitmap left-to-right using a negative x scale, and any other type returns
	 * null.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		Bitmap bitmap = null;
		if (type == 1) {
			// horizontal flip
			matrix.preScale(-1.0f, 1.0f);
			bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		}

		return bitmap;
	}

}
