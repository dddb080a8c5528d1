package com.mirotia.classroom.fragment;

/**
 * 服务器地址设置
 */
public class AddressFragment extends BaseFragment {
}
