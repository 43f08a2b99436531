package bravovex.eenshot;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bravovex.eenshot.mainact.Reg_Activity;
import bravovex.eenshot.mainact.StartActivity;
import bravovex.eenshot.mainact.login_Activity;
import bravovex.eenshot.util.AppPrefs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Starts the stub server for a test class and drives the app's screens against it
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0, StubServer.DATA_FILE);
        System.setProperty("eenshot.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // An address on this machine where nothing listens, so requests there fail
    protected static String closedUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    // A folder the stub server doesn't know, so each call there is answered 404
    protected static String errorUrl() {
        return server.url() + "gone/";
    }

    // Points the screens at another server address, as the splash stores it
    protected static void serverAt(String url) {
        new AppPrefs(RuntimeEnvironment.getApplication()).setApiKey(url);
    }

    // Runs the main looper until the condition holds, as replies arrive from the server
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Waits for a dialog other than the loading dialog
    protected static android.app.AlertDialog waitForAlert() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // The texts a view and its children show
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // Starts the app at its launcher and waits until the splash has opened the next screen
    protected static Intent startApp() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        waitFor(() -> start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    protected static void register(String name, String mobile, String password, String refCode) throws InterruptedException {
        Reg_Activity reg = Robolectric.setupActivity(Reg_Activity.class);
        fillRegistration(reg, name, mobile, password, password, refCode, true);
        reg.findViewById(R.id.register_app).performClick();
        waitFor(reg::isFinishing);
    }

    protected static void fillRegistration(Reg_Activity reg, String name, String mobile, String password,
                                           String confirm, String refCode, boolean terms) {
        type(reg, R.id.u_name, name);
        type(reg, R.id.mobile_no, mobile);
        type(reg, R.id.pass_word, password);
        type(reg, R.id.confirm_password, confirm);
        type(reg, R.id.ref_code, refCode);
        ((android.widget.CheckBox) reg.findViewById(R.id.check)).setChecked(terms);
    }

    protected static login_Activity login(String mobile, String password) {
        login_Activity login = Robolectric.setupActivity(login_Activity.class);
        type(login, R.id.mobile_login, mobile);
        type(login, R.id.pass_login, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    // The app configured, then a user registered and logged in through the screens
    protected static void loggedInUser(String name, String mobile, String refCode) throws InterruptedException {
        startApp();
        register(name, mobile, "secret1", refCode);
        login_Activity login = login(mobile, "secret1");
        waitFor(login::isFinishing);
    }
}
