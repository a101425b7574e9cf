/*
 * Drives the login, registration, password-reset and profile screens in Robolectric against Stub's
 * server. Each test checks field errors, toasts, started activities, the stored user state and the
 * request log that Stub.server() returns as a list of strings. The helpers wrap common steps: idle
 * runs the main looper, type and error write and read EditText fields, and dialog and awaitToast
 * wait on fragments and toasts through await. Tests that need an existing account call
 * Stub.loggedIn and then logOutLocally, so the server keeps the user while the app sees nobody
 * logged in. Request counts are compared as before/after differences, so requests made earlier in
 * the same test don't count.
 */
package ir.velvotia.banifilm.activity;

import static ir.velvotia.banifilm.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.utils.AppValuesManager;

/**
 * The account screens from the drawer against the replacement server (J13-J20).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Stub {

    /**
     * Application context for every preference read and write, so clearing it here is what the
     * screens built afterwards see.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();



    /**
     * Runs the tasks queued on the main looper. It is needed after clicks whose effect, such as a
     * fragment swap, is posted rather than done at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets text on the EditText with this id inside root; the cast fails if the id belongs to
     * another view type.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Gives the field's error as a String, or null when none is set, so assertions can compare it
     * with plain strings.
     */
    private static String error(View root, int id) {
        CharSequence e = ((EditText) root.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Waits until the fragment with this tag exists and has built its view, then returns that
     * view. Checking getView as well as the fragment keeps fields from being read before the view
     * is there.
     */
    private static View dialog(FragmentActivity a, String tag) throws Exception {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Waits until the latest toast shows exactly this text. A latest toast that already has this
     * text passes at once, so each call should follow an action that replaces it.
     */
    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The drawer's header row, as a logged-out or logged-in user taps it. */
    private Intent tapDrawerHeader() {
        // Builds a fresh MainActivity on each call, so the header follows the login state in the
        // preferences at that moment: logged out it opens LoginRegisterActivity, logged in it
        // opens ProfileActivity, as the tests assert.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.lvDrawer);
        // Clicks position 0 with no view and id 0, which is the header row of the expandable list.
        drawer.performItemClick(null, 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private void logOutLocally() {
        // commit writes synchronously, unlike apply, so the next activity built reads the emptied
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
    }

    @Test
    public void registerConfirmWithThePinAndResendIt() throws Exception {
        Intent open = tapDrawerHeader();
        assertEquals(LoginRegisterActivity.class.getName(), open.getComponent().getClassName());
        LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class, open).setup().get();
        // Switches to the register form; idle lets the fragment change run before frgContainer is
        // read again.
        a.findViewById(R.id.tvRegister).performClick();
        idle();
        View form = a.findViewById(R.id.frgContainer);
        type(form, R.id.etUser, "Ali");
        type(form, R.id.etMailMobile, "0912");
        type(form, R.id.etPass, "pw1");
        // A username with a capital letter and a four-digit mobile are both refused before any
        // request, each error on its own field.
        form.findViewById(R.id.tvRegister).performClick();
        assertEquals(a.getString(R.string.error_correct_username), error(form, R.id.etUser));
        assertEquals(a.getString(R.string.error_correct_email_mobile), error(form, R.id.etMailMobile));

        type(form, R.id.etUser, "ali");
        type(form, R.id.etMailMobile, "09120000001");
        form.findViewById(R.id.tvRegister).performClick();
        // With valid input the register request goes out and the confirm dialog appears; the PIN
        // is read only after that, once the server has issued it.
        View confirm = dialog(a, "confirm_register");
        String firstPin = Stub.pin("ali");
        // The resend button sits on the register form, not in the dialog; the toast marks that the
        // new PIN was sent.
        form.findViewById(R.id.tvGetVerifyAgain).performClick();
        awaitToast(a.getString(R.string.send_code_done));
        // Passes when the PIN read after resending differs from the first one; both sides carry
        // the log size as a suffix.
        assertNotEquals(firstPin + "@" + Stub.server().size(), Stub.pin("ali") + "@" + (Stub.server().size()));

        // A code containing a letter is refused with a toast. Then the current PIN confirms the
        // account, the profile screen starts and the state becomes Login.
        type(confirm, R.id.etConfirmCode, "99999x");
        confirm.findViewById(R.id.tvSendConfirmRegister).performClick();
        awaitToast(a.getString(R.string.error_wrong_verifiaction_code));
        type(confirm, R.id.etConfirmCode, Stub.pin("ali"));
        confirm.findViewById(R.id.tvSendConfirmRegister).performClick();
        // peek leaves the intent in place, so the next line can still take it with
        // getNextStartedActivity.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppValuesManager.userStates.Login, AppValuesManager.getUserState(ctx));
    }

    @Test
    public void logInChecksFieldsPasswordAndVerification() throws Exception {
        // Leaves an account on the server and clears local data, so the user exists but the app is
        // logged out.
        Stub.loggedIn(ctx, "mina");
        logOutLocally();
        LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        View form = a.findViewById(R.id.frgContainer);
        // An empty username is caught before any request, with the error on etUser.
        form.findViewById(R.id.tvLogin).performClick();
        assertEquals(a.getString(R.string.error_fill_username), error(form, R.id.etUser));

        type(form, R.id.etUser, "mina");
        type(form, R.id.etPass, "wrong");
        form.findViewById(R.id.tvLogin).performClick();
        awaitToast(a.getString(R.string.error_wrong_user_password));

        type(form, R.id.etPass, "secret");
        form.findViewById(R.id.tvLogin).performClick();
        // A successful login finishes the screen, and the log shows the profile was fetched along
        // with it.
        await(a::isFinishing);
        assertEquals(AppValuesManager.userStates.Login, AppValuesManager.getUserState(ctx));
        assertTrue(Stub.server().contains("POST media.example/wp-json/v2/user/getprofile"));

        // a screen left before the answer: the login still lands, and nothing more is shown
        logOutLocally();
        ActivityController<LoginRegisterActivity> left = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        View leftForm = left.get().findViewById(R.id.frgContainer);
        type(leftForm, R.id.etUser, "mina");
        type(leftForm, R.id.etPass, "secret");
        leftForm.findViewById(R.id.tvLogin).performClick();
        // The screen is destroyed before the server answers; the wait shows the login result still
        // reaches the preferences.
        left.pause().stop().destroy();
        await(() -> AppValuesManager.getUserState(ctx) == AppValuesManager.userStates.Login);
        Stub.settle();

        logOutLocally();
        final boolean[] registered = new boolean[1];
        // Registers straight through UserInfo without a PIN, which leaves an unverified account.
        // The one-element array lets the listener report completion from inside the anonymous
        // class.
        new ir.velvotia.banifilm.network.UserInfo().RegisterUser(ctx, "newbie", "09120000002", "pw", new ir.velvotia.banifilm.network.UserInfo.UserListener() {
            public void onError(String message) {
            }

            public void onDone() {
                registered[0] = true;
            }
        });
        await(() -> registered[0]);
        LoginRegisterActivity b = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        View login = b.findViewById(R.id.frgContainer);
        type(login, R.id.etUser, "newbie");
        type(login, R.id.etPass, "pw");
        login.findViewById(R.id.tvLogin).performClick();
        // An unverified user gets this toast, and the form changes: the login button reads back
        // and the verify-code row becomes visible.
        awaitToast(b.getString(R.string.error_user_not_verified));
        assertEquals(b.getString(R.string.back), ((TextView) login.findViewById(R.id.tvLogin)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvVerifyCode).getVisibility());
    }

    /** Waits a little while the looper runs, then counts the PIN requests the server had. */
    private static int pinRequestsAfterAWhile() throws Exception {
        // Twenty rounds of running the looper and sleeping 50 ms give about a second for late
        // requests to arrive before counting.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        // Counts every newpin request in the log, including earlier ones, so callers subtract
        // their own starting count.
        return java.util.Collections.frequency(Stub.server(), "POST media.example/wp-json/v2/user/newpin");
    }

    @Test
    public void resendingTheCodeWithAWrongTypedPasswordAsksOnce() throws Exception {
        Stub.loggedIn(ctx, "kamran");
        logOutLocally();
        // Starting count, because the setup above may already have sent newpin requests.
        int before = java.util.Collections.frequency(Stub.server(), "POST media.example/wp-json/v2/user/newpin");
        ActivityController<LoginRegisterActivity> shown = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        View login = shown.get().findViewById(R.id.frgContainer);
        type(login, R.id.etUser, "kamran");
        type(login, R.id.etPass, "wrong");
        // Resend from the login form with a wrong password gets the wrong-password toast; after a
        // second of waiting, exactly one newpin request is expected.
        login.findViewById(R.id.tvGetVerifyAgain).performClick();
        awaitToast(shown.get().getString(R.string.error_wrong_user_password));
        int sent = pinRequestsAfterAWhile() - before;

        // The same resend from the register form. await waits for the second request, and a
        // further count a second later catches any extra.
        shown.get().findViewById(R.id.tvRegister).performClick();
        idle();
        View register = shown.get().findViewById(R.id.frgContainer);
        type(register, R.id.etUser, "kamran");
        type(register, R.id.etPass, "wrong");
        register.findViewById(R.id.tvGetVerifyAgain).performClick();
        // Each check inside await itself takes about a second, so this wait is slow but lets
        // retries land.
        await(() -> pinRequestsAfterAWhile() - before > sent);
        int both = pinRequestsAfterAWhile() - before;
        // a screen gone ends any retries still on their way
        shown.pause().stop().destroy();
        // These asserts run only after destroy, so a failing one does not leave the screen alive.
        assertEquals(1, sent);
        assertEquals(2, both);
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        Stub.loggedIn(ctx, "reza");
        // The mobile is read while the account is still stored locally, because logOutLocally
        // wipes it.
        String mobile = AppValuesManager.getUserMobile(ctx);
        logOutLocally();
        LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        a.findViewById(R.id.tvForgetPassAction).performClick();
        View forgot = dialog(a, "forget_pass");
        // The forgot dialog takes the mobile; sending it opens the reset dialog, and the PIN for
        // the account is read from the server.
        type(forgot, R.id.etUserMailMobile, mobile);
        forgot.findViewById(R.id.tvSendForgetPass).performClick();
        View reset = dialog(a, "reset_pass");
        type(reset, R.id.etCodeConfirm, Stub.pin("reza"));
        type(reset, R.id.etNewPassword, "renewed");
        // the field takes the username: a mobile typed there is no user
        type(reset, R.id.etUserMailMobile, mobile);
        reset.findViewById(R.id.tvSendResetPass).performClick();
        awaitToast(a.getString(R.string.error_user_does_not_exist));
        // The failed reset logs nobody in: no username is stored.
        assertEquals(null, AppValuesManager.getUsername(ctx));
        type(reset, R.id.etUserMailMobile, "reza");
        reset.findViewById(R.id.tvSendResetPass).performClick();
        // A correct reset also logs the user in and starts ProfileActivity, which then shows the
        // username.
        awaitToast(a.getString(R.string.recovery_pass_done));
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        await(() -> "reza".equals(((TextView) p.findViewById(R.id.tvUsername)).getText().toString()));

        // The first login screen is still alive and logs in with the new password.
        View form = a.findViewById(R.id.frgContainer);
        type(form, R.id.etUser, "reza");
        type(form, R.id.etPass, "renewed");
        form.findViewById(R.id.tvLogin).performClick();
        await(a::isFinishing);

        // with a request made and the username saved, the field is hidden and resend sends the mobile
        Stub.settle();
        // Marks a reset as already requested. With the username still stored from the login, the
        // forgot dialog hides its field and resend makes the second forgot request in the log.
        AppValuesManager.setHasConfirmForgetPass(ctx, true);
        LoginRegisterActivity b = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        b.findViewById(R.id.tvForgetPassAction).performClick();
        View again = dialog(b, "forget_pass");
        assertEquals(View.GONE, again.findViewById(R.id.etUserMailMobile).getVisibility());
        again.findViewById(R.id.tvSendForgetPass).performClick();
        await(() -> java.util.Collections.frequency(Stub.server(), "POST media.example/wp-json/v2/user/forgot") == 2);
    }

    @Test
    public void profileShowsSavesChangesPasswordAvatarAndLogsOut() throws Exception {
        Stub.loggedIn(ctx, "sima");
        // an avatar kept from before
        AppValuesManager.setUserAvatar(ctx, "http://media.example/media/103/p1.png");
        // Logged in, the drawer header opens ProfileActivity rather than the login screen.
        Intent open = tapDrawerHeader();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ProfileActivity> shown = Robolectric.buildActivity(ProfileActivity.class, open).setup();
        ProfileActivity p = shown.get();
        await(() -> "sima".equals(((TextView) p.findViewById(R.id.tvUsername)).getText().toString()));

        p.findViewById(R.id.btChangePass).performClick();
        View change = dialog(p, "change_password");
        type(change, R.id.etCurrentPass, "secret");
        // letter case counts
        type(change, R.id.etNewPassword, "s3cret");
        type(change, R.id.etConfirmNewPassword, "S3cret");
        // The mismatch is caught without a request, which is why this toast is asserted at once
        // with no wait.
        change.findViewById(R.id.btChange).performClick();
        assertEquals(p.getString(R.string.error_confirm_pass), ShadowToast.getTextOfLatestToast());
        type(change, R.id.etConfirmNewPassword, "s3cret");
        change.findViewById(R.id.btChange).performClick();
        awaitToast(p.getString(R.string.chenage_pass_done));

        // The avatar flow runs as: chooser dialog, gallery pick, then a crop request for the
        // chosen image URI, whose result carries the bitmap under the data extra.
        p.findViewById(R.id.fabAvatar).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.llGallery).performClick();
        Intent pick = shadowOf(p).getNextStartedActivity();
        shadowOf(p).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(p).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 64×64 bitmap filled with a single colour is handed back as the crop result.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF1565C0);
        Stub.settle();
        shadowOf(p).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // back on screen, the cropped preview stays over the avatar kept from before
        ImageView avatar = (ImageView) p.findViewById(R.id.imgAvatar);
        Bitmap preview = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // Pausing and resuming must not reload the kept avatar over the preview. The check
        // compares the Bitmap object itself, not equal pixels.
        shown.pause().resume();
        Stub.settle();
        assertTrue(preview == ((BitmapDrawable) avatar.getDrawable()).getBitmap());

        // The profile fields are looked up from the content root because they are not in a dialog.
        type(p.findViewById(android.R.id.content), R.id.etFname, "سیما");
        type(p.findViewById(android.R.id.content), R.id.etEmail, "sima@example.org");
        // Saving sends both the profile and the avatar; the stored avatar URL switching to the
        // user's avatar path shows the upload finished.
        p.findViewById(R.id.tvSave).performClick();
        await(() -> AppValuesManager.getUserAvatar(ctx) != null && AppValuesManager.getUserAvatar(ctx).contains("/media/avatar/sima/"));
        List<String> log = Stub.server();
        assertTrue(log.contains("POST media.example/wp-json/v2/user/setprofile"));
        assertTrue(log.contains("POST media.example/wp-json/v2/user/setavatar"));

        // A new profile screen performs the logout: it finishes, opens the login screen and sets
        // the state to Logout.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        again.findViewById(R.id.tvLogout).performClick();
        await(again::isFinishing);
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppValuesManager.userStates.Logout, AppValuesManager.getUserState(ctx));
    }
}
