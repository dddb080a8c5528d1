/*
 * Connects SubjectivityActivity's annotated fields and its click handler to the views of the
 * inflated layout. bind looks up ten views by id, casts each one to its field's type and stores it
 * on the target. Seven of those views also get a debouncing click listener that forwards to the
 * target's single onViewClicked, which tells the buttons apart by view id. unbind sets the same
 * ten fields back to null so the activity no longer holds those views once it is torn down.
 */
package com.mirotia.classroom.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;
import com.mirotia.classroom.view.PercentChronometer;
import com.mirotia.classroom.view.ScrawlBoardView;
import com.mirotia.classroom.view.TouchImageView;

/**
 * The type parameter is bounded by SubjectivityActivity, so the same binder can fill these fields
 * on an instance of a subclass.
 */
public class SubjectivityActivity$$ViewBinder<T extends SubjectivityActivity>
    implements ButterKnife.ViewBinder<T>
{

    public SubjectivityActivity$$ViewBinder()
    {
    }

    /**
     * source is the root that the finder searches. findRequiredView fails with an error quoting
     * the description string when an id is absent, so every id used here must exist in the layout
     * that the activity sets.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // The one local view is reused for every lookup. castView checks the found view against
        // the field's type and reuses the description in its error if the layout holds a different
        // widget under that id.
        View view = (View) finder.findRequiredView(source, R.id.sub_time, "field 'sub_time'");
        target.sub_time = (PercentChronometer)finder.castView(view, R.id.sub_time, "field 'sub_time'");
        view = (View) finder.findRequiredView(source, R.id.zoom_iv, "field 'zoom_iv'");
        target.zoom_iv = (TouchImageView)finder.castView(view, R.id.zoom_iv, "field 'zoom_iv'");
        view = (View) finder.findRequiredView(source, R.id.board_view, "field 'boardView'");
        target.boardView = (ScrawlBoardView)finder.castView(view, R.id.board_view, "field 'boardView'");
        // From here on, each view both fills a field and receives a listener, which is why the
        // description names the method as well.
        view = (View) finder.findRequiredView(source, R.id.sub_drag_iv, "field 'sub_drag_iv' and method 'onViewClicked'");
        target.sub_drag_iv = (ImageView)finder.castView(view, R.id.sub_drag_iv, "field 'sub_drag_iv'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap reaches onViewClicked only once. The anonymous class
        // captures the final target.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.sub_color_iv, "field 'sub_color_iv' and method 'onViewClicked'");
        target.sub_color_iv = (ImageView)finder.castView(view, R.id.sub_color_iv, "field 'sub_color_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.sub_paint_iv, "field 'sub_paint_iv' and method 'onViewClicked'");
        target.sub_paint_iv = (ImageView)finder.castView(view, R.id.sub_paint_iv, "field 'sub_paint_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.sub_backout_iv, "field 'sub_backout_iv' and method 'onViewClicked'");
        target.sub_backout_iv = (ImageView)finder.castView(view, R.id.sub_backout_iv, "field 'sub_backout_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.sub_clear_iv, "field 'sub_clear_iv' and method 'onViewClicked'");
        target.sub_clear_iv = (ImageView)finder.castView(view, R.id.sub_clear_iv, "field 'sub_clear_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.sub_insert_iv, "field 'sub_insert_iv' and method 'onViewClicked'");
        target.sub_insert_iv = (ImageView)finder.castView(view, R.id.sub_insert_iv, "field 'sub_insert_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }

        });
        // The submit button is wired the same way. Debouncing matters most here, because
        // onViewClicked sends a packet and then finishes the activity.
        view = (View) finder.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'onViewClicked'");
        target.submit_btn = (Button)finder.castView(view, R.id.submit_btn, "field 'submit_btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }

        });
    }

    /**
     * Only the field references are cleared; the click listeners set in bind stay attached to
     * their views.
     */
    @Override
    public void unbind(T target)
    {
        target.sub_time = null;
        target.zoom_iv = null;
        target.boardView = null;
        target.sub_drag_iv = null;
        target.sub_color_iv = null;
        target.sub_paint_iv = null;
        target.sub_backout_iv = null;
        target.sub_clear_iv = null;
        target.sub_insert_iv = null;
        target.submit_btn = null;
    }
}
