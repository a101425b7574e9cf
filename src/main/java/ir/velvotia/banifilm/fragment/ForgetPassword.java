/*
 * Dialog that requests a password reset for a mobile number and then opens
 * ResetPasswordDialogFragment to finish it. initForm applies the YEKAN typeface and chooses
 * between a first-request layout and a repeat layout from a flag held by AppValuesManager. onClick
 * sends the send button through checkFillData, a connection check and sendForgetPassRequest, while
 * the confirm button opens the reset dialog directly. A successful request reveals the confirm
 * button and opens the reset dialog; a failed one dismisses the progress dialog and shows the
 * returned message.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

public class ForgetPassword extends DialogFragment implements View.OnClickListener {
    EditText etUserMailMobile;
    TextView tvSendForgetPass, tvSendForgetPassConfirm;

    Context context;
    ProgressDialog prgDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        getDialog().getWindow().setTitle(getResources().getString(R.string.forgot_pass));
        View v = inflater.inflate(R.layout.fragment_dialog_forget_pass, null);
        initForm(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initForm(View v) {
        etUserMailMobile = (EditText) v.findViewById(R.id.etUserMailMobile);
        tvSendForgetPass = (TextView) v.findViewById(R.id.tvSendForgetPass);
        etUserMailMobile.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvSendForgetPass.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvSendForgetPass.setOnClickListener(this);

        tvSendForgetPassConfirm = (TextView) v.findViewById(R.id.tvSendForgetPassConfirm);
        tvSendForgetPassConfirm.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvSendForgetPassConfirm.setOnClickListener(this);

        // The flag is compared with null before it is unboxed, which avoids a
        // NullPointerException; an unset flag takes the else branch like false. When set, the
        // confirm button is shown and the send button is relabelled for a repeat request.
        if (AppValuesManager.getHasConfirmForgetPass(context) != null && AppValuesManager.getHasConfirmForgetPass(context)) {
            tvSendForgetPassConfirm.setVisibility(View.VISIBLE);
            tvSendForgetPass.setText(getString(R.string.send_forget_request_again));

            // With a saved username the input field is hidden and holds the mobile the last
            // request saved; otherwise it stays visible for typing.
            if (AppValuesManager.getUsername(context) != null) {
                etUserMailMobile.setText(AppValuesManager.getUserMobile(context));
                etUserMailMobile.setVisibility(View.GONE);
            } else {
                etUserMailMobile.setVisibility(View.VISIBLE);
            }

        } else {
            tvSendForgetPassConfirm.setVisibility(View.GONE);
            tvSendForgetPass.setText(getString(R.string.send_forget_request));
            etUserMailMobile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etUserMailMobile.getWindowToken(), 0);
        // Both buttons share this listener, so the view id picks the action; the keyboard is
        // hidden first for either one.
        switch (v.getId()) {
            case R.id.tvSendForgetPass: {
                if (checkFillData()) {
                    if (Utils.isConnected(context)) {
                        sendForgetPassRequest();
                    } else {
                        Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
                    }
                }
            }
            break;
            // Opens the reset dialog on the activity's fragment manager under the tag "reset_pass"
            // without sending a new request.
            case R.id.tvSendForgetPassConfirm: {
                ResetPasswordDialogFragment dPass = new ResetPasswordDialogFragment();
                dPass.show(getActivity().getSupportFragmentManager(), "reset_pass");
            }
            break;
        }

    }

    /**
     * Accepts only trimmed text that is exactly 11 characters long and starts with "09"; for
     * example "09123456789" passes, while "9123456789" (10 characters) and "+989123456789" fail.
     * Empty input gets the fill error and the branch stops there, so a blank field never also gets
     * the format error; only the format error requests focus.
     */
    private boolean checkFillData() {
        boolean isFill = true;

        etUserMailMobile.setError(null);


        if (etUserMailMobile.getText().toString().trim() == ""
                || etUserMailMobile.getText().toString().trim().length() == 0) {

            etUserMailMobile.setError(getResources().getString(
                    R.string.error_fill_email));
            isFill = false;
        } else if (etUserMailMobile.getText().toString().trim().length() != 11 || !etUserMailMobile.getText().toString().trim().startsWith("09")) {
            etUserMailMobile.setError(getResources().getString(
                    R.string.error_correct_email_mobile));
            etUserMailMobile.requestFocus();
            isFill = false;
        }

        return isFill;
    }

    /**
     * Built once and reused; not cancellable, so it stays until a request callback dismisses it.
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

    private void sendForgetPassRequest() {
        initialProgressDialog();
        UserInfo userInfo = new UserInfo();
        // The trimmed text of the field is sent, which in the repeat layout with a saved username
        // is the stored mobile set in initForm.
        userInfo.ForgetPasswordUser(context, etUserMailMobile.getText().toString().trim(), new UserInfo.UserListener() {
            @Override
            public void onError(String response) {
                prgDialog.dismiss();
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDone() {
                // The confirm button is shown before the reset dialog opens, so this dialog, which
                // stays open, offers a way back to the reset step if that dialog is closed.
                tvSendForgetPassConfirm.setVisibility(View.VISIBLE);
                prgDialog.dismiss();
                ResetPasswordDialogFragment dPass = new ResetPasswordDialogFragment();
                dPass.show(getActivity().getSupportFragmentManager(), "reset_pass");

            }
        });

    }
}
