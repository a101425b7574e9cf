/*
 * Dialog for changing the signed-in user's password from three inputs: current, new and
 * confirmation. onCreateView sets context and binds the fields through initForm, and onResume
 * widens the window. A click on the change button checks that the new and confirm texts match,
 * then that all three are filled, then that the device is online, and only then calls
 * sendChangePassRequest. That method sends the username held by AppValuesManager together with the
 * current and new passwords through UserInfo. Both callbacks dismiss the shared progress dialog;
 * onDone also closes this dialog, while onError leaves it open with the returned message.
 */
package ir.velvotia.banifilm.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.Utils;

public class ChangePassword extends DialogFragment implements View.OnClickListener {
    EditText etCurrentPass, etNewPass, etConfirmNewPass;
    Button btChange;
    Context context;
    ProgressDialog prgDialog;
    EditText etUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is kept in a field because onClick and the request callbacks use it, so they
        // rely on onCreateView having run first.
        context = getActivity();
        getDialog().getWindow().setTitle(getResources().getString(R.string.change_password));
        View v = inflater.inflate(R.layout.fragment_change_password, null);
        initForm(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the dialog spans the screen width while its height follows
        // the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initForm(View v) {
        etCurrentPass = (EditText) v.findViewById(R.id.etCurrentPass);
        etNewPass = (EditText) v.findViewById(R.id.etNewPassword);
        etConfirmNewPass = (EditText) v.findViewById(R.id.etConfirmNewPassword);
        btChange = (Button) v.findViewById(R.id.btChange);
        btChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any check, so it goes away whether the request is sent or
        // an error is shown.
        imm.hideSoftInputFromWindow(etNewPass.getWindowToken(), 0);
        // The match check runs first. It compares trimmed text, letter case included, so "Abc " and
        // "Abc" count as equal. Two empty fields also match, and checkFillData then flags them.
        if (etNewPass.getText().toString().trim().equals(etConfirmNewPass.getText().toString().trim())) {
            if (checkFillData()) {
                if (Utils.isConnected(context)) {
                    sendChangePassRequest();
                } else {
                    Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
                }
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_confirm_pass), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Clears old errors, then tests each field on its own instead of stopping at the first, so
     * every empty field is marked at once; returns false if any was empty. Text is trimmed first,
     * so a field holding only spaces trims to length 0 and counts as empty.
     */
    private boolean checkFillData() {
        boolean isFill = true;
        etConfirmNewPass.setError(null);
        etCurrentPass.setError(null);
        etNewPass.setError(null);
        etConfirmNewPass.setError(null);

        if (etCurrentPass.getText().toString().trim() == ""
                || etCurrentPass.getText().toString().trim().length() == 0) {
            etCurrentPass.setError(getResources().getString(
                    R.string.error_fill_password));
            etCurrentPass.setFocusable(true);
            isFill = false;
        }
        if (etNewPass.getText().toString().trim() == ""
                || etNewPass.getText().toString().trim().length() == 0) {

            etNewPass.setError(getResources().getString(
                    R.string.error_fill_new_pass));
            etNewPass.setFocusable(true);
            isFill = false;
        }
        if (etConfirmNewPass.getText().toString().trim() == ""
                || etConfirmNewPass.getText().toString().trim().length() == 0) {

            etConfirmNewPass.setError(getResources().getString(
                    R.string.error_fill_confirm_new_pass));
            etConfirmNewPass.setFocusable(true);
            isFill = false;
        }

        return isFill;
    }


    /**
     * The dialog is built once and reused on later requests; it cannot be cancelled, so it stays
     * up until a callback dismisses it.
     */
    private void initialProgressDialog() {
        if (prgDialog == null) {
            prgDialog = new ProgressDialog(context);
            prgDialog.setCustomTitle(null);
            prgDialog.setMessage(getString(R.string.connecting_server));
            prgDialog.setCancelable(false);
        }
        prgDialog.show();

    }

    private void sendChangePassRequest() {
        initialProgressDialog();
        // Trimmed values are sent, matching the trimmed comparison in onClick, so leading or
        // trailing spaces are not passed on.
        String currentPass = etCurrentPass.getText().toString().trim();
        String newPass = etNewPass.getText().toString().trim();
        UserInfo userInfo = new UserInfo();
        userInfo.ChangePasswordUser(context, AppValuesManager.getUsername(context), currentPass, newPass,
                new UserInfo.UserListener() {
                    @Override
                    public void onError(String response) {
                        prgDialog.dismiss();
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDone() {
                        prgDialog.dismiss();
                        Toast.makeText(context, R.string.chenage_pass_done, Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                });
    }

}
