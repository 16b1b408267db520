/*
 * Every screen extends this class to share one setup. onCreate stores the application, and
 * setupToolbar or setContentRoot installs the layout's toolbar as the action bar.
 * onOptionsItemSelected then answers the up arrow and the My DPs item on every screen.
 */
package dp.zone.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cute.love.dp.R;

import dp.zone.generic.GenericApp;
import dp.zone.generic.screens.MyDpsScreen;

/**
 * The screens' base: the main-thread handler, the app, the toolbar and the menu items that every
 * screen shares (the up arrow, and My DPs).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whichever thread
     * posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public GenericApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must be a GenericApp; otherwise this cast throws ClassCastException on
        // creation.
        app = (GenericApp) getApplication();
    }

    public void setupToolbar(View root) {
        // The layout must hold a Toolbar with id toolbar; until this line runs,
        // getSupportActionBar on the next line would return null.
        setSupportActionBar(root.findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.app_name);
    }

    /**
     * For the detail screens: the toolbar with an up arrow.
     */
    public void setContentRoot(View root) {
        setupToolbar(root);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called by the adapters with the tapped item.
     */
    public void onItemClick(Object o) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.my_dps) {
            startActivity(new Intent(this, MyDpsScreen.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
