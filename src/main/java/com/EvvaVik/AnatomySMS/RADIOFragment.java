package com.EvvaVik.AnatomySMS;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * onCreateView returns one shared static view. initRootView inflates it once and reuses it until
 * it is set back to null.
 */
public class RADIOFragment extends Fragment{

    public static View rootView = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return rootView;

    }

    public static View initRootView() {
        if (rootView == null) {
            rootView = ((LayoutInflater) MainActivity.main.getSystemService(MainActivity.main.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_radio, null);
        }
        return rootView;
    }
}
