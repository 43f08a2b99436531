/*
 * Tests the three task kinds started from PaperActivtiy. Each task button is expected to set
 * PaperActivtiy's static flags and start ObjectActivity, which reports the task to the server's
 * task call once its banner is shown, tapped, or followed by an app install. The server counts
 * tasks per login token and answers with total_cnt plus a dialog_msg or Msg chosen by task_type,
 * so a new user's first task reads "total 1". The flags are static and outlive the activities, so
 * tests reset refreshNeeded before checking that a failed report sets it.
 */
package bravovex.eenshot;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravovex.eenshot.mainact.ObjectActivity;
import bravovex.eenshot.mainact.PaperActivtiy;
import bravovex.eenshot.util.AppPrefs;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends ServerTestBase {

    // Opens the task screen, picks a task there and opens ObjectActivity as it asks
    private static ObjectActivity openTask(ActivityController<PaperActivtiy> paper, int control) {
        paper.get().findViewById(control).performClick();
        // The button is expected only to start ObjectActivity; the screen is built here with that
        // same intent so it sees whatever the button put in it.
        Intent next = shadowOf(paper.get()).getNextStartedActivity();
        assertEquals(ObjectActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ObjectActivity.class, next).setup().get();
    }

    /**
     * Child 0 of opttop is expected to be the banner; the AdView used here calls its listener's
     * onAdOpened on a click.
     */
    private static void tapBanner(ObjectActivity task) {
        ((LinearLayout) task.findViewById(R.id.opttop)).getChildAt(0).performClick();
    }

    @Test
    public void viewTaskIsCountedOnceBannerShown() throws Exception {
        loggedInUser("ravi", "9200000001", "9999999999");
        // The controller is kept so that the screen can be paused and resumed later.
        ActivityController<PaperActivtiy> paper = Robolectric.buildActivity(PaperActivtiy.class).setup();
        assertEquals("0", ((TextView) paper.get().findViewById(R.id.total_count)).getText().toString());

        ObjectActivity task = openTask(paper, R.id.view_task);
        assertTrue(PaperActivtiy.viewTask && !PaperActivtiy.clickTask && !PaperActivtiy.installTask);
        // Four seconds fall short of the config's five-second view time, so the task must not have
        // finished yet; waitFor then runs the looper on until it does.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse("reported before the config's view seconds", task.isFinishing());
        waitFor(task::isFinishing);

        // Resuming is expected to reload the total, now "1" after the server counted this first
        // task.
        paper.pause().resume();
        assertEquals("1", ((TextView) paper.get().findViewById(R.id.total_count)).getText().toString());
    }

    @Test
    public void clickTaskIsCountedAfterBannerTap() throws Exception {
        loggedInUser("sara", "9200000002", "9999999999");
        ObjectActivity task = openTask(Robolectric.buildActivity(PaperActivtiy.class).setup(), R.id.click_task);
        tapBanner(task);

        AlertDialog dialog = waitForAlert();
        // This is the server's dialog_msg, with taskCount at 1 for this new user.
        assertEquals("Click task done, total 1", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog is expected to close the task.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(task::isFinishing);
    }

    @Test
    public void installTaskIsCountedWhenPackageAdded() throws Exception {
        loggedInUser("tara", "9200000003", "9999999999");
        ObjectActivity task = openTask(Robolectric.buildActivity(PaperActivtiy.class).setup(), R.id.install_task);
        tapBanner(task);

        // The install is simulated by broadcasting PACKAGE_ADDED; the package name after
        // "package:" is what the server echoes back.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        // The server answers an install with Msg "Installed " plus the package name, shown as a
        // toast, and with its dialog_msg in a dialog.
        waitForToast("Installed com.example.weather");
        assertEquals("Install task done, total 1", shadowOf(waitForAlert()).getMessage().toString());
    }

    @Test
    public void unknownTokenIsNotCounted() throws Exception {
        loggedInUser("uma", "9200000004", "9999999999");
        // The server never issued this token, so userByToken finds nobody and the task call is
        // refused without counting.
        new AppPrefs(RuntimeEnvironment.getApplication()).setToken("stale-token");
        // The flag is static and may still be set by an earlier test.
        PaperActivtiy.refreshNeeded = false;
        ObjectActivity task = openTask(Robolectric.buildActivity(PaperActivtiy.class).setup(), R.id.view_task);

        waitFor(task::isFinishing);
        assertTrue(PaperActivtiy.refreshNeeded);
        assertEquals("0", new AppPrefs(RuntimeEnvironment.getApplication()).getTotalCount());
    }

    @Test
    public void errorRepliesAreNotCounted() throws Exception {
        loggedInUser("vera", "9200000005", "9999999999");
        // The server knows no "gone/task" path, so each report gets a 404.
        serverAt(errorUrl());
        PaperActivtiy.refreshNeeded = false;
        ObjectActivity view = openTask(Robolectric.buildActivity(PaperActivtiy.class).setup(), R.id.view_task);
        waitFor(view::isFinishing);
        assertTrue(PaperActivtiy.refreshNeeded);

        ObjectActivity click = openTask(Robolectric.buildActivity(PaperActivtiy.class).setup(), R.id.click_task);
        tapBanner(click);
        AlertDialog clickDialog = waitForAlert();
        assertEquals("Something wrong", shadowOf(clickDialog).getMessage().toString());

        ObjectActivity install = openTask(Robolectric.buildActivity(PaperActivtiy.class).setup(), R.id.install_task);
        tapBanner(install);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        // Until the install report fails, waitForAlert would return the click dialog at once, so
        // this first waits for a newer dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != clickDialog);
        assertEquals("Something wrong", shadowOf(waitForAlert()).getMessage().toString());
        // None of the three failed reports changed the stored total.
        assertEquals("0", new AppPrefs(RuntimeEnvironment.getApplication()).getTotalCount());
    }
}
