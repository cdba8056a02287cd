/*
 * Base activity that keeps a reference to itself in mContext once created and turns a Resource's
 * status into calls on a ResourceCallback. It can also strip every fragment the support fragment
 * manager holds. parseResource does nothing for a null resource, and it ignores any status other
 * than the three it checks.
 */
package com.ixvenor.wzb.Fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvenor.easeim.common.callback.ResourceCallback;
import com.ixvenor.easeim.common.enums.Status;
import com.ixvenor.easeim.common.net.Resource;
import com.ixvenor.easeim.common.utils.ToastUtils;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
    }

    /**
     * On SUCCESS or ERROR the loading indicator is hidden before the success or error callback
     * runs. On ERROR the message is also shown as a toast unless the callback's hideErrorMsg is
     * set. On LOADING, whatever data the resource already carries goes to onLoading and nothing is
     * hidden.
     */
    public <T> void parseResource(Resource<T> resource, ResourceCallback<T> callback) {
        if (resource == null){
            return;
        }

        if (resource.status == Status.SUCCESS) {
            callback.hideLoading();
            callback.onSuccess(resource.data);
        } else if (resource.status == Status.ERROR) {
            callback.hideLoading();
            if (!callback.hideErrorMsg) {
                ToastUtils.showToast(resource.getMessage());
            }
            callback.onError(resource.errorCode, resource.getMessage());
        } else if (resource.status == Status.LOADING) {
            callback.onLoading(resource.data);
        }
    }

    /**
     * Removes all fragments in one transaction and commits it with commitNow, so they are gone
     * before the caller continues. With no fragments it returns without opening a transaction.
     */
    public void clearFragmentsBeforeCreate() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() == 0) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f: fragments) {
            ft.remove(f);
        }
        ft.commitNow();
    }
}
