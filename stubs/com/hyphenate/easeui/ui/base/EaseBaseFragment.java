/* Stand-in for EaseIMKit's base fragment (com.hyphenate.easeui, see com.hyphenate.chat.EMClient). */
package com.hyphenate.easeui.ui.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

public class EaseBaseFragment extends Fragment {

    /** Looks a view up in this fragment's view. */
    protected <T extends View> T findViewById(@IdRes int id) {
        return getView().findViewById(id);
    }
}
