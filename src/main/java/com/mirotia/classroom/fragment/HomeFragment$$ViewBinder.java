/*
 * Looks up the two home images by id in the source and assigns them to the fragment's fields,
 * failing if either id is missing. unbind sets both back to null.
 */
package com.mirotia.classroom.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hHome, "field 'hHome'");
    target.hHome = finder.castView(view, R.id.hHome, "field 'hHome'");
    view = finder.findRequiredView(source, R.id.hClass, "field 'hClass'");
    target.hClass = finder.castView(view, R.id.hClass, "field 'hClass'");
  }

  @Override public void unbind(T target) {
    target.hHome = null;
    target.hClass = null;
  }
}
