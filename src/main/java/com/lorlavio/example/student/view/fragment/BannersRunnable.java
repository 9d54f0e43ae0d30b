/*
 * Carries a StudentHomeData to HomeFragment.showBanners; loadHomeData hands it to runOnUiThread,
 * so the banner list and slider are rebuilt on the UI thread.
 */
package com.lorlavio.example.student.view.fragment;

import com.lorlavio.example.dao.student_home.StudentHomeData;

class BannersRunnable implements Runnable {

    final HomeFragment homeFragment;
    final StudentHomeData homeData;

    BannersRunnable(HomeFragment fragment, StudentHomeData homeData) {
        this.homeFragment = fragment;
        this.homeData = homeData;
    }

    @Override
    public void run() {

        homeFragment.showBanners(homeData.getBannersData());

    }
}
