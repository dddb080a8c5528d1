/*
 * Loads the stored teacher address into two fields and writes them back on save after a basic
 * check. The IP is stored as text and the port as an Integer, so readers of Constants.SERVER_PORT
 * get a number rather than the typed string.
 */
package com.mirotia.classroom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mirotia.classroom.R;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;

/**
 * 服务器地址设置：保存老师端的IP（String）和端口（Integer），登录和上课时读取。
 */
public class AddressFragment extends BaseFragment {

    private EditText ipEdit;
    private EditText portEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        ipEdit = (EditText) view.findViewById(R.id.address_ip);
        portEdit = (EditText) view.findViewById(R.id.address_port);
        // With no saved value the hint constant is shown; toString makes the stored value
        // displayable whatever its type.
        ipEdit.setText(SharedPreferencesUtil.get(getActivity(), Constants.SERVER_IP, Constants.SERVER_IP_Hint).toString());
        portEdit.setText(SharedPreferencesUtil.get(getActivity(), Constants.SERVER_PORT, Constants.SERVER_PORT_Hint).toString());
        view.findViewById(R.id.address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    private void save() {
        String ip = ipEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        // Rejects a blank IP, a blank port or a port with non-digits, e.g. " 8080 " passes after
        // trim, but "80a" or "-1" shows the error and saves nothing.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port)) {
            showToast_New(R.string.t_empty_port);
            return;
        }
        SharedPreferencesUtil.put(getActivity(), Constants.SERVER_IP, ip);
        // Both values are written only after the check passes, so invalid input never overwrites a
        // saved address.
        SharedPreferencesUtil.put(getActivity(), Constants.SERVER_PORT, Integer.valueOf(port));
        showToast_New(R.string.address_saved);
    }
}
