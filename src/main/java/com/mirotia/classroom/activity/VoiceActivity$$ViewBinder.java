/*
 * Fills VoiceActivity's four view fields: bind finds the voice_img, voice_play_btn, voice_btn and
 * voice_submit views in source, each of which must exist, and assigns them, with each failure
 * message naming its field; unbind sets all four back to null.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class VoiceActivity$$ViewBinder<T extends VoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView takes its type from the field being assigned, so the layout must supply a
    // TouchImageView here, ImageViews for the two buttons and a PercentTextView for submit.
    view = finder.findRequiredView(source, R.id.voice_img, "field 'voice_img'");
    target.voice_img = finder.castView(view, R.id.voice_img, "field 'voice_img'");
    view = finder.findRequiredView(source, R.id.voice_play_btn, "field 'voice_play_btn'");
    target.voice_play_btn = finder.castView(view, R.id.voice_play_btn, "field 'voice_play_btn'");
    view = finder.findRequiredView(source, R.id.voice_btn, "field 'voice_btn'");
    target.voice_btn = finder.castView(view, R.id.voice_btn, "field 'voice_btn'");
    view = finder.findRequiredView(source, R.id.voice_submit, "field 'voice_submit'");
    target.voice_submit = finder.castView(view, R.id.voice_submit, "field 'voice_submit'");
  }

  @Override public void unbind(T target) {
    target.voice_img = null;
    target.voice_play_btn = null;
    target.voice_btn = null;
    target.voice_submit = null;
  }
}
