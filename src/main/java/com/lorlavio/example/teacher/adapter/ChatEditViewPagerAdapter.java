/*
 * Serves two pages to a ViewPager: page 0 is the student editing list and page 1 the teacher
 * editing list, each built with its own id set. The adapter keeps references to the live fragments
 * so getCurrentFrag can hand them out. Both getItem and instantiateItem update those references,
 * because FragmentStatePagerAdapter may restore a fragment from saved state without calling
 * getItem.
 */
package com.lorlavio.example.teacher.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.chat.StudentEditListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.TeacherEditListChatFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashSet;

public class ChatEditViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must agree with the cases handled in getItem, getPageTitle and instantiateItem, which cover
     * only positions 0 and 1.
     */
    private static int pageCount = 2;
    private StudentEditListChatFragment studentFragment;
    private TeacherEditListChatFragment teacherFragment;
    /**
     * Passed as-is to the matching fragment, so the caller and that fragment work with the same
     * set objects.
     */
    private HashSet<String> studentIds, teacherIds;

    public ChatEditViewPagerAdapter(FragmentManager manager, HashSet<String> studentIds, HashSet<String> teacherIds) {
        super(manager);
        this.studentIds = studentIds;
        this.teacherIds = teacherIds;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null for any position other than 0 or 1, or when that page has not been created or
     * restored yet; callers must check.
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
                // Called only when no fragment exists for the page; a restored fragment skips this
                // and is captured in instantiateItem instead.
                studentFragment = new StudentEditListChatFragment(studentIds);
                return studentFragment;
            case 1:
                teacherFragment = new TeacherEditListChatFragment(teacherIds);
                return teacherFragment;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are read through Env.currentActivity, so that field must be set before
                // the pager asks for titles.
                return Env.currentActivity.getResources().getString(R.string.students);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.teachers);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns either a new fragment from getItem or one restored from saved
        // state; the casts rely on page 0 and page 1 always holding these two types.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                studentFragment = (StudentEditListChatFragment) fragment;
                break;
            case 1:
                teacherFragment = (TeacherEditListChatFragment) fragment;
                break;
        }
        return fragment;
    }
}
