/*
 * Builds its layout in code: a weighted page container above a RadioGroup of four tabs whose ids,
 * labels, tags and page classes come from parallel arrays indexed alike. Checking a tab fires
 * onCheckedChanged, which maps the checked id back to an index and calls showPage; showPage hides
 * the other tab pages and shows the chosen one, creating it by reflection and tagging it with its
 * tab name on first use. Account pages reported through FragmentListener hide every tab page for a
 * while, and hiding one shows the checked tab again. Key presses and activity results go on to
 * visible fragments, and lifecycle calls are forwarded to IPCamApplication.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.arcsoft.privarex.account.BaseFragment;
import com.arcsoft.privarex.account.FragmentListener;
import com.arcsoft.privarex.andlink.camerahome.VoidCallback;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.cmcc.hemuyi.R;

/**
 * Phone main screen: a page area above a bottom bar of four tabs (home, messages, automation,
 * person). Each tab shows its page fragment, found by class name.
 */
public class DrawerMainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, FragmentListener, VoidCallback {
    /**
     * The four arrays are parallel: entry i of each describes the same tab, so they must keep
     * equal length and order; TAB_NAMES is also each page's fragment tag and each button's view
     * tag.
     */
    static final String[] TAB_NAMES = {"mycameras", "message", "automation", "person"};
    static final int[] TAB_IDS = {R.id.main_tab_mycameras, R.id.main_tab_message, R.id.main_tab_automation, R.id.main_tab_person};
    static final int[] TAB_WORDS = {R.string.my_cameras, R.string.al_message, R.string.al_automation, R.string.al_person};
    static final String[] TAB_CLASSES = {
            "com.arcsoft.privarex.andlink.camerahome.HomePageFragment",
            "com.arcsoft.privarex.andlink.camerahome.MessageFragment",
            "com.cmcc.hemuyi.andlink.fragment.ModeFragment",
            "com.arcsoft.privarex.andlink.camerahome.PersonFragment"};

    public RadioButton homepageTab;
    public RadioButton messageTab;
    RadioButton automationTab;
    RadioButton personTab;
    private RadioGroup tabBar;
    private FrameLayout pageContainer;
    /**
     * Sized from TAB_NAMES and filled in onCreate in tab order, so tabs[i] pairs with
     * TAB_CLASSES[i].
     */
    private final RadioButton[] tabs = new RadioButton[TAB_NAMES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pageContainer = new FrameLayout(this);
        // The container needs a real id because showPage and onFragmentShown add fragments by
        // container id.
        pageContainer.setId(View.generateViewId());
        // Height 0 with weight 1 lets the page area take whatever height the tab bar leaves.
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        tabBar = new RadioGroup(this);
        tabBar.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            RadioButton tab = new RadioButton(this);
            tab.setId(TAB_IDS[i]);
            tab.setText(TAB_WORDS[i]);
            // Removes the radio circle so each tab shows only its icon above its text.
            tab.setButtonDrawable(null);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_icon, 0, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(TAB_NAMES[i]);
            tabBar.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabs[i] = tab;
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        homepageTab = tabs[0];
        messageTab = tabs[1];
        automationTab = tabs[2];
        personTab = tabs[3];
        // The listener must be set before the first tab is checked; otherwise checking home would
        // not reach showPage and no page would be created on start.
        tabBar.setOnCheckedChangeListener(this);
        homepageTab.setChecked(true);

        PermissionUtils.requestPermissionsIfNeeded(this, PermissionUtils.storagePermissions, 1);
    }

    /** Started again (a notification's tap, through the splash): the home page acts on the new intent. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Found only if the home tab's page has already been added under its tag; otherwise the
        // new intent is only stored by setIntent for later getIntent calls.
        Fragment home = getSupportFragmentManager().findFragmentByTag(TAB_NAMES[0]);
        if (home instanceof BaseFragment)
            ((BaseFragment) home).newIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IPCamApplication.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IPCamApplication.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IPCamApplication.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPCamApplication.getInstance().onActivityStopped(this);
    }

    /** Keys go to the page that shows (the tab pages ask before the app exits on Back). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first visible BaseFragment that consumes the key ends the loop; hidden tab pages
        // never see it.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isVisible() && ((BaseFragment) f).keyDown(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The pages start screens through this activity (the group page, a shared camera's player): results go to the page that shows. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) != 0)
            return; // started by a fragment itself: the support library has handed it on
        // Every visible fragment gets the result and hidden tab pages do not; null entries are
        // skipped.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible())
                f.onActivityResult(requestCode, resultCode, data);
        }
    }

    public RadioButton getAutomationTab() {
        return automationTab;
    }

    public RadioButton getPersonRadioButton() {
        return personTab;
    }

    /**
     * Selects the tab of the given name ("mycameras", "message", "automation" or "person").
     */
    public void switchFragment(String name) {
        // An unknown name leaves the selection unchanged; a tab that is already checked fires no
        // change event, so its page is not shown again.
        for (RadioButton tab : tabs) {
            if (tab.getTag().equals(name)) {
                tab.setChecked(true);
                return;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared group reports -1, which matches no tab, so nothing changes.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getId() == checkedId) {
                showPage(i);
                return;
            }
        }
    }

    /**
     * Shows the page of tab i, made on first use and kept while other tabs show. A page whose
     * class is not in the build leaves the area empty.
     */
    private void showPage(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides every other tab page that exists, so at most one tab page is visible; account
        // pages carry no tag and are left alone here.
        for (int i = 0; i < TAB_NAMES.length; i++) {
            Fragment f = fm.findFragmentByTag(TAB_NAMES[i]);
            if (f != null && i != index)
                ft.hide(f);
        }
        Fragment page = fm.findFragmentByTag(TAB_NAMES[index]);
        if (page != null) {
            ft.show(page);
        } else {
            // The first visit creates the page; a null result leaves the area blank, and the next
            // visit to this tab tries again.
            page = createPage(TAB_CLASSES[index]);
            if (page != null)
                ft.add(pageContainer.getId(), page, TAB_NAMES[index]);
        }
        // Lets the change go through even after state has been saved, at the cost of losing it if
        // the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /** An account page shown over the tabs takes the page area until it hides. */
    @Override
    public void onFragmentShown(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String name : TAB_NAMES) {
            Fragment f = fm.findFragmentByTag(name);
            if (f != null)
                ft.hide(f);
        }
        // Added without a tag, so findFragmentByTag in showPage never finds or hides it.
        if (fragment.isAdded())
            ft.show(fragment);
        else
            ft.add(pageContainer.getId(), fragment);
        ft.commitAllowingStateLoss();
    }

    /** A hidden account page is removed and the checked tab's page shows again. */
    @Override
    public void onFragmentHidden(BaseFragment fragment) {
        // Removed first, because showPage hides only tagged tab pages and would leave this one on
        // screen.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        // Re-running the handler with the current checked id shows again the tab page that
        // onFragmentShown hid.
        onCheckedChanged(tabBar, tabBar.getCheckedRadioButtonId());
    }

    /**
     * The message page reports that the user read all messages: no camera keeps its unread mark
     * (the home list shows it at its next redraw).
     */
    @Override
    public void onDone() {
        // Only the flag on each CameraInfo changes; nothing here redraws or saves it.
        for (CameraInfo camera : CameraManager.getInstance().getCameras())
            camera.setUnreadNotice(false);
    }

    private Fragment createPage(String className) {
        try {
            // Needs a public no-argument constructor; a missing class, a failed construction or a
            // class that is not a Fragment all end in the catch.
            return (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.error("DrawerMainActivity", "page " + className + " not available: " + e);
            return null;
        }
    }
}
