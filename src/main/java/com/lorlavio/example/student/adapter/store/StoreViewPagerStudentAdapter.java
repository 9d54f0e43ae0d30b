/*
 * Supplies two store tabs to a ViewPager through FragmentStatePagerAdapter: courses at position 0
 * and purchases at position 1. It keeps references to the fragment instances so callers can reach
 * a live tab through getCurrentFrag. getItem creates a new fragment when the manager has none.
 * instantiateItem records whichever instance the manager returns, including one restored after
 * recreation, so the stored references follow the fragments actually attached.
 */
package com.lorlavio.example.student.adapter.store;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.student.view.fragment.store.CoursesStudentFragment;
import com.lorlavio.example.student.view.fragment.store.PurchaseStudentFragment;

public class StoreViewPagerStudentAdapter extends FragmentStatePagerAdapter {

    // count number of tabs
    private static int pageCount = 2;
    private PurchaseStudentFragment purchaseFragment;
    private CoursesStudentFragment coursesFragment;

    public StoreViewPagerStudentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns the stored fragment for a tab, or null when the position is outside 0 and 1 or that
     * tab has not been instantiated yet; for example, position 1 before the purchases tab exists
     * gives null.
     */
    public Fragment getCurrentFrag(int position) {
        Fragment fragment = null;
        try {
            if (position != 0) {
                if (position != 1) {
                    return fragment;
                }
            } else if (coursesFragment != null) {
                return coursesFragment;
            }
            // position 0 without a courses fragment falls through to the purchases fragment
            return purchaseFragment != null ? purchaseFragment : fragment;
        } catch (Exception ex) {
            ex.printStackTrace();
            return fragment;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either hands back a fragment the manager already holds or calls getItem,
        // so recording the result keeps the fields on the attached instance.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position) {
            case 0:
                // The casts hold because getItem creates exactly these types at these positions.
                coursesFragment = (CoursesStudentFragment) createdFragment;
                break;
            case 1:
                purchaseFragment = (PurchaseStudentFragment) createdFragment;
                break;
        }
        return createdFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                coursesFragment = new CoursesStudentFragment();
                return coursesFragment;
            case 1:
                purchaseFragment = new PurchaseStudentFragment();
                return purchaseFragment;
            // Positions outside 0 and 1 produce no fragment, which the page count keeps from being
            // requested.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are fixed uppercase strings rather than string resources, so they do not
                // change with the device language.
                return "COURSES";
            case 1:
                return "MY PURCHASES";
            default:
                return super.getPageTitle(position);
        }
    }

    public void getStreamedLiveClass(String liveClasses) {
    }
}
