package com.lorlavio.example.student.view.fragment;

import com.lorlavio.example.dao.student_home.StudentHomeData;

/**
 * Holds one banner response and hands its BannersData to the fragment when run on the UI thread.
 */
class BannersRunnable implements Runnable {

    final HomeFragment homeFragment;
    final StudentHomeData baseAnswerData;

    BannersRunnable(HomeFragment fragment, StudentHomeData baseAnswerData) {
        this.homeFragment = fragment;
        this.baseAnswerData = baseAnswerData;
    }

    @Override
    public void run() {

        homeFragment.showBanners(baseAnswerData.getBannersData());

    }
}
