package com.EvvaVik.AnatomySMS;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ANATOMYFragment  extends Fragment 
		{
		/**
		 * Shared by every instance. onCreateView returns it as is, so initRootView must run first or the
		 * fragment gets a null view.
		 */
		public static View rootView;
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        return rootView;
	    }

		/**
		 * Inflates fragment_anatomy once through MainActivity.main with no parent. Later calls
		 * return the same view.
		 */
		public static View initRootView() 
		{
			if(rootView==null)
			{
				rootView = ((LayoutInflater) MainActivity.main.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.fragment_anatomy, null);
			}
			return rootView;
		}
}
