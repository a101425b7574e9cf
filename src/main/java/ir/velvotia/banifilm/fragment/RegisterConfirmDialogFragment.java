/*
 * A dialog that sends a confirmation code to finish registration. Its click handler hides the
 * keyboard, validates with checkFillData and checks connectivity. sendResetRequest then sends the
 * code with credentials through UserInfo.VerifyLoginUser. The credentials come from
 * AppValuesManager when both stored values are non-null, otherwise from the username and password
 * fields; initForm reveals those fields and checkFillData validates them under that same
 * condition. On success it closes the host activity, opens ProfileActivity with "from_login" set,
 * dismisses itself and logs an analytics event.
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

import com.google.android.gms.analytics.HitBuilders;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.ProfileActivity;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppRoot;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

public class RegisterConfirmDialogFragment extends DialogFragment implements View.OnClickListener {


    Context context;
    EditText etCodeConfirm;
    TextView tvSendConfirmRegister;
    TextView tvInfo;
    EditText etUser;
    EditText etPass;

    ProgressDialog prgDialog;



    /**
     * Built once on first use and reused. It is not cancelable, so only the request callbacks
     * close it.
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

    public RegisterConfirmDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context=getActivity();
        getDialog().getWindow().setTitle(getResources().getString(R.string.register_confirm));
        View v = inflater.inflate(R.layout.fragment_dialog_register_confirm, null);
        initForm(v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Applied in onResume, once the window exists, to stretch the dialog to full width while
        // its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


    }

    private void initForm(View v) {





        etUser=(EditText) v.findViewById(R.id.etUser);
        tvInfo=(TextView) v.findViewById(R.id.tvInfo);


        etPass=(EditText) v.findViewById(R.id.etPass);

        etCodeConfirm =(EditText)v.findViewById(R.id.etConfirmCode);

        tvSendConfirmRegister=(TextView)v.findViewById(R.id.tvSendConfirmRegister);






        etUser.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvInfo.setTypeface(FontFace.getInstance(context).getYEKAN());

        etPass.setTypeface(FontFace.getInstance(context).getYEKAN());
        etCodeConfirm.setTypeface(FontFace.getInstance(context).getYEKAN());
        // The credential fields are shown only when a stored value is null; otherwise they keep
        // their inflated visibility.
        if(AppValuesManager.getUsername(context)==null || AppValuesManager.getUserPass(context)==null) {
            etUser.setVisibility(View.VISIBLE);
            etPass.setVisibility(View.VISIBLE);
        }
        tvSendConfirmRegister.setTypeface(FontFace.getInstance(context).getYEKAN());

        tvSendConfirmRegister.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The code field's window token serves the whole dialog, so the keyboard is hidden
        // whichever field has focus.
        imm.hideSoftInputFromWindow(etCodeConfirm.getWindowToken(), 0);

        if(checkFillData())
        {
            if(Utils.isConnected(context))
                sendResetRequest();
            else
            {
                Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
            }
        }
    }

    private void sendResetRequest() {

        initialProgressDialog();
        String username;
        String password;
        // Only a null stored value switches to the fields. This is the same test initForm and
        // checkFillData use, so the credentials sent are the ones that were shown and checked.
        if(AppValuesManager.getUsername(context)==null || AppValuesManager.getUserPass(context)==null) {
             username = etUser.getText().toString().trim();
             password = etPass.getText().toString().trim();
        }else{
             username = AppValuesManager.getUsername(context);
             password = AppValuesManager.getUserPass(context);
        }

        // A final copy so the anonymous listener can use the username as the analytics event
        // label.
        final String finalUsername = username;

        new UserInfo().VerifyLoginUser(context, username, password, etCodeConfirm.getText().toString().trim(), new UserInfo.UserListener() {
            @Override
            public void onError(String response) {

                prgDialog.dismiss();
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDone() {

                Toast.makeText(context, R.string.registeration_done, Toast.LENGTH_LONG).show();
                prgDialog.dismiss();
                getActivity().finish();

                Intent i =new Intent(context, ProfileActivity.class);
                i.putExtra("from_login", true);
                // Started through this fragment before dismiss removes it, while the fragment is
                // still added.
                startActivity(i);
                dismiss();


                // Build and send an Event.
                new AppRoot().getTracker(context).send(new HitBuilders.EventBuilder()
                        .setCategory("user")
                        .setAction("verify_register")
                        .setLabel(finalUsername)
                        .build());



            }
        });

    }


    private boolean checkFillData() {
        boolean check = true;

        etCodeConfirm.setError(null);

        // The length test on the trimmed text catches an empty or whitespace-only code; the error
        // is set without moving focus.
        if (etCodeConfirm.getText().toString().trim()=="" || etCodeConfirm.getText().toString().trim().length()==0 ){
            etCodeConfirm.setError(getResources().getString(R.string.error_fill_confirm_register));
            check = false;
        }


        // A typed username and password are required only when the fields are in use, matching
        // their visibility.
        if(AppValuesManager.getUsername(context)==null || AppValuesManager.getUserPass(context)==null) {

            if (etUser.getText().toString().trim() == "" || etUser.getText().toString().trim().length() == 0) {
                etUser.setError(getResources().getString(R.string.error_fill_username));
                check = false;
            }
            // The password only needs a non-zero length after trimming.
            if (etPass.getText().toString().trim().length() == 0) {
                etPass.setError(getResources().getString(R.string.error_fill_password));
                check = false;
            }

        }

        return check;
    }

}
