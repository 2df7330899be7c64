package com.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.image.BasePresenter;

import com.app.base.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A BaseDialog in the app's dialog style whose presenter comes from createPresenter(). When it
 * is first shown initView, initEvent and initListener run before the BaseDialog hooks, loadData
 * after them.
 */
public class SimpleBaseDialogK extends BaseDialog {

    public SimpleBaseDialogK(Context context) {
        super(context, R.style.base_dialog);
    }

    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public void initView() {
    }

    public void initEvent() {
    }

    public void initListener() {
    }

    public void loadData() {
    }

    @Override
    public void onCreateContent() {
        initView();
        initEvent();
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    public void setClickListener(int id, Function1<View, Unit> action) {
        setOnClickListener(id, action);
    }

    public void setViewClick(final View view, final Function1<View, Unit> action) {
        bindClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.invoke(v);
            }
        });
    }
}
