/*
 * Hosts AddressFragment as the whole content view.
 */
package com.mirotia.classroom.activity;

import android.os.Bundle;

import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.fragment.AddressFragment;

/**
 * 设置服务器地址：登录前使用，和首页的地址设置是同一个表单。
 */
public class SettingAdressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AddressFragment()).commit();
        }
    }
}
