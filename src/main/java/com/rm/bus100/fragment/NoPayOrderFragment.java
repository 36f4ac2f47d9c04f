/*
 * Inflates the fragment_no_pay_order layout and adds no behavior of its own.
 */
package com.rm.bus100.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ecx.bus.R;

public class NoPayOrderFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view is not attached here and its layout parameters from
        // XML are not applied.
        return inflater.inflate(R.layout.fragment_no_pay_order, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
