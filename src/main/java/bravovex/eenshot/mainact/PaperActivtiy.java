/*
 * Task screen that shows the stored task total and starts ObjectActivity for one of three task
 * kinds. The chosen kind travels through public static flags rather than the intent, so openTask
 * sets them before starting the activity and ObjectActivity finds them there. The total is read
 * again on every resume, so it is current after returning from a task.
 */
package bravovex.eenshot.mainact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import bravovex.eenshot.R;
import bravovex.eenshot.util.AppPrefs;

// Task screen: each control picks one task and opens ObjectActivity to do it
public class PaperActivtiy extends AppCompatActivity {
    /**
     * After openTask exactly one of the three kind flags is true; refreshNeeded is not set in this
     * class.
     */
    public static boolean viewTask, clickTask, installTask, refreshNeeded;

    private AppPrefs prefs;
    private TextView totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        prefs = new AppPrefs(this);
        totalCount = findViewById(R.id.total_count);

        findViewById(R.id.view_task).setOnClickListener(v -> openTask(true, false, false));
        findViewById(R.id.click_task).setOnClickListener(v -> openTask(false, true, false));
        findViewById(R.id.install_task).setOnClickListener(v -> openTask(false, false, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows "0" until a total has been stored, because that is the getter's default.
        totalCount.setText(prefs.getTotalCount());
    }

    private void openTask(boolean view, boolean click, boolean install) {
        viewTask = view;
        clickTask = click;
        installTask = install;
        startActivity(new Intent(PaperActivtiy.this, ObjectActivity.class));
    }
}
