package com.mirotia.classroom.fragment;

/**
 * 关于
 */
public class AboutFragment extends BaseFragment {
}
