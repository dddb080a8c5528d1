/*
 * Shows a home screen whose two images act as navigation buttons. onCreateView inflates the
 * layout, binds both image fields, then attaches listeners. Binding must come first because
 * initEvent dereferences the fields. One image opens MyClassRoomActivity, the other
 * RecordActivity.
 */
package com.mirotia.classroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotia.classroom.R;
import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.activity.RecordActivity;

public class HomeFragment extends Fragment {

    @Bind(R.id.hHome)
    ImageView hHome;
    @Bind(R.id.hClass)
    ImageView hClass;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        initEvent();
        return view;
    }

    private void initEvent() {
        hHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new instance of the target activity with no extras, and
                // nothing here finishes the current screen.
                getActivity().startActivity(new Intent(getActivity(), MyClassRoomActivity.class));

            }
        });

        hClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), RecordActivity.class));
            }
        });
    }
}
