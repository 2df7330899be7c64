/*
 * Keeps a list of registered fragments, each one at most once, and passes every activity result,
 * whatever its request code, to each listed fragment that is still added. The list is cleared in
 * onDestroy.
 */
package com.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands results of activities started for a result on to the fragments that asked for them.
 */
public class SimpleCoreActivity extends CoreActivity {
    private final List<Fragment> resultFragments = new ArrayList<>();

    public void registerActivityResult(Fragment fragment) {
        if (fragment != null && !resultFragments.contains(fragment)) {
            resultFragments.add(fragment);
        }
    }

    public void unregisterActivityResult(Fragment fragment) {
        resultFragments.remove(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loops over a copy, so a fragment can unregister inside its callback without a
        // ConcurrentModificationException.
        for (Fragment fragment : new ArrayList<>(resultFragments)) {
            // Fragments that are no longer added are skipped but stay listed.
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        resultFragments.clear();
        super.onDestroy();
    }
}
