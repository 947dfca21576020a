package com.welvobex.phonebookios9.bases;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Every screen's fragment. Once its view is created, the widgets are looked up in initView and
 * then filled in initData.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    protected abstract void initView(View view);

    protected abstract void initData();
}
