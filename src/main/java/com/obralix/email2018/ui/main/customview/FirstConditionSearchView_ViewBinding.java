/*
 * Binds the five search-condition buttons of a FirstConditionSearchView to its fields and sends
 * every click on them to that view's single onViewClicked handler. The constructor finds each view
 * by id in source, casts it into the matching target field, keeps its own reference to it and
 * gives it a debouncing click listener. The layout holding these ids must already be inflated into
 * source. unbind nulls the target's fields and removes each listener, and it works only once.
 */
package com.obralix.email2018.ui.main.customview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class FirstConditionSearchView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind tests it for null to reject a second call.
     */
    private FirstConditionSearchView target;
    /**
     * These private copies let unbind remove the listeners after the target's fields have been
     * nulled.
     */
    private View btnAllView;
    private View btnFromView;
    private View btnToView;
    private View btnSubjectView;
    private View btnMoreConditionView;

    public FirstConditionSearchView_ViewBinding(final FirstConditionSearchView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error built from this description if the id is missing
        // from source.
        view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onViewClicked'");
        target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
        btnAllView = view;
        // ButterKnife's debouncing listener drops a repeat click that comes in quick succession,
        // so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All five buttons share this handler and pass the clicked view, so the handler
                // must tell them apart by the view's id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_from, "field 'btnFrom' and method 'onViewClicked'");
        target.btnFrom = Utils.castView(view, R.id.btn_from, "field 'btnFrom'", Button.class);
        btnFromView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onViewClicked'");
        target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", Button.class);
        btnToView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_subject, "field 'btnSubject' and method 'onViewClicked'");
        target.btnSubject = Utils.castView(view, R.id.btn_subject, "field 'btnSubject'", Button.class);
        btnSubjectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more_condition, "field 'btnMoreCondition' and method 'onViewClicked'");
        // This is the only ImageButton; castView fails if the layout puts another view type under
        // this id.
        target.btnMoreCondition = Utils.castView(view, R.id.btn_more_condition, "field 'btnMoreCondition'", ImageButton.class);
        btnMoreConditionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FirstConditionSearchView target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAll = null;
        target.btnFrom = null;
        target.btnTo = null;
        target.btnSubject = null;
        target.btnMoreCondition = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views no
        // longer reference it.
        btnAllView.setOnClickListener(null);
        btnAllView = null;
        btnFromView.setOnClickListener(null);
        btnFromView = null;
        btnToView.setOnClickListener(null);
        btnToView = null;
        btnSubjectView.setOnClickListener(null);
        btnSubjectView = null;
        btnMoreConditionView.setOnClickListener(null);
        btnMoreConditionView = null;
    }
}
