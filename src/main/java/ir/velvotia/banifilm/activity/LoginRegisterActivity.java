package ir.velvotia.banifilm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.fragment.IViewClickLoginRegister;
import ir.velvotia.banifilm.fragment.LoginFragment;
import ir.velvotia.banifilm.fragment.RegisterFragment;

/**
 * Shows the login form, or the register form when the user asks for it.
 */
public class LoginRegisterActivity extends ActionBarActivity implements IViewClickLoginRegister {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null)
            show(new LoginFragment());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frgContainer, fragment).commit();
    }

    @Override
    public void onClickFragmentLogin() {
        show(new LoginFragment());
    }

    @Override
    public void onClickFragmentRegister() {
        show(new RegisterFragment());
    }
}
