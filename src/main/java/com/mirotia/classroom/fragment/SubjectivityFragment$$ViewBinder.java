/*
 * Binds SubjectivityFragment to its inflated layout. bind looks up each required view by id and
 * stores the zoom image, the board and six toolbar icons in the fragment's fields. It attaches a
 * debounced click listener to eight buttons, all of which forward to the same onViewClicked
 * handler. unbind clears those stored fields again.
 */
package com.mirotia.classroom.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

public class SubjectivityFragment$$ViewBinder<T extends SubjectivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source view, and the quoted text names
    // the field in that error, so a layout lacking any of these ids fails at bind time instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.zoom_iv, "field 'zoom_iv'");
    // castView converts the found view to the field's type; a layout that uses a different widget
    // class for this id fails here with the same description.
    target.zoom_iv = finder.castView(view, R.id.zoom_iv, "field 'zoom_iv'");
    view = finder.findRequiredView(source, R.id.board_view, "field 'boardView'");
    target.boardView = finder.castView(view, R.id.board_view, "field 'boardView'");
    view = finder.findRequiredView(source, R.id.sub_drag_iv, "field 'sub_drag_iv' and method 'onViewClicked'");
    target.sub_drag_iv = finder.castView(view, R.id.sub_drag_iv, "field 'sub_drag_iv'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a quick double tap runs onViewClicked once. Each listener passes the clicked
    // view on, and the fragment tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_color_iv, "field 'sub_color_iv' and method 'onViewClicked'");
    target.sub_color_iv = finder.castView(view, R.id.sub_color_iv, "field 'sub_color_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_paint_iv, "field 'sub_paint_iv' and method 'onViewClicked'");
    target.sub_paint_iv = finder.castView(view, R.id.sub_paint_iv, "field 'sub_paint_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_backout_iv, "field 'sub_backout_iv' and method 'onViewClicked'");
    target.sub_backout_iv = finder.castView(view, R.id.sub_backout_iv, "field 'sub_backout_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_clear_iv, "field 'sub_clear_iv' and method 'onViewClicked'");
    target.sub_clear_iv = finder.castView(view, R.id.sub_clear_iv, "field 'sub_clear_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_insert_iv, "field 'sub_insert_iv' and method 'onViewClicked'");
    target.sub_insert_iv = finder.castView(view, R.id.sub_insert_iv, "field 'sub_insert_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // imb_submit and imb_back are bound only for clicks, not to fields, which is why unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.imb_submit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imb_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the click listeners set in bind stay attached to the
    // views and still reach the target.
    target.zoom_iv = null;
    target.boardView = null;
    target.sub_drag_iv = null;
    target.sub_color_iv = null;
    target.sub_paint_iv = null;
    target.sub_backout_iv = null;
    target.sub_clear_iv = null;
    target.sub_insert_iv = null;
  }
}
