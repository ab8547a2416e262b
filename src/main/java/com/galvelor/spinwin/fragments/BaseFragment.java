package com.galvelor.spinwin.fragments;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galvelor.spinwin.R;

/**
 * Base of every screen shown in MainActivity's container. Each change is put on the back stack,
 * so Back returns to the screen before.
 */
public class BaseFragment extends Fragment {

    public void toastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The current screen's view is removed; Back brings it back.
     */
    public void replaceFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The current screen stays underneath the new one.
     */
    public void addFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
