/*
 * Shows the fragment_three_class layout as a bare page, inflated without attaching to the
 * container and with no data, listeners or state.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrerix.com.R;

public class ThreeClassFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_class, container, false);
        return view;
    }
}
