/*
 * Dialog for finishing a password reset: the user enters an identifier, the confirmation code and
 * a new password. One button hides the keyboard, checks that all three fields are filled, checks
 * the network, then sends them through UserInfo.VerifyPasswordUser. A modal progress dialog covers
 * the request. On success the dialog and its host activity close and ProfileActivity opens marked
 * as coming from login.
 */
package ir.velvotia.banifilm.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.ProfileActivity;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

public class ResetPasswordDialogFragment extends DialogFragment implements View.OnClickListener {
    Context context;
    EditText etUserMailMobile, etCodeConfirm, etNewPassword;
    TextView tvSendResetPass, tvExplain;
    /**
     * Built once by initialProgressDialog and dismissed in both callbacks of sendResetRequest.
     */
    ProgressDialog prgDialog;

    public ResetPasswordDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The title comes from the forgot-password string, set on the dialog window before the
        // content view is inflated.
        getDialog().getWindow().setTitle(getResources().getString(R.string.forgot_pass));
        View v = inflater.inflate(R.layout.dialog_send_forget_pass_confirm, null);
        initForm(v);
        return v;
    }


    private void initialProgressDialog() {
        if (prgDialog == null) {
            prgDialog = new ProgressDialog(context);
            prgDialog.setCustomTitle(null);
            prgDialog.setMessage(getString(R.string.connecting_server));
            prgDialog.setCancelable(false);
        }
        prgDialog.show();
    }

    /**
     * Done on every resume so the dialog window spans the full screen width while its height
     * follows the content.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initForm(View v) {
        etUserMailMobile = (EditText) v.findViewById(R.id.etUserMailMobile);
        etNewPassword = (EditText) v.findViewById(R.id.etNewPassword);
        etCodeConfirm = (EditText) v.findViewById(R.id.etCodeConfirm);
        tvSendResetPass = (TextView) v.findViewById(R.id.tvSendResetPass);
        tvExplain = (TextView) v.findViewById(R.id.tvExplain);
        etUserMailMobile.setTypeface(FontFace.getInstance(context).getYEKAN());
        etNewPassword.setTypeface(FontFace.getInstance(context).getYEKAN());
        etCodeConfirm.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvSendResetPass.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvExplain.setTypeface(FontFace.getInstance(context).getYEKAN());

        tvSendResetPass.setOnClickListener(this);
    }

    /**
     * Handles only tvSendResetPass, the single view registered with this listener. The keyboard is
     * hidden first so toasts and errors are not covered.
     */
    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etNewPassword.getWindowToken(), 0);

        if(checkFillData()){
            if (Utils.isConnected(context)) {
                sendResetRequest();
            } else {
                Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
            }
        }
    }

    /**
     * The first field's text is passed as the username argument, next to the code and the new
     * password, all trimmed.
     */
    private void sendResetRequest() {
        initialProgressDialog();
        String username = etUserMailMobile.getText().toString().trim();
        UserInfo user = new UserInfo();
        user.VerifyPasswordUser(context, username, etCodeConfirm.getText().toString().trim(), etNewPassword.getText().toString().trim(), new UserInfo.UserListener() {
            @Override
            public void onError(String response) {
                prgDialog.dismiss();

                Toast.makeText(context, response, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onDone() {
                prgDialog.dismiss();
                Toast.makeText(context, R.string.recovery_pass_done, Toast.LENGTH_LONG).show();
                dismiss();
                getActivity().finish();
                Intent intent=new Intent(context, ProfileActivity.class);
                intent.putExtra("from_login",true);
                startActivity(intent);
            }
        });


    }

    /**
     * Marks every empty field at once instead of stopping at the first. Unlike the register form,
     * it requests no focus, and the length check is what catches blank or whitespace-only input.
     */
    private boolean checkFillData() {
        boolean isFill = true;

        etCodeConfirm.setError(null);
        etNewPassword.setError(null);
        etUserMailMobile.setError(null);

        if ( etCodeConfirm.getText().toString().trim() =="" ||  etCodeConfirm.getText().toString().trim().length() == 0) {
            etCodeConfirm.setError(getResources().getString(R.string.error_fill_confirm_new_pass));
            isFill = false;
        }

        if (etNewPassword.getText().toString().trim() =="" || etNewPassword.getText().toString().trim().length() == 0) {
            etNewPassword.setError(getResources().getString(R.string.error_fill_new_pass));
            isFill = false;
        }

        if ( etUserMailMobile.getText().toString().trim() =="" || etUserMailMobile.getText().toString().trim().length() == 0) {
            etUserMailMobile.setError(getResources().getString(R.string.error_fill_user_email_mobile));
            isFill = false;
        }
        return isFill;
    }
}
