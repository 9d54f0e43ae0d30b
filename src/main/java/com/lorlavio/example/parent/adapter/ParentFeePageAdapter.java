/*
 * Supplies the three fee tabs for a pager, creating a new fragment for each position. Each
 * fragment receives the child's fees (as JSON) under the "fee" argument key. FragmentStatePagerAdapter may
 * destroy and recreate these fragments, so their input travels in the arguments bundle.
 */
package com.lorlavio.example.parent.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.parent.view.fragment.DuePaymentParent;
import com.lorlavio.example.parent.view.fragment.PaidPaymentParent;
import com.lorlavio.example.parent.view.fragment.UpcomingPaymentParent;

public class ParentFeePageAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    private String fees;

    public ParentFeePageAdapter(String fees, @NonNull FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
        this.fees = fees;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("fee", this.fees);
        // Position 0 yields DuePaymentParent, 1 yields UpcomingPaymentParent and 2 yields
        // PaidPaymentParent; with a page count of 2 the paid tab is never requested.
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    return null;
                }
                PaidPaymentParent paidPaymentParent = new PaidPaymentParent();
                paidPaymentParent.setArguments(bundle);
                return paidPaymentParent;
            }
            UpcomingPaymentParent upcomingPaymentParent = new UpcomingPaymentParent();
            upcomingPaymentParent.setArguments(bundle);
            return upcomingPaymentParent;
        }
        DuePaymentParent duePaymentParent = new DuePaymentParent();
        duePaymentParent.setArguments(bundle);
        return duePaymentParent;
    }
}
