/*
 * Supplies a ViewPager with fragments and tab titles kept in two parallel lists, where index i of
 * each list is page i.
 */
package pru.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the combined portfolio report, one tab per code type, titled as added.
 */
public class PortfolioPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public PortfolioPagerAdapter(FragmentManager fm, ArrayList<ArrayList<String>> data) {
        super(fm);
    }

    /**
     * Adds to both lists together so they stay the same length; getCount follows the list size, so
     * pages are to be added before the pager shows the adapter or be followed by
     * notifyDataSetChanged.
     */
    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
