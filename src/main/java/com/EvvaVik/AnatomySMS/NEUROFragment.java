package com.EvvaVik.AnatomySMS;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every instance returns one static view inflated by initRootView, so all instances share the
 * same layout and its state.
 */
public class NEUROFragment extends Fragment {
    public static  View rootView = null;
    private static LayoutInflater inflater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;

    }

    public static View initRootView() {
        if (rootView == null) {
            // Inflates only while rootView is null. It needs MainActivity.main to be set first.
            NEUROFragment.inflater = (LayoutInflater) MainActivity.main.getSystemService(MainActivity.main.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.fragment_neuro, null);
        }
        return rootView;
    }
}
