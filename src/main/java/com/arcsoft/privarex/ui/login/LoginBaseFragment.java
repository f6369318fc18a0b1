/*
 * Base fragment for login-flow screens, holding the hosting activity, a BundleListener and the
 * activity's support FragmentManager. Use the two-argument constructor before the transaction
 * helpers, because only it sets fragmentManager; the no-argument constructor leaves all three
 * fields null. onDestroy drops the activity and listener references.
 */
package com.arcsoft.privarex.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.arcsoft.privarex.Logger;

public class LoginBaseFragment extends Fragment {
    protected FragmentActivity activity;
    protected BundleListener listener;

    private FragmentManager fragmentManager;

    public LoginBaseFragment() {
    }

    public LoginBaseFragment(BundleListener listener, FragmentActivity act) {
        this.listener = listener;
        this.activity = act;
        this.fragmentManager = act.getSupportFragmentManager();
    }

    @Override
    public void onDestroyView() {
        Logger.error("test", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.error("test", "onDestroy");
        activity = null;
        listener = null;
        super.onDestroy();
    }

    /**
     * Returns false by default, so key events stay unhandled unless a subclass overrides this.
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    protected void replaceContainer(int id) {
        //开始事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds this fragment into the container with the given view id and commits at once; any
        // fragment already in that container stays.
        fragmentTransaction.add(id, this);
        fragmentTransaction.commit();
    }

    protected void addFragment() {
        //开始事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removes this fragment from its container in a single committed transaction.
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }
}
