/*
 * Shows a sign-up form that switches between two modes: entry mode, with the mobile, username and
 * password fields, and confirm mode, which hides them and shows the code-confirm, resend-code and
 * info views. The tvRegister button keeps the mode in its own text. When it reads the register
 * string, it checks the fields with isFillData and sends them through UserInfo.RegisterUser.
 * Otherwise it works as a back button into entry mode. Replies arrive through
 * UserInfo.UserListener callbacks, which dismiss the shared progress dialog and, on success, open
 * RegisterConfirmDialogFragment. The host activity must implement IViewClickLoginRegister, which
 * both login links call.
 */
package ir.velvotia.banifilm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment {
    View v;
    Context context;
    /**
     * Created on the first call to initialProgressDialog and reused after that; each listener
     * callback in register dismisses it.
     */
    ProgressDialog prgDialog;
    EditText  etMailMobile, etUser, etPass;
    TextView tvRegister, tvRegisterConfirm, tvInfo, tvLogin, tvHaveAccount, tvGetVerifyAgain;
    ActionBarActivity act;
    /**
     * Set in onAttach and cleared in onDetach, so it holds a value only while the fragment is
     * attached.
     */
    private IViewClickLoginRegister mListener;

    public RegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        act = (ActionBarActivity) getActivity();
        v = inflater.inflate(R.layout.fragment_register, null);
        initFrom(v);

        return v;
    }

    /**
     * Finds every view, sets the font and click handlers, then picks entry or confirm mode from
     * the stored confirmation flag.
     */
    private void initFrom(View v) {
        tvRegister = (TextView) v.findViewById(R.id.tvRegister);
        tvRegister.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvInfo = (TextView) v.findViewById(R.id.tvInfo);
        tvRegisterConfirm = (TextView) v.findViewById(R.id.tvRegisterConfirm);
        tvGetVerifyAgain = (TextView) v.findViewById(R.id.tvGetVerifyAgain);
        etMailMobile = (EditText) v.findViewById(R.id.etMailMobile);
        etUser = (EditText) v.findViewById(R.id.etUser);
        etPass = (EditText) v.findViewById(R.id.etPass);
        tvLogin = (TextView) v.findViewById(R.id.tvLogin);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvHaveAccount = (TextView) v.findViewById(R.id.tvHaveAccount);
        tvHaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The button text acts as the mode flag: only the register string means entry
                // mode, and any other text (the back string set in confirm mode) leads to the else
                // branch.
                if (tvRegister.getText().toString().equalsIgnoreCase(getString(R.string.register))) {
                    if (Utils.isConnected(context)) {
                        register();
                    } else {
                        Utils.showNoInternetConnectionDialogOfflineMsg(context, false, getString(R.string.cancel));
                    }
                } else {
                    // Back from confirm mode: shows the three input fields again and hides the
                    // confirm, resend and info views.
                    tvRegister.setText(R.string.register);
                    etMailMobile.setVisibility(View.VISIBLE);
                    etPass.setVisibility(View.VISIBLE);
                    etUser.setVisibility(View.VISIBLE);
                    tvGetVerifyAgain.setVisibility(View.GONE);
                    tvRegisterConfirm.setVisibility(View.GONE);
                    tvInfo.setVisibility(View.GONE);

                }

            }
        });

        tvRegisterConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                registerConfirm();
            }
        });


        tvGetVerifyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                getVerifyAgain();
            }
        });

        // A null flag counts as false, so a fresh install opens in entry mode.
        if (AppValuesManager.getHasConfirmLogin(context)!=null && AppValuesManager.getHasConfirmLogin(context)) {
            tvRegisterConfirm.setVisibility(View.VISIBLE);
            tvInfo.setVisibility(View.VISIBLE);
            tvGetVerifyAgain.setVisibility(View.VISIBLE);
            tvRegister.setText(R.string.back);
            etMailMobile.setVisibility(View.GONE);
            etPass.setVisibility(View.GONE);
            etUser.setVisibility(View.GONE);
        } else {
            tvRegisterConfirm.setVisibility(View.GONE);
            tvInfo.setVisibility(View.GONE);
            tvGetVerifyAgain.setVisibility(View.GONE);
            tvRegister.setText(R.string.register);
            etMailMobile.setVisibility(View.VISIBLE);
            etPass.setVisibility(View.VISIBLE);
            etUser.setVisibility(View.VISIBLE);
        }

        // These listeners replace the empty ones set above, because a view holds a single click
        // listener; both links lead to the login screen through the host.
        tvLogin = (TextView) v.findViewById(R.id.tvLogin);
        tvHaveAccount = (TextView) v.findViewById(R.id.tvHaveAccount);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickFragmentLogin();
            }
        });

        tvHaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickFragmentLogin();
            }
        });


    }


    /**
     * Fails at attach time with a ClassCastException if the host does not implement
     * IViewClickLoginRegister.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IViewClickLoginRegister) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement  IViewClickLoginRegister");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }

    /**
     * Asks the server to resend the verification code. Saved credentials are used when both are
     * non-null and non-empty; otherwise the username and password fields are read.
     */
    private void getVerifyAgain() {
        String username;
        String password;
        final boolean stored;
        if (AppValuesManager.getUsername(context) != null && AppValuesManager.getUserPass(context) != null && !AppValuesManager.getUsername(context).equalsIgnoreCase("") && !AppValuesManager.getUserPass(context).equalsIgnoreCase("")) {
            username = AppValuesManager.getUsername(context);
            password = AppValuesManager.getUserPass(context);
            stored = true;
        } else {
            username = etUser.getText().toString().trim();
            password = etPass.getText().toString().trim();
            stored = false;
        }

        // In confirm mode the input fields are hidden, so each error branch makes the username and
        // password fields visible again for the user to fill in.
        if (username == null || username.equalsIgnoreCase("") || username.length() == 0) {
            etUser.setError(getResources().getString(R.string.error_fill_username));
            etUser.requestFocus();
            etUser.setVisibility(View.VISIBLE);
            etPass.setVisibility(View.VISIBLE);

        } else if (password == null || password.equalsIgnoreCase("") || password.length() == 0) {
            etPass.setError(getResources().getString(R.string.error_fill_password));
            etPass.requestFocus();
            etUser.setVisibility(View.VISIBLE);
            etPass.setVisibility(View.VISIBLE);

        } else {
            // No progress dialog is shown here; the user sees only a toast, from onError or
            // onDone.
            UserInfo user = new UserInfo();
            user.NewVerifyRegisterUser(context, username, password, new UserInfo.UserListener() {
                @Override
                public void onError(String response) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    // This compares against the localized message text, so it relies on the
                    // listener passing back exactly that string. Wrong stored credentials are
                    // cleared, so this tries once more with the fields.
                    if (stored && response.equalsIgnoreCase(getString(R.string.error_wrong_user_password)))
                        getVerifyAgain();
                }

                @Override
                public void onDone() {
                    Toast.makeText(context, getString(R.string.send_code_done), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Any view's token works here because all the fields share one window; etPass is used for that
     * token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
    }

    /**
     * Opens the confirmation dialog with the tag "verify", while the success path of register uses
     * "confirm_register".
     */
    protected void registerConfirm() {
        RegisterConfirmDialogFragment regVerify = new RegisterConfirmDialogFragment();
        regVerify.show(act.getSupportFragmentManager(), "verify");

    }


    /**
     * Non-cancelable, so the dialog stays up until a listener callback dismisses it.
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

    /**
     * Sends nothing unless every field passes isFillData. The analytics event is labelled with the
     * trimmed username before the request goes out.
     */
    private void register() {

        if (isFillData()) {
            initialProgressDialog();
            new AppRoot().getTracker(context).send(new HitBuilders.EventBuilder()
                    .setCategory("user")
                    .setAction("register")
                    .setLabel(etUser.getText().toString().trim())
                    .build());
            UserInfo user = new UserInfo();
            user.RegisterUser(context, etUser.getText().toString().trim(), etMailMobile.getText().toString().trim(), etPass.getText().toString().trim(), new UserInfo.UserListener() {

                @Override
                public void onError(String response) {
                    // If the confirmation flag is true after the failure, the form switches to
                    // confirm mode. This branch does not show tvInfo, unlike the mode switch in
                    // initFrom.
                    if (AppValuesManager.getHasConfirmLogin(context) != null && AppValuesManager.getHasConfirmLogin(context)) {
                        tvRegisterConfirm.setVisibility(View.VISIBLE);
                        tvGetVerifyAgain.setVisibility(View.VISIBLE);
                        tvRegister.setText(R.string.back);
                        etMailMobile.setVisibility(View.GONE);
                        etPass.setVisibility(View.GONE);
                        etUser.setVisibility(View.GONE);
                    }
                    prgDialog.dismiss();
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onDone() {
                    prgDialog.dismiss();
                    tvRegisterConfirm.setVisibility(View.VISIBLE);
                    tvGetVerifyAgain.setVisibility(View.VISIBLE);
                    RegisterConfirmDialogFragment dPass = new RegisterConfirmDialogFragment();
                    dPass.show(act.getSupportFragmentManager(), "confirm_register");
                }
            });


        }
    }

    /**
     * Runs every check without stopping at the first failure, so all bad fields get an error at
     * once. Errors are cleared first so messages from an earlier attempt do not linger. Each
     * failing check calls requestFocus, so the last failing field in the order username, password,
     * mail/mobile keeps the focus.
     */
    private boolean isFillData() {
        boolean isFill = true;
        etUser.setError(null);
        etPass.setError(null);
        etMailMobile.setError(null);
        String user = etUser.getText().toString().trim();
        String pass = etPass.getText().toString().trim();
        String mobile = etMailMobile.getText().toString().trim();

        if (user.equalsIgnoreCase("") || user.length() == 0) {
            etUser.setError(getResources().getString(R.string.error_fill_username));
            etUser.requestFocus();
            isFill = false;
        } else {
            // Only 2 to 25 characters from lowercase letters, digits, dot, underscore and hyphen:
            // "ali_88" passes, while "Ali" (uppercase) and "a" (too short) fail.
            String USERNAME_PATTERN = "^[a-z0-9._-]{2,25}$";
            Pattern pattern = Pattern.compile(USERNAME_PATTERN);
            Matcher matcher = pattern.matcher(user);
            if (matcher.matches() == false) {
                etUser.setError(getResources().getString(R.string.error_correct_username));
                etUser.requestFocus();
                isFill = false;
            }
        }
        if (pass.equalsIgnoreCase("") || pass.length() == 0) {
            etPass.setError(getResources().getString(R.string.error_fill_password));
            etPass.requestFocus();
            isFill = false;
        }

        if (mobile.equalsIgnoreCase("") || mobile.length() == 0) {
            etMailMobile.setError(getResources().getString(R.string.error_fill_email));
            etMailMobile.requestFocus();
            isFill = false;
        }else {

                // Despite the email wording, only a mobile number passes: it must be 11 characters
                // long and start with "09". "09123456789" passes, and "9123456789" (10 characters)
                // fails.
                if (!(mobile.length() == 11 && mobile.startsWith("09"))) {
                    etMailMobile.setError(getResources().getString(R.string.error_correct_email_mobile));
                    etMailMobile.requestFocus();
                    isFill = false;
                }
        }

        return isFill;

    }

}
