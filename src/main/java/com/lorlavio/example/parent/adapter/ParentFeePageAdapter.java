/*
 * Supplies the three fee tabs for a pager, creating a new fragment for each position. Each
 * fragment receives the fee type under the "fee" argument key. FragmentStatePagerAdapter may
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
    private String feeType;

    public ParentFeePageAdapter(String str, @NonNull FragmentManager fragmentManager, int i) {
        super(fragmentManager);
        this.pageCount = i;
        this.feeType = str;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    @NonNull
    public Fragment getItem(int i) {
        Bundle bundle = new Bundle();
        bundle.putString("fee", this.feeType);
        // Position 0 yields DuePaymentParent, 1 yields UpcomingPaymentParent and 2 yields
        // PaidPaymentParent; with a page count of 2 the paid tab is never requested.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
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
