/*
 * Collects a feedback message with a category picked from a spinner and sends it to the server
 * with the customer's name and email, which are prefilled from the globally held customer. Tapping
 * Done runs inputValidation, which shows a toast when the details are empty. Otherwise it shows a
 * progress dialog and hands the four values to ContactUsDao. The DAO reports back through
 * m_onSuccessContactUsMessageHandler, which dismisses that progress dialog and may show a
 * confirmation dialog.
 */
package com.bravefen.customers.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravefen.customers.Dao.IContactUsDao;
import com.bravefen.customers.Dao.impl.ContactUsDao;
import com.bravefen.customers.app.R;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.sharepreference.PrefsValues;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    Spinner spinner;
    Button btnDone;
    EditText userName, userEmail, details;
    private PrefsValues m_pPrefsValues;

    ProgressDialog progressDialog;

    CustomizeDialogOk customizeDialogok = null;

    /**
     * Passed to each ContactUsDao created here, and dismisses progressDialog first, so it depends
     * on inputValidation having shown that dialog before the send starts.
     */
    public ContactUsDao.OnSuccessContactUsMessageHandler m_onSuccessContactUsMessageHandler = new ContactUsDao.OnSuccessContactUsMessageHandler() {

        @Override
        public void onSuccessMessage(Boolean isSuccess, long id) {
            progressDialog.dismiss();
            // The confirmation appears only when the reported id is 1, and isSuccess is not read;
            // for any other id the progress dialog is just dismissed and nothing else is shown.
            if (id == 1) {
                customizeDialogok = new CustomizeDialogOk(getActivity(),
                        m_OnSuccessOkDialogHandler);
                customizeDialogok.setTitle("FeedBack Info");
                customizeDialogok
                        .setMessage("Your request has beed sent successfully !");
                customizeDialogok.show();
            }
        }
    };

    /**
     * Given to the confirmation dialog; its callback is empty, so closing the dialog leaves the
     * form as it was.
     */
    private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {

        @Override
        public void onSuccessMessage(Boolean isSuccess, long id) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_contact, null);

        userName = (EditText) rootView.findViewById(R.id.EditTextName);
        userEmail = (EditText) rootView.findViewById(R.id.EditTextEmail);

        // Globals.customer must already be set when this view is built, since its names and email
        // are read here without a check.
        userName.setText(Globals.customer.getFirstName() + " "
                + Globals.customer.getLastName());
        userEmail.setText(Globals.customer.getEmail());

        spinner = (Spinner) rootView.findViewById(R.id.SpinnerFeedbackType);
        spinner.getSelectedItem().toString();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.feedbackvdeveloper,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        details = (EditText) rootView
                .findViewById(R.id.EditTextFeedbackBody);

        btnDone = (Button) rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == btnDone) {
            inputValidation();
        }
    }

    private void inputValidation() {
        // Only the details field is checked; name and email are sent as they stand, even if the
        // user cleared them.
        if (details.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "Please insert feedback details!",
                    Toast.LENGTH_LONG).show();
        } else {
            progressDialog = ProgressDialog.show(getActivity(), "",
                    "Sending...");

            String name = userName.getText().toString();
            String email = userEmail.getText().toString();

            String userDetails = details.getText().toString();
            // The text of the spinner's current item is sent as the feedback type.
            String spinnerValue = spinner.getSelectedItem().toString();
            IContactUsDao contactUsDao = new ContactUsDao(getActivity(),
                    m_onSuccessContactUsMessageHandler);

            contactUsDao.sendContactUsMailToServer(name, email, userDetails,
                    spinnerValue);
        }
    }

}
