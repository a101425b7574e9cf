/*
 * Lets the user log in with a username and password, and reach the account-confirmation actions.
 * The login label is also a toggle: when its text equals the login string, it validates the fields
 * and calls UserInfo.LoginUser; otherwise it works as a back button that restores the credential
 * fields and hides the two confirmation links. A failed login while AppValuesManager reports a
 * pending confirmation switches to that confirmation mode. In that mode one link opens
 * RegisterConfirmDialogFragment and the other asks for a new code through
 * UserInfo.NewVerifyRegisterUser. The hosting activity must implement IViewClickLoginRegister,
 * which handles both register links.
 */
package ir.velvotia.banifilm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.network.UserInfo;
import ir.velvotia.banifilm.utils.AppRoot;
import ir.velvotia.banifilm.utils.AppValuesManager;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.font.FontFace;

public class LoginFragment extends Fragment {

    View v;
    Context context;
    TextView tvLogin;
    TextView tvForgotPass;
    TextView tvGetVerifyAgain;

    ProgressDialog prgDialog;


    TextView tvVerifyCode;

    TextView tvForgotPassQuestion;


    EditText etUser;
    EditText etPass;


    TextView tvNoAccount;
    TextView tvRegister;


    /**
     * Set in onAttach and cleared in onDetach, so the register links depend on the fragment being
     * attached.
     */
    private IViewClickLoginRegister mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        v = inflater.inflate(R.layout.fragment_login, null);

        context=getActivity();



        initForm(v);


        return v;
    }

    private void initForm(View v) {

        tvLogin =(TextView)v.findViewById(R.id.tvLogin);
        tvLogin.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvForgotPass =(TextView)v.findViewById(R.id.tvForgetPassAction);
        tvForgotPassQuestion =(TextView)v.findViewById(R.id.tvForgotPassQuestion);




        etUser = (EditText) v.findViewById(R.id.etUser);
        etPass=(EditText)v.findViewById(R.id.etPass);




        // set font
        tvLogin.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvForgotPass.setTypeface(FontFace.getInstance(context).getYEKAN());

        tvForgotPassQuestion.setTypeface(FontFace.getInstance(context).getYEKAN());

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The shown text picks the mode, trimmed and ignoring case: the login label means
                // log in, and any other label (the back text set in the login error handler) means
                // return to the credential form.
                if(tvLogin.getText().toString().trim().equalsIgnoreCase(getString(R.string.login)))
                    login();
                else{
                    tvLogin.setText(getString(R.string.login));
                    etUser.setVisibility(View.VISIBLE);
                    etPass.setVisibility(View.VISIBLE);
                    // tvVerifyCode and tvGetVerifyAgain are assigned further down in initForm,
                    // and clicks can only arrive after initForm has finished.
                    tvVerifyCode.setVisibility(View.GONE);
                    tvGetVerifyAgain.setVisibility(View.GONE);
                }

            }
        });


        // forget pass
        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                forgetPass();
            }
        });


        tvVerifyCode =(TextView)v.findViewById(R.id.tvVerifyCode);
        tvVerifyCode.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                showVerifyDialog();
            }
        });



        // The confirmation links start visible only when stored values flag a pending
        // confirmation, so a reopened screen shows them right away; the fields stay visible until
        // a failed login hides them.
        if(AppValuesManager.getHasConfirmLogin(context))
            tvVerifyCode.setVisibility(View.VISIBLE);
        else
            tvVerifyCode.setVisibility(View.GONE);

        tvGetVerifyAgain =(TextView)v.findViewById(R.id.tvGetVerifyAgain);
        tvGetVerifyAgain.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvGetVerifyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                showVerifyAgainDialog();
            }
        });


        if(AppValuesManager.getHasConfirmLogin(context))
            tvGetVerifyAgain.setVisibility(View.VISIBLE);
        else
            tvGetVerifyAgain.setVisibility(View.GONE);


        //register
        tvRegister =(TextView)v.findViewById(R.id.tvRegister);
        tvNoAccount =(TextView)v.findViewById(R.id.tvNoAccount);

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickFragmentRegister();
            }
        });
        tvNoAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickFragmentRegister();
            }
        });

    }





    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time, with a message naming the activity, instead of failing later
            // at the first register click.
            mListener = (IViewClickLoginRegister) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement  IViewClickLoginRegister");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        mListener = null;
    }

    /**
     * Requests a new confirmation code. The stored pair is used only when both values are non-null
     * and non-empty; otherwise the typed fields are used. The stored flag records which source was
     * chosen, so the error handler retries only when the stored pair was rejected. Example: a
     * stored username of "" makes the fields the source with stored false, and a wrong-password
     * error then only shows a toast.
     */
    private void showVerifyAgainDialog() {


        String username;
        String password;
        final boolean stored;
        if(AppValuesManager.getUsername(context)==null || AppValuesManager.getUserPass(context)==null ||
                AppValuesManager.getUsername(context).equalsIgnoreCase("") || AppValuesManager.getUserPass(context).equalsIgnoreCase("")) {
             username = etUser.getText().toString().trim();
             password = etPass.getText().toString().trim();
             stored = false;
        }else{
             username = AppValuesManager.getUsername(context);
             password = AppValuesManager.getUserPass(context);
             stored = true;
        }



            // A missing value puts the error on that field and reveals both fields, which
            // confirmation mode hides, so the user can type them.
            if (username!= null && !username.equalsIgnoreCase("") && username.length() != 0) {
                if (password!= null && !password.equalsIgnoreCase("") && password.length() != 0) {


           new UserInfo().NewVerifyRegisterUser(context, username, password, new UserInfo.UserListener() {
               @Override
               public void onDone() {
                   Toast.makeText(context, getString(R.string.send_code_done), Toast.LENGTH_LONG).show();
               }

               @Override
               public void onError(String code) {

                   // The listener's error string is shown as the toast text and is also compared
                   // with the wrong-user-password message below.
                   Toast.makeText(context, code, Toast.LENGTH_LONG).show();

                   // wrong username or password
                   if (stored && code.equalsIgnoreCase(getString(R.string.error_wrong_user_password))) {
                       // The wrong stored credentials have been cleared, so this tries once more
                       // with the fields.
                       showVerifyAgainDialog();
                   }
               }
           });



                }else {
                    // password is empty
                    etPass.setError(getResources().getString(R.string.error_fill_password));
                    etPass.requestFocus();
                    etUser.setVisibility(View.VISIBLE);
                    etPass.setVisibility(View.VISIBLE);
                }
            } else {
                // username is empty
                etUser.setError(getResources().getString(R.string.error_fill_username));
                etUser.requestFocus();
                etUser.setVisibility(View.VISIBLE);
                etPass.setVisibility(View.VISIBLE);
            }


    }



    private void showVerifyDialog() {

        RegisterConfirmDialogFragment regVerify = new RegisterConfirmDialogFragment();
        // Shown through the activity's fragment manager under the tag "verify", not as a child of
        // this fragment.
        regVerify.show(getActivity().getSupportFragmentManager(), "verify");

    }





    protected void forgetPass() {
        ForgetPassword dPass = new ForgetPassword();
        // Shown through the activity's fragment manager under the tag "forget_pass".
        dPass.show(getActivity().getSupportFragmentManager(), "forget_pass");
    }


    /**
     * hide keyboard
     */
    private void hideKeyboard() {
        // The token only identifies the window, so the keyboard is hidden whichever field has
        // focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
    }


    private void login() {
        // The order is validation, then connectivity, then the progress dialog, tracker event and
        // request; when offline, only the no-connection dialog appears and nothing is sent.
        if(isFillData()) {

            if(Utils.isConnected(context)) {
                initialProgressDialog();
                // Build and send an Event.
                new AppRoot().getTracker(context).send(new HitBuilders.EventBuilder()
                        .setCategory("user")
                        .setAction("login")
                        .setLabel(etUser.getText().toString().trim())
                        .build());


                // Sends the same trimmed username and password that isFillData just checked as
                // non-empty.
                new UserInfo().LoginUser(context, etUser.getText().toString().trim(), etPass.getText().toString().trim(), new UserInfo.UserListener() {

                    @Override
                    public void onError(String response) {

                        // has confirm register, and the screen is still shown
                        if(AppValuesManager.getHasConfirmLogin(context) && isAdded())
                        {
                            // Entering confirmation mode: the label becomes the back text, so the
                            // next tap on it takes the restore branch instead of logging in again.
                            tvLogin.setText(getString(R.string.back));
                            tvVerifyCode.setVisibility(View.VISIBLE);
                            tvGetVerifyAgain.setVisibility(View.VISIBLE);
                            etPass.setVisibility(View.GONE);
                            etUser.setVisibility(View.GONE);
                        }

                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                        // The progress dialog is not cancelable, so dismissing it in both
                        // callbacks is the only way it closes.
                        prgDialog.dismiss();
                    }

                    @Override
                    public void onDone() {
                        // Dismissed before the isAdded check, so the progress dialog closes even
                        // when the screen has been left.
                        prgDialog.dismiss();
                        // A screen left before the answer has nothing more to show or close.
                        if (!isAdded())
                            return;

                        Toast.makeText(context, getString(R.string.login_success), Toast.LENGTH_LONG).show();

                        // On success the whole host activity closes, not just this fragment.
                        getActivity().finish();

                    }
                });
            }
            else
            {
                Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
            }
        }
    }



    private void initialProgressDialog() {
        // One dialog is built on first use and reused for later attempts.
        if (prgDialog == null) {
            prgDialog = new ProgressDialog(context);
            prgDialog.setCustomTitle(null);
            prgDialog.setMessage(getString(R.string.connecting_server));
            prgDialog.setCancelable(false);
        }
        prgDialog.show();
    }


    /**
     * Checks both fields without stopping at the first failure, so both can show errors at once.
     * For example, user "  " and pass "" both trim to empty, both fields get errors, focus ends on
     * the password because it is requested last, and the result is false.
     */
    private boolean isFillData() {
        boolean isFill = true;
        // Clears errors left from a previous attempt before checking again.
        etUser.setError(null);
        etPass.setError(null);
        String user = etUser.getText().toString().trim();
        String pass = etPass.getText().toString().trim();


        if (user.equalsIgnoreCase("") || user.length()==0){
            etUser.setError(getResources().getString(R.string.error_fill_username));
            etUser.requestFocus();
            isFill = false;
        }

        if (pass.equalsIgnoreCase("") || pass.length()==0){
            etPass.setError(getResources().getString(R.string.error_fill_password));
            etPass.requestFocus();
            isFill = false;
        }
        return isFill;
    }

}
