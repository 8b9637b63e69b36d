/*
 * Base of the host's pages: the host attaches a context, the page inflates its view and holds its
 * arguments and result, and finish hands the page back to the hosting NewMapActivity. onAttach
 * must come first, because setContentView, getActivity and finish all use that context.
 */
package com.valdevia.pages.fragmentcontainer.page;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import unnamed.Arguments;
import unnamed.NewMapActivity;
import unnamed.PageResult;

public abstract class AbstractBasePage<P extends PagePresenter> {
    public P mPresenter;
    public Context context;
    public View contentView;
    public Arguments arguments;
    public PageResult.Listener resultListener;
    /**
     * Stays CANCEL unless setResult is called before the page finishes.
     */
    public PageResult.Code resultCode = PageResult.Code.CANCEL;
    public Arguments resultData;

    public void onAttach(Context context) {
        this.context = context;
    }

    public void setContentView(int layoutId) {
        // Inflated without a parent, so the view is not attached to anything here.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getContentView() {
        return contentView;
    }

    public Arguments getArguments() {
        return arguments;
    }

    public Activity getActivity() {
        return (Activity) context;
    }

    public void setResult(PageResult.Code code, Arguments data) {
        resultCode = code;
        resultData = data;
    }

    public void finish() {
        ((NewMapActivity) context).finishPage(this);
    }

    public abstract P createPresenter();
}
