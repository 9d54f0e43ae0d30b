package com.lorlavio.example.parent.view.fragment;

import com.lorlavio.example.parent.dao.ParentFeeData;

import java.util.List;

/* The upcoming fees of the current child. */
public class UpcomingPaymentParent extends FeeListParentFragment {

    @Override
    List<ParentFeeData.FeeBean> fees(ParentFeeData data) {
        return data.getUpcoming();
    }
}
