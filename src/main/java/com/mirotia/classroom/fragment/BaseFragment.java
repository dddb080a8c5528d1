/*
 * Records the screen size when the fragment attaches and wraps Toast for subclasses.
 */
package com.mirotia.classroom.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Base of the question fragments: screen size and toasts.
 */
public class BaseFragment extends Fragment {

    /**
     * Screen size in pixels, set in onAttach.
     */
    protected int width, height;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, so width and height are 0 until the fragment is attached.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast_New(int resId) {
        showToast(getString(resId));
    }
}
