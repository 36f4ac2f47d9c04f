/*
 * Switches one container between several fragments by hiding and showing them, adding each
 * fragment only the first time it is shown. The constructor adds and selects the fragment at index
 * 2, so the list must hold at least three items. switchTo pauses the current fragment, resumes or
 * adds the target, and calls showOnly, which commits one show or hide transaction per fragment and
 * updates the selectedIndex that getCurrentFragment reads.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentTabSwitcher {
    private CheckedChangeListener listener;
    private List<Fragment> fragments;
    private int selectedIndex;
    private int containerId;
    private FragmentActivity activity;

    public FragmentTabSwitcher(FragmentActivity activity, List<Fragment> fragments, int containerId) {
        this.fragments = fragments;
        this.activity = activity;
        this.containerId = containerId;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, fragments.get(2));
        ft.commit();
        selectedIndex = 2;
    }

    private FragmentTransaction createTransaction(int index) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        return ft;
    }

    /**
     * Builds and commits a separate transaction for every fragment, showing the one at index and
     * hiding the rest; for three fragments and index 0 that is one show and two hides.
     */
    private void showOnly(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            FragmentTransaction ft = createTransaction(i);

            if (index == i) {
                ft.show(f);
            } else {
                ft.hide(f);
            }
            ft.commit();
        }
        selectedIndex = index;
    }

    /**
     * Only the loop pass where i equals index does any work, so an index outside 0..size-1 changes
     * nothing.
     */
    public void switchTo(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                Fragment f = fragments.get(i);
                FragmentTransaction ft = createTransaction(i);
                Fragment fragment = getCurrentFragment();
                // getCurrentFragment is read before showOnly changes selectedIndex, so this pauses
                // the fragment that was showing.
                fragment.onPause();
                if (f.isAdded()) {
                    f.onResume();
                } else {
                    ft.add(containerId, f);
                }
                showOnly(i);
                ft.commit();
            }
        }
    }

    public Fragment getCurrentFragment() {
        return fragments.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    static class CheckedChangeListener {
        public void onCheckedChanged(RadioGroup group, int checkedId, int index) {
        }
    }

    public CheckedChangeListener getListener() {
        return listener;
    }

    public void setListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

}
