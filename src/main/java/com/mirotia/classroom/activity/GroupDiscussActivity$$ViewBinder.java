/*
 * Connects GroupDiscussActivity to its layout. bind looks up each required view by id and casts it
 * into the matching target field. For eight ids it also attaches a click listener, and every one
 * of those listeners forwards to the activity's single onViewClicked handler, which tells the
 * views apart by id. unbind clears the seven view fields again.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

public class GroupDiscussActivity$$ViewBinder<T extends GroupDiscussActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted description when an id is not found in source, so
     * every id used here must exist in the inflated layout. The single view local is reused for
     * each lookup in turn.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The board view is only stored in its field; it gets no click listener in this method.
        view = finder.findRequiredView(source, R.id.board_view, "field 'boardView'");
        target.boardView = finder.castView(view, R.id.board_view, "field 'boardView'");
        view = finder.findRequiredView(source, R.id.sub_color_iv, "field 'sub_color_iv' and method 'onViewClicked'");
        target.sub_color_iv = finder.castView(view, R.id.sub_color_iv, "field 'sub_color_iv'");
        // DebouncingOnClickListener ignores a click that comes right after another bound click has
        // just been handled, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_paint_iv, "field 'sub_paint_iv' and method 'onViewClicked'");
        target.sub_paint_iv = finder.castView(view, R.id.sub_paint_iv, "field 'sub_paint_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_insert_iv, "field 'sub_insert_iv' and method 'onViewClicked'");
        target.sub_insert_iv = finder.castView(view, R.id.sub_insert_iv, "field 'sub_insert_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // group_name is bound without a listener because the activity only writes text into it.
        view = finder.findRequiredView(source, R.id.group_name, "field 'group_name'");
        target.group_name = finder.castView(view, R.id.group_name, "field 'group_name'");
        view = finder.findRequiredView(source, R.id.leader_tv, "field 'leader_tv' and method 'onViewClicked'");
        target.leader_tv = finder.castView(view, R.id.leader_tv, "field 'leader_tv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'onViewClicked'");
        target.submit_btn = finder.castView(view, R.id.submit_btn, "field 'submit_btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The undo, clear and exit-group ids are bound for clicks only. No field holds these
        // views, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.sub_backout_iv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_clear_iv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.exit_group, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nulls only the seven stored view fields. The listeners set in bind stay attached to the
     * views and are not removed here.
     */
    @Override public void unbind(T target) {
        target.boardView = null;
        target.sub_color_iv = null;
        target.sub_paint_iv = null;
        target.sub_insert_iv = null;
        target.group_name = null;
        target.leader_tv = null;
        target.submit_btn = null;
    }
}
