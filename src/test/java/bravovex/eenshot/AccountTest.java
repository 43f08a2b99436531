/*
 * Robolectric tests of the account screens against a test server set up by ServerTestBase:
 * registering, logging in, the home screen's five controls, refusals by the server, an unreachable
 * server, and the form checks that stop a request before it is sent. Every test calls startApp
 * first. Server replies arrive asynchronously, so the tests wait for a toast or a finishing
 * activity instead of asserting at once; ShadowToast keeps earlier toasts, which is why one test
 * resets it between two logins.
 */
package bravovex.eenshot;

import android.content.Intent;
import android.widget.EditText;

import bravovex.eenshot.mainact.AlsoActivity;
import bravovex.eenshot.mainact.Amt_Activity;
import bravovex.eenshot.mainact.MainActivity;
import bravovex.eenshot.mainact.NoteActivity;
import bravovex.eenshot.mainact.PackActivity;
import bravovex.eenshot.mainact.PaperActivtiy;
import bravovex.eenshot.mainact.Reg_Activity;
import bravovex.eenshot.mainact.login_Activity;
import bravovex.eenshot.util.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTestBase {

    @Test
    public void registerThenLoginThenHomeControls() throws Exception {
        Intent next = startApp();
        login_Activity login = Robolectric.buildActivity(login_Activity.class, next).setup().get();
        login.findViewById(R.id.register).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // that was started.
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(Reg_Activity.class.getName(), toRegister.getComponent().getClassName());

        Reg_Activity reg = Robolectric.buildActivity(Reg_Activity.class, toRegister).setup().get();
        // A ten-digit mobile and two matching passwords let every form check pass, so this request
        // reaches the server.
        fillRegistration(reg, "asha", "9000000001", "secret1", "secret1", "9999999999", true);
        reg.findViewById(R.id.register_app).performClick();
        // The toast depends on the server reply, so the test waits for it before checking that the
        // form closed.
        waitForToast("Registration successful");
        assertTrue(reg.isFinishing());

        // The same login screen is used again after registration, with the new account's mobile
        // and password.
        type(login, R.id.mobile_login, "9000000001");
        type(login, R.id.pass_login, "secret1");
        login.findViewById(R.id.login).performClick();
        // A successful login shows as the screen finishing, after which MainActivity must be the
        // next started screen.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLoggedIn());
        assertNotEquals("", prefs.getUserId());
        // getUserName reads the stored mobile, so after login it equals the mobile that was typed.
        assertEquals("9000000001", prefs.getUserName());
        assertNotEquals(server.url(), prefs.getUserToken());

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The two arrays are paired by index: the control at position i must start the screen at
        // position i, and each click's intent is taken off before the next click.
        int[] controls = {R.id.tasks, R.id.amount, R.id.notifications, R.id.more_apps, R.id.team};
        Class<?>[] screens = {PaperActivtiy.class, Amt_Activity.class, NoteActivity.class, AlsoActivity.class, PackActivity.class};
        for (int i = 0; i < controls.length; i++) {
            home.findViewById(controls[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void registeredMobileIsRefused() throws Exception {
        startApp();
        // The first registration takes the mobile, so the second attempt with the same mobile must
        // be refused.
        register("ravi", "9000000002", "secret1", "9999999999");
        Reg_Activity again = Robolectric.setupActivity(Reg_Activity.class);
        fillRegistration(again, "ravi2", "9000000002", "secret2", "secret2", "9999999999", true);
        again.findViewById(R.id.register_app).performClick();

        waitForToast("Mobile number already registered");
        // A refused registration keeps the form open for another try.
        assertFalse(again.isFinishing());
    }

    @Test
    public void unreachableServerIsToldOnRegistration() throws Exception {
        startApp();
        // serverAt(closedUrl()) moves the app to an address the test expects no reply from; the
        // screen must then show the failure toast, close its loading dialog and stay open.
        serverAt(closedUrl());
        Reg_Activity reg = Robolectric.setupActivity(Reg_Activity.class);
        fillRegistration(reg, "ivan", "9000000006", "secret1", "secret1", "9999999999", true);
        reg.findViewById(R.id.register_app).performClick();

        waitForToast("Something wrong");
        // The loading dialog must be closed on failure as well as on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownMobileIsRefused() throws Exception {
        startApp();
        register("mira", "9000000003", "secret1", "9999999999");

        login_Activity wrongPassword = login("9000000003", "secret9");
        waitForToast("Invalid mobile number or password");
        assertFalse(wrongPassword.isFinishing());

        // Clearing the first toast keeps the second wait from passing on the old message.
        ShadowToast.reset();
        login_Activity unknown = login("9000000099", "secret1");
        waitForToast("Invalid mobile number or password");
        assertFalse(unknown.isFinishing());
        // Neither refused login sets the logged-in flag.
        assertFalse(new AppPrefs(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void registrationFormChecksStopTheRequest() throws Exception {
        startApp();
        // Each row holds name, mobile, password, confirmation, referral code, terms ticked, the
        // field expected to carry the error and that error's text; each row breaks one rule, such
        // as a two-letter name or a nine-digit mobile.
        Object[][] cases = {
                {"ab", "9000000004", "secret1", "secret1", "1", true, R.id.u_name, "username must have 3 character!"},
                {"abc", "900000000", "secret1", "secret1", "1", true, R.id.mobile_no, "enter valid mobile number!"},
                {"abc", "9000000004", "short", "short", "1", true, R.id.pass_word, "password must have 5 character long!"},
                {"abc", "9000000004", "secret1", "secret2", "1", true, R.id.confirm_password, "retype your password correctly!"},
                {"abc", "9000000004", "secret1", "secret1", "", true, R.id.ref_code, "please enter refferal code"},
        };
        for (Object[] c : cases) {
            Reg_Activity reg = Robolectric.setupActivity(Reg_Activity.class);
            fillRegistration(reg, (String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4], (Boolean) c[5]);
            reg.findViewById(R.id.register_app).performClick();
            // getError returns the message the form set on that field, compared as text.
            assertEquals(c[7], ((EditText) reg.findViewById((Integer) c[6])).getError().toString());
        }
        Reg_Activity noTerms = Robolectric.setupActivity(Reg_Activity.class);
        // With every field valid but the terms unticked, the refusal comes as a toast instead of a
        // field error.
        fillRegistration(noTerms, "abc", "9000000004", "secret1", "secret1", "1", false);
        noTerms.findViewById(R.id.register_app).performClick();
        assertEquals("Please apply terms and privacy policy", ShadowToast.getTextOfLatestToast());

        // none of them reached the server: the mobile is still free
        register("abc", "9000000004", "secret1", "1");
    }

    @Test
    public void termsTextOpensPrivacyLink() throws Exception {
        startApp();
        Reg_Activity reg = Robolectric.setupActivity(Reg_Activity.class);
        // The terms control starts an ACTION_VIEW intent for the privacy address rather than a
        // screen inside the app.
        reg.findViewById(R.id.checkper).performClick();

        Intent view = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://eenshot.example/privacy", view.getDataString());
    }

    @Test
    public void loginFormChecksStopTheRequest() throws Exception {
        startApp();
        // A five-digit mobile and a three-letter password each get a field error on the login
        // form.
        login_Activity shortMobile = login("90000", "secret1");
        assertEquals("enter valid mobile number!", ((EditText) shortMobile.findViewById(R.id.mobile_login)).getError().toString());
        login_Activity shortPassword = login("9000000005", "abc");
        assertEquals("password must have 6 character long!", ((EditText) shortPassword.findViewById(R.id.pass_login)).getError().toString());
        // No toast at all shows that neither rejected attempt produced a server reply.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
