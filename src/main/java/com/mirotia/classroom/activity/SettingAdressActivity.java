package com.mirotia.classroom.activity;

import android.os.Bundle;

import com.mirotia.classroom.base.BaseActivity;

/**
 * 设置服务器地址
 */
public class SettingAdressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
