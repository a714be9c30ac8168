/*
 * Base for fragments: gives each subclass a root view field, a loading dialog built when the
 * fragment attaches, and an empty click handler to override.
 */
package com.lorvolia.owner.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvolia.owner.Utils.DialogUtils;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /** 子类inflate出来并反复使用的根view */
    protected View view;

    /**
     * Built again on every attach with the new Context, so it is null before the first onAttach.
     */
    public Dialog mLoadView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 子类在onActivityCreated里就会用到加载框
        mLoadView = DialogUtils.createLoadingDialog(context);
    }

    @Override
    public void onClick(View v) {

    }
}
