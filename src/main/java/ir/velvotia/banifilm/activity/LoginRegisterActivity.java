/*
 * Hosts the login and register forms in one container and swaps in a new fragment whenever a form
 * asks through the IViewClickLoginRegister callbacks.
 */
package ir.velvotia.banifilm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.fragment.IViewClickLoginRegister;
import ir.velvotia.banifilm.fragment.LoginFragment;
import ir.velvotia.banifilm.fragment.RegisterFragment;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

/**
 * Shows the login form, or the register form when the user asks for it.
 */
public class LoginRegisterActivity extends ParentToolbarActivity implements IViewClickLoginRegister {

    @Override
    protected int getContentView() {
        return R.layout.activity_login_register;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Runs only on a fresh start. After recreation the fragment manager restores whichever
        // form was showing, and adding one here would replace it.
        if (savedInstanceState == null)
            show(new LoginFragment());
    }

    private void show(Fragment fragment) {
        // replace drops the current form and nothing goes on the back stack, so Back leaves the
        // screen instead of returning to the other form.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
