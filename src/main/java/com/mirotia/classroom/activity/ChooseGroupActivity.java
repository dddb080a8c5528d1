package com.mirotia.classroom.activity;

import android.os.Bundle;

import com.mirotia.classroom.base.BaseActivity;

/**
 * 选择分组
 */
public class ChooseGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
