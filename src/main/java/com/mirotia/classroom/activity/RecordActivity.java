package com.mirotia.classroom.activity;

import android.os.Bundle;

import com.mirotia.classroom.base.BaseActivity;

/**
 * 课堂记录
 */
public class RecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
