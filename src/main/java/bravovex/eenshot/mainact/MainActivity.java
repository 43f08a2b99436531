/*
 * Home screen that wires five controls to five screens: tasks, amount, notifications, more apps
 * and team each start their own activity with an explicit intent. Nothing is passed to the started
 * screens, and this screen stays open behind them.
 */
package bravovex.eenshot.mainact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bravovex.eenshot.R;

// Home screen: one control for each of the app's screens
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since the lookups below find the controls inside it.
        setContentView(R.layout.activity_main);

        findViewById(R.id.tasks).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, PaperActivtiy.class)));
        findViewById(R.id.amount).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, Amt_Activity.class)));
        findViewById(R.id.notifications).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, NoteActivity.class)));
        findViewById(R.id.more_apps).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, AlsoActivity.class)));
        findViewById(R.id.team).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, PackActivity.class)));
    }
}
