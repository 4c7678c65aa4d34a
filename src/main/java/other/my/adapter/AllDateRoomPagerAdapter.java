/*
 * Pager adapter over a list of fragments with matching tab titles. A null or empty list is
 * replaced with a new empty one. The page count comes from titles, so fragments needs at least as
 * many entries as titles.
 */
package other.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class AllDateRoomPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public AllDateRoomPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = BaseUtils.isEmpty(fragments) ? new ArrayList<>() : fragments;
        this.titles = BaseUtils.isEmpty(titles) ? new ArrayList<>() : titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
