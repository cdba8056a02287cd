package com.ixvenor.wzb.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Lazy tab page: inflates getLayoutRes() into mainView and hands it to initView. A pager resumes
 * only its current page, so each resume means the page is shown: the first one also calls
 * onFragmentFirstVisible, every one calls onFragmentResume.
 */
public abstract class AbstractChatFragment extends Fragment {
    protected View mainView;
    private boolean firstVisible = true;

    protected abstract int getLayoutRes();

    protected abstract void initView(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(getLayoutRes(), container, false);
        initView(mainView);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentResume();
    }

    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentResume() {
    }
}
