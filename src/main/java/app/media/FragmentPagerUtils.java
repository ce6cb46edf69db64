package app.media;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Description: 快速给ViewPager设置展示一组Fragment的adapter
 */

public class FragmentPagerUtils {

    /**
     * Backs a ViewPager with a fixed list of fragments: pages come straight from the list, are
     * shown when instantiated, and are only hidden, not detached, when destroyed. The offscreen
     * limit equals the list size, so every page stays alive.
     */
    public static void setupPager(ViewPager vp, List<Fragment> fragments, final FragmentManager fm){
        vp.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment userFragment =  (Fragment) super.instantiateItem(container, position);
                // commitAllowingStateLoss avoids an exception if this runs after the state was
                // saved.
                fm.beginTransaction().show(userFragment).commitAllowingStateLoss();
                return userFragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Skipping super keeps the fragment attached; hiding it is enough because
                // instantiateItem shows it again.
                Fragment userFragment = fragments.get(position);
                fm.beginTransaction().hide(userFragment).commitAllowingStateLoss();
            }

        });
        vp.setOffscreenPageLimit(fragments.size());
    }
}
