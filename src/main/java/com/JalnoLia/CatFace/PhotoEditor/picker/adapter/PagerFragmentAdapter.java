/*
 * Serves a fragment pager's pages straight from a list held by reference, so the page count and
 * content follow that list at each call.
 */
package com.JalnoLia.CatFace.PhotoEditor.picker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One pager page per fragment, in list order.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
