/*
 * Shows the how-to-play layout under a toolbar that serves as the action bar and carries a back
 * icon. Each resume re-enters immersive mode, and tapping the home icon finishes the activity,
 * returning to whichever screen opened it.
 */
package com.dranonor.android.quadratics.core;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.util.SystemUiHelper;

public class HowtoPlayActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tutorial);
        initializeActionbar();
    }

    private void initializeActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tutorial_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.preference_item_howtoplay));
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUiHelper.startImmersive(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; any other item returns false, so it is left unconsumed
        // for other handlers.
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        }
        return consumed;
    }

}
