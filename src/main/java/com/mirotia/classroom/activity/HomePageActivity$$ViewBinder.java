/*
 * Connects HomePageActivity's thirteen annotated view fields to the views in its layout and later
 * releases them. bind looks up each id in the given source and casts the found view to the field's
 * declared type. unbind clears exactly the same fields. Both methods list the same fields, so a
 * field added or removed in the activity has to change in both places.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

/**
 * The activity fields are assigned directly as target.field, so they must stay visible within this
 * package and cannot be private.
 */
public class HomePageActivity$$ViewBinder<T extends HomePageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView looks the id up in source and fails with the
   * quoted field name instead of returning null. castView then converts the view to the field's
   * type. The order of the pairs does not matter, because each one writes only its own field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.homepage, "field 'homepage'");
    target.homepage = finder.castView(view, R.id.homepage, "field 'homepage'");
    view = finder.findRequiredView(source, R.id.homepageIndicator, "field 'homepageIndicator'");
    target.homepageIndicator = finder.castView(view, R.id.homepageIndicator, "field 'homepageIndicator'");
    view = finder.findRequiredView(source, R.id.homepageText, "field 'homepageText'");
    target.homepageText = finder.castView(view, R.id.homepageText, "field 'homepageText'");
    view = finder.findRequiredView(source, R.id.set, "field 'set'");
    target.set = finder.castView(view, R.id.set, "field 'set'");
    view = finder.findRequiredView(source, R.id.setIndicator, "field 'setIndicator'");
    target.setIndicator = finder.castView(view, R.id.setIndicator, "field 'setIndicator'");
    view = finder.findRequiredView(source, R.id.setText, "field 'setText'");
    target.setText = finder.castView(view, R.id.setText, "field 'setText'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.about, "field 'about'");
    target.about = finder.castView(view, R.id.about, "field 'about'");
    view = finder.findRequiredView(source, R.id.cacheClear, "field 'cacheClear'");
    target.cacheClear = finder.castView(view, R.id.cacheClear, "field 'cacheClear'");
    view = finder.findRequiredView(source, R.id.exit, "field 'exit'");
    target.exit = finder.castView(view, R.id.exit, "field 'exit'");
    view = finder.findRequiredView(source, R.id.check, "field 'check'");
    target.check = finder.castView(view, R.id.check, "field 'check'");
    view = finder.findRequiredView(source, R.id.versionCode, "field 'versionCode'");
    target.versionCode = finder.castView(view, R.id.versionCode, "field 'versionCode'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'name_tv'");
    target.name_tv = finder.castView(view, R.id.name_tv, "field 'name_tv'");
  }

  /**
   * Setting every bound field back to null drops the activity's references to its views. Any field
   * missing from this list would keep its view alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.homepage = null;
    target.homepageIndicator = null;
    target.homepageText = null;
    target.set = null;
    target.setIndicator = null;
    target.setText = null;
    target.address = null;
    target.about = null;
    target.cacheClear = null;
    target.exit = null;
    target.check = null;
    target.versionCode = null;
    target.name_tv = null;
  }
}
