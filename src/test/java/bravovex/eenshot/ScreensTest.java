/*
 * Drives the amount, notifications, more-apps and team screens under Robolectric against the
 * server that ServerTestBase starts once for the class. Each test first calls loggedInUser, which
 * configures the app and then registers and logs in a user through the screens. Screens are built
 * with Robolectric.setupActivity, and their server replies are awaited with waitFor, which idles
 * the main looper until a view's text or the latest toast matches. Users, totals and notifications
 * stay on the server for the whole class, and it refuses a mobile number that is already
 * registered, so every test registers its own number.
 */
package bravovex.eenshot;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import bravovex.eenshot.mainact.AlsoActivity;
import bravovex.eenshot.mainact.Amt_Activity;
import bravovex.eenshot.mainact.NoteActivity;
import bravovex.eenshot.mainact.PackActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends ServerTestBase {

    /**
     * Casts to TextView, so it only suits ids of text views and edit fields; any other view throws
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only fills the field and clicks; the reply arrives later on the main looper, so callers
     * follow with waitFor or waitForToast.
     */
    private static void submit(Amt_Activity amount, String value) {
        type(amount, R.id.enteramount, value);
        amount.findViewById(R.id.submit).performClick();
    }

    @Test
    public void submittedAmountsAddUpAndAreNotified() throws Exception {
        loggedInUser("kiran", "9100000001", "9999999999");
        Amt_Activity amount = Robolectric.setupActivity(Amt_Activity.class);
        // A new user's total is BigDecimal zero on the server, which
        // stripTrailingZeros().toPlainString() sends as "0", so this wait also shows that the
        // first reply has arrived.
        waitFor(() -> text(amount, R.id.txttotalamount).equals("0"));

        submit(amount, "25.5");
        waitForToast("Amount submitted");
        assertEquals("", text(amount, R.id.enteramount));
        waitFor(() -> text(amount, R.id.txttotalamount).equals("25.5"));
        submit(amount, "4.5");
        // On the server, 25.5 plus 4.5 is 30.0, and stripping trailing zeros makes it "30", which
        // the screen is expected to show as sent.
        waitFor(() -> text(amount, R.id.txttotalamount).equals("30"));

        NoteActivity notes = Robolectric.setupActivity(NoteActivity.class);
        waitFor(() -> texts(notes.findViewById(R.id.notirec)).contains("Amount 4.5 submitted"));
        java.util.List<String> shown = texts(notes.findViewById(R.id.notirec));
        // The server inserts each new notification at index 0, so the later 4.5 entry must be
        // listed above the 25.5 one.
        assertTrue(shown.indexOf("Amount 4.5 submitted") < shown.indexOf("Amount 25.5 submitted"));
    }

    @Test
    public void badAmountsAreRefused() throws Exception {
        loggedInUser("lata", "9100000002", "9999999999");
        Amt_Activity amount = Robolectric.setupActivity(Amt_Activity.class);

        submit(amount, "");
        // Read at once, without waitFor, so the empty entry must be refused on the phone before
        // any request goes out.
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        submit(amount, "abc");
        // "abc" does reach the server; its BigDecimal parse fails there, and the refusal message
        // is expected as the toast.
        waitForToast("Amount is not a number");
        assertEquals("", text(amount, R.id.enteramount));
        submit(amount, "0");
        waitForToast("Amount must be more than 0");
        // Zero and negatives parse but fail the server's signum check, which returns before the
        // total is touched, so the total stays "0".
        submit(amount, "-3");
        waitForToast("Amount must be more than 0");
        waitFor(() -> text(amount, R.id.txttotalamount).equals("0"));
    }

    @Test
    public void userWithoutNotificationsIsTold() throws Exception {
        loggedInUser("mohan", "9100000003", "9999999999");
        NoteActivity notes = Robolectric.setupActivity(NoteActivity.class);

        // This user has no notifications, so the server refuses with "No notifications", and the
        // screen is expected to show its own text instead.
        waitFor(() -> text(notes, R.id.notitxt).equals("No Any Notification"));
    }

    @Test
    public void moreAppsShowsCatalogueAndOpensLink() throws Exception {
        loggedInUser("nina", "9100000004", "9999999999");
        AlsoActivity also = Robolectric.setupActivity(AlsoActivity.class);
        GridView grid = also.findViewById(R.id.moreapprec);
        // The three entries come from the apps list in the server's data file, sent back as Data.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        assertEquals(Arrays.asList("Note Pad", "Weather", "Calculator"), texts(grid));
        shadowOf(grid).performItemClick(1);
        Intent open = shadowOf(also).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://eenshot.example/apps/weather", open.getDataString());

        // a device with no app for the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, and the screen is expected to answer with a toast.
        shadowOf(grid).performItemClick(1);
        assertEquals("no app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamListsUsersReferredByCaller() throws Exception {
        // startApp runs the splash first so the app's settings are stored before these two
        // registrations; loggedInUser runs it again later.
        startApp();
        // Both give the leader's mobile as ref_code; the server lists as team every user whose
        // ref_code equals the caller's mobile, in registration order.
        register("omar", "9100000006", "secret1", "9100000005");
        register("pia", "9100000007", "secret1", "9100000005");
        loggedInUser("leader", "9100000005", "9999999999");
        PackActivity team = Robolectric.setupActivity(PackActivity.class);

        // Two members with a name and a contact each make four texts.
        waitFor(() -> texts(team.findViewById(R.id.teamrec)).size() == 4);
        assertEquals(Arrays.asList("omar", "9100000006", "pia", "9100000007"), texts(team.findViewById(R.id.teamrec)));
    }

    @Test
    public void callerWithoutTeamIsTold() throws Exception {
        loggedInUser("quinn", "9100000008", "9999999999");
        PackActivity team = Robolectric.setupActivity(PackActivity.class);

        // Nobody was registered with this user's mobile as ref_code, so the server's refusal
        // message is shown.
        waitFor(() -> text(team, R.id.msg).equals("No team members yet"));

        serverAt(errorUrl());
        PackActivity failed = Robolectric.setupActivity(PackActivity.class);
        // The server knows no "gone/team" path and answers 404, which the screen is expected to
        // show as "Something wrong".
        waitFor(() -> text(failed, R.id.msg).equals("Something wrong"));
    }

    @Test
    public void unreachableServerIsTold() throws Exception {
        loggedInUser("ravi", "9100000011", "9999999999");
        // closedUrl frees its port before returning, so connections there are refused.
        serverAt(closedUrl());

        Robolectric.setupActivity(NoteActivity.class);
        waitForToast("Something wrong");
        // Clears the earlier toast so that the next wait can only pass on a new one.
        ShadowToast.reset();
        AlsoActivity also = Robolectric.setupActivity(AlsoActivity.class);
        waitForToast("Something wrong");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The grid still gets an adapter after the failure, only an empty one.
        assertEquals(0, ((GridView) also.findViewById(R.id.moreapprec)).getAdapter().getCount());
    }
}
