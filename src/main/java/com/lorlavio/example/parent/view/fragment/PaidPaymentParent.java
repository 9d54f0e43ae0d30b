package com.lorlavio.example.parent.view.fragment;

import com.lorlavio.example.parent.dao.ParentFeeData;

import java.util.List;

/* The paid fees of the current child. */
public class PaidPaymentParent extends FeeListParentFragment {

    @Override
    List<ParentFeeData.FeeBean> fees(ParentFeeData data) {
        return data.getPaid();
    }
}
