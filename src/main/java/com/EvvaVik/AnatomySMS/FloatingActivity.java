/*
 * Shows one of three small screens, chosen by the int "Key" extra, which holds a menu item id: an
 * about screen, a theme chooser or a feed-filter chooser. Each chooser pre-checks the radio button
 * matching MainActivity's static ThemeIs or showFeedsBy. Its click handlers, public methods taking
 * a View, write the new choice straight back to those statics. Other code reads them later.
 */
package com.EvvaVik.AnatomySMS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class FloatingActivity extends Activity{

	private RadioButton dark, light, reddishGrey;
	RadioButton all, read, unread,newOnly ;
	/**
	 * Static and never reset here, so it stays true once any theme handler has run.
	 */
	public static boolean ThemeChosen = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// With no extra the value is 0, which matches no menu id, so the default branch runs and
		// no layout is set.
		int what = getIntent().getIntExtra("Key",0);
		switch (what) {

		case R.id.action_about:
			setContentView(R.layout.aboutscreen);
			break;
		case R.id.action_Theme:
			setContentView(R.layout.theme_chooser);
			light = (RadioButton)findViewById(R.id.lightBut);
			dark = (RadioButton)findViewById(R.id.Darkbut);
			reddishGrey = (RadioButton)findViewById(R.id.defBut);
			setThemeCheckButtons();
			
			break;
		case R.id.action_Show:
			setContentView(R.layout.what_to_show);
			read = (RadioButton)findViewById(R.id.Read);
			unread = (RadioButton)findViewById(R.id.Unread);
			all = (RadioButton)findViewById(R.id.all);
			newOnly = (RadioButton)findViewById(R.id.newonly);
			setFiltersCheckButtons();
			break;

		default:
			break;
		}
	}

	/**
	 * Codes: 1 new only, 2 unread, 3 read, 4 all, the same mapping the handlers below write and
	 * HandlingData.fillArrayList reads. Any other value leaves every button unchecked.
	 */
	private void setFiltersCheckButtons() 
	{
		switch (MainActivity.showFeedsBy) {
		case 1:
			newOnly.setChecked(true);
			break;
		case 2:
			unread.setChecked(true);
			break;
		case 3:
			read.setChecked(true);
			break;
		case 4:
			all.setChecked(true);
			break;

		default:
			break;
		}
	}

	private void setThemeCheckButtons() 
	{
		switch (MainActivity.ThemeIs) {
		case MainActivity.Reddish_Grey:
			reddishGrey.setChecked(true);
			break;
		case MainActivity.Theme_Dark:
			dark.setChecked(true);
			break;
		case MainActivity.Theme_Light:
			light.setChecked(true);
			break;

		default:
			break;
		}
	}

	public void onClick(View v)
	{
		this.finish();
	}
	
	public void onLinkClick(View v)
	{
		Intent intent = new Intent(this, WebViewActivity.class);
		// Passed under "Link", the same extra key HandlingData.launchWebPage uses for
		// WebViewActivity.
		String link = "http://www.vendor.example";
		intent.putExtra("Link", link);
		startActivity(intent);
	}
	
	public void onReadClick(View v)
	{
		MainActivity.showFeedsBy = 3;
	}
	
	public void onUnReadClick(View v)
	{
		MainActivity.showFeedsBy = 2;
	}
	
	public void onAllClick(View v)
	{
		MainActivity.showFeedsBy = 4;
	}
	
	public void onNewOnly(View v)
	{
		MainActivity.showFeedsBy = 1;
	}
	
	/**
	 * ThemeChosen is set by every theme choice, even re-picking the current one.
	 */
	public void onDark(View v)
	{
		MainActivity.ThemeIs = MainActivity.Theme_Dark;
		ThemeChosen = true;
	}
	
	public void onLight(View v)
	{
		MainActivity.ThemeIs = MainActivity.Theme_Light;
		ThemeChosen = true;
	}
	
	public void onDef(View v)
	{
		MainActivity.ThemeIs = MainActivity.Reddish_Grey;
		ThemeChosen = true;
	}
}
