/*
 * Shows the app's version name, read through UpdateManager, after a translated label.
 */
package com.mirotia.classroom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotia.classroom.R;
import com.mirotia.classroom.utils.UpdateManager;

/**
 * 关于：显示应用名称和版本
 */
public class AboutFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView version = (TextView) view.findViewById(R.id.about_version);
        // Built once when the view is created, so it does not change while the screen is open.
        version.setText(getString(R.string.dangqianbanben) + ": " + UpdateManager.getVersionName(getActivity()));
        return view;
    }
}
