/*
 * Declares two callbacks, one for a login click and one for a register click.
 */
package ir.velvotia.banifilm.fragment;

public interface IViewClickLoginRegister {
    public void onClickFragmentLogin();

    public void onClickFragmentRegister();
}
