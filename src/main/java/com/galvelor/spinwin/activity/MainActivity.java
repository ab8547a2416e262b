package com.galvelor.spinwin.activity;

import android.os.Bundle;

import com.galvelor.spinwin.R;
import com.galvelor.spinwin.fragments.DashboardFragment;

/**
 * Hosts the header that every screen fills in and the container that the fragments replace.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start. After recreation the fragment manager restores the fragments
        // itself, and adding again would stack a second dashboard.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new DashboardFragment())
                    .commit();
        }
    }
}
