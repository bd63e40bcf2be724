/*
 * Commits fragment add and replace transactions with commitAllowingStateLoss, so they do not throw
 * after the host has saved its state, though such changes can be lost if that state is restored.
 */
package org.ralvinor.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentMgr {

    // add fragment without animation
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding with only a tag places the fragment in no container, so it has no view in the
        // layout.
        transaction.add(fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public static void addFragmentWithFade(FragmentManager fragmentManager, Fragment fragment, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(fragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fragmentManager, int layoutResId, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(layoutResId, fragment);
        transaction.commitAllowingStateLoss();
    }

}
