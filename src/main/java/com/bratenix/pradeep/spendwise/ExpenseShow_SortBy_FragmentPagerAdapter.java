/*
 * Supplies the tabs of ExpenseShow_SortBy from the static list ExpenseShow_SortBy.SpendBy_MemList,
 * which is read on every getCount and getPageTitle call. That list must be filled before the pager
 * is attached. Position 0 gets the title at index 0 and a page fragment built with 1.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page for each value of ExpenseShow_SortBy.SpendBy_MemList, titled with that value; pages are
 * 1-based for ExpenseShow_SortBy_PageFragment.
 */
public class ExpenseShow_SortBy_FragmentPagerAdapter extends FragmentPagerAdapter {

    public ExpenseShow_SortBy_FragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return ExpenseShow_SortBy.SpendBy_MemList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ExpenseShow_SortBy_PageFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ExpenseShow_SortBy.SpendBy_MemList.get(position);
    }
}
