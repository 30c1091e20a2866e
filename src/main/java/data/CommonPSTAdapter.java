/*
 * Serves a fixed list of fragments to a ViewPager, one fragment per page, through
 * FragmentPagerAdapter.
 */
package data;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of fragments for a ViewPager. */
public class CommonPSTAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        // The list is stored as handed in, so the caller's later edits to it show in getCount and
        // getItem.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
