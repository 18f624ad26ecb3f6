package com.EvvaVik.AnatomySMS;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every instance returns one static view inflated by InNf, so all instances share the same layout
 * and its state.
 */
public class NEUROFragment extends Fragment {
    public static  View rootVieww = null;
    private static LayoutInflater inflaterr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootVieww;

    }

    public static View InNf() {
        if (rootVieww == null) {
            // Inflates only while rootVieww is null. It needs MainActivity.main to be set first.
            NEUROFragment.inflaterr = (LayoutInflater) MainActivity.main.getSystemService(MainActivity.main.LAYOUT_INFLATER_SERVICE);
            rootVieww = inflaterr.inflate(R.layout.fragment_neuro, null);
        }
        return rootVieww;
    }
}
