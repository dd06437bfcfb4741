/*
 * Base for custom relative layouts built from a layout resource. Each constructor inflates
 * getLayoutResource() into the view itself, binds annotated fields with ButterKnife, then runs the
 * subclass hooks in a fixed order. Only the AttributeSet constructor calls onReadAttributes, and
 * it does so before setupViews, so attribute values are ready when the views are configured.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import app.util.ContextHelper;

public abstract class BaseRelativeLayout extends RelativeLayout {

    protected abstract int getLayoutResource();

    protected abstract void setupViews();

    protected void onReadAttributes(AttributeSet attributeSet) {

    }

    protected void onPostInit() {

    }


    public BaseRelativeLayout(Context context) {
        super(ContextHelper.wrapContext(context));
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        // Binding must follow inflation, because the child views it looks up exist only after it,
        // and must precede setupViews, which works on the bound fields. The hooks run from this
        // constructor, so a subclass's own field initializers have not run yet when they execute.
        ButterKnife.bind(this);
        setupViews();
        onPostInit();
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(ContextHelper.wrapContext(context), attrs);
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        ButterKnife.bind(this);
        onReadAttributes(attrs);
        setupViews();
        onPostInit();
    }
}
