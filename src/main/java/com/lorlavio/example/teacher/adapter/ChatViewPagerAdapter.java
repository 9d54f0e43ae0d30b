/*
 * Serves two pages to a ViewPager: page 0 lists students and page 1 lists teachers for chat. It
 * keeps references to the live fragments so getCurrentFrag can return them. Both getItem and
 * instantiateItem update those references, because FragmentStatePagerAdapter can restore a
 * fragment from saved state without calling getItem.
 */
package com.lorlavio.example.teacher.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.chat.StudentListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.TeacherListChatFragment;
import com.lorlavio.example.views.BaseView.Env;

public class ChatViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must agree with the cases in getItem, getPageTitle and instantiateItem, which handle only
     * positions 0 and 1.
     */
    private static int pageCount = 2;
    private StudentListChatFragment studentFragment;
    private TeacherListChatFragment teacherFragment;

    public ChatViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null for any position other than 0 or 1, or before that page has been created or
     * restored; callers must check.
     */
    public Fragment getCurrentFrag(int position) {
        try {
            switch (position) {
                case 0:
                    if (studentFragment != null) {
                        return studentFragment;
                    }
                    break;
                case 1:
                    if (teacherFragment != null) {
                        return teacherFragment;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Called only when no fragment exists for the page; restored fragments are
                // captured in instantiateItem instead.
                studentFragment = new StudentListChatFragment();
                return studentFragment;
            case 1:
                teacherFragment = new TeacherListChatFragment();
                return teacherFragment;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are read through Env.currentActivity, which must be set when the pager
                // asks for them.
                return Env.currentActivity.getResources().getString(R.string.students);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.teachers);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns a new or restored fragment; the casts rely on page 0 and page 1
        // always holding these two types.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                studentFragment = (StudentListChatFragment) fragment;
                break;
            case 1:
                teacherFragment = (TeacherListChatFragment) fragment;
                break;
        }
        return fragment;
    }
}
