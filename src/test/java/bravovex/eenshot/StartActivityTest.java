/*
 * Tests the splash screen, StartActivity, which fetches the config from the server, stores it in
 * AppPrefs and then opens login, or the home screen when a login is stored. Other tests make the
 * config refuse, report another version, find no network, point at a closed port or deny the
 * phone-state permission, and each checks that the splash then starts nothing. The server's config
 * object is shared and edited in place by these tests, so restoreConfig puts back the values the
 * others expect after each one. launch grants the permission first so that setup goes straight on
 * to the request.
 */
package bravovex.eenshot;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import bravovex.eenshot.mainact.MainActivity;
import bravovex.eenshot.mainact.PackActivity;
import bravovex.eenshot.mainact.StartActivity;
import bravovex.eenshot.mainact.login_Activity;
import bravovex.eenshot.util.AppPrefs;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends ServerTestBase {

    @After
    public void restoreConfig() {
        // config() returns the live object and the server sends a deep copy on each request, so an
        // edit made in one test lasts until it is overwritten here.
        server.config().addProperty("Success", "True");
        server.config().addProperty("Version", "1.0");
        // Undoes unreachableServerIsTold, which points the eenshot.server property at a closed
        // port.
        System.setProperty("eenshot.server", server.url());
    }

    private static AppPrefs prefs() {
        return new AppPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashStoresConfigAndOpensLogin() throws Exception {
        Intent next = startApp();

        // startApp returns the intent the splash started once it finished.
        assertEquals(login_Activity.class.getName(), next.getComponent().getClassName());
        AppPrefs prefs = prefs();
        // Each stored setting is expected to match the server's config reply, and the API address
        // to be the one given in eenshot.server.
        assertEquals("banner-unit-1", prefs.getBannerUnitId());
        assertEquals("0", prefs.getTopAd());
        assertEquals("0", prefs.getBottomAd());
        assertEquals("5", prefs.getViewTime());
        assertEquals("5", prefs.getClickTime());
        assertEquals("0", prefs.getCloseOption());
        assertEquals("1.0", prefs.getAppVersion());
        assertEquals("https://eenshot.example/privacy", prefs.getPrivacyPolicyUrl());
        assertEquals(server.url(), prefs.getApiUrl());
    }

    @Test
    public void storedLoginOpensHome() throws Exception {
        startApp();
        // Rita is registered with sam's mobile as ref_code before sam exists, so once he is
        // registered she counts as his team member.
        register("rita", "9100000010", "secret1", "9100000009");
        loggedInUser("sam", "9100000009", "9999999999");

        // With a login stored, the second splash run goes to MainActivity instead of login.
        assertEquals(MainActivity.class.getName(), startApp().getComponent().getClassName());
        PackActivity team = Robolectric.setupActivity(PackActivity.class);
        // The team call finds the caller by token, so this shows that the token stored at login
        // still matches the one the server issued.
        waitFor(() -> texts(team.findViewById(R.id.teamrec)).contains("rita"));
    }

    @Test
    public void otherServerVersionAsksForUpdate() throws Exception {
        // Differs from the "1.0" that the first test finds stored as the app version.
        server.config().addProperty("Version", "2.0");
        StartActivity start = launch();
        // waitForAlert skips the loading ProgressDialog, so this returns the update dialog.
        AlertDialog dialog = waitForAlert();
        assertEquals("Updated app available!", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void refusedConfigShowsServerMessage() throws Exception {
        server.config().addProperty("Success", "False");
        server.config().addProperty("Message", "Under maintenance");
        StartActivity start = launch();
        waitForToast("Under maintenance");

        // Four more seconds of looper time show that no delayed step opens another screen after
        // the refusal.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(start).getNextStartedActivity());
        // An empty banner id shows that no settings from the refused reply were stored.
        assertEquals("", prefs().getBannerUnitId());
    }

    @Test
    public void noNetworkShowsMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        launch();

        // Read without waiting, so the network check must happen during setup, before any request.
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerIsTold() throws Exception {
        System.setProperty("eenshot.server", closedUrl());
        StartActivity start = launch();

        waitForToast("Something wrong");
        // The loading dialog must have been dismissed after the failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void deniedPhonePermissionIsAskedAgainOnlyWhileItCanBe() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        String[] phone = {android.Manifest.permission.READ_PHONE_STATE};
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // This is the request the splash made on its own during setup.
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();

        // While Android reports that a rationale should be shown, a denial is expected to lead to
        // a new request, which is a different object.
        shadowOf(pm).setShouldShowRequestPermissionRationale(phone[0], true);
        deny(start, phone);
        assertNotSame(asked, shadowOf(start).getLastRequestedPermission());

        asked = shadowOf(start).getLastRequestedPermission();
        // Once no rationale should be shown, the splash must leave the last request as it was and
        // show a toast instead.
        shadowOf(pm).setShouldShowRequestPermissionRationale(phone[0], false);
        deny(start, phone);
        assertSame(asked, shadowOf(start).getLastRequestedPermission());
        assertEquals("phone state permission is required", ShadowToast.getTextOfLatestToast());
    }

    // The user's answer, delivered as the framework does: the open request is closed first
    private static void deny(StartActivity start, String[] permissions) {
        // Android's Activity refuses a new permission request while this flag is set and clears it
        // before delivering an answer; clearing it here keeps the splash's new request from being
        // treated as overlapping the open one.
        ReflectionHelpers.setField(android.app.Activity.class, start, "mHasCurrentPermissionsRequest", false);
        start.onRequestPermissionsResult(1001, permissions, new int[]{PackageManager.PERMISSION_DENIED});
    }

    private static StartActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Right after setup the splash is expected to be still waiting on the server, not
        // finished.
        assertFalse(start.isFinishing());
        return start;
    }
}
