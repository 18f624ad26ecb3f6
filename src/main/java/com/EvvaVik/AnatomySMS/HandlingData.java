/*
 * Builds the feed list for one tab. It reads Feeds rows for a feed id through MainActivity's
 * DBAdapter, keeps those that pass MainActivity.showFeedsBy, and turns each into a HashMap. It
 * then binds them to a ListView through a SimpleAdapter whose row layout follows
 * MainActivity.ThemeIs. feedList and adapter are shared between filling and the click listener,
 * which maps a tapped row back to its link, marks it read in the database and the map, and opens
 * WebViewActivity. Rows whose old flag is "false" are shown with "!!", marked old in the database
 * and trigger a notification.
 */
package com.EvvaVik.AnatomySMS;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HandlingData  
{
	/**
	 * Static and overwritten by each constructor. Used as the context for adapters, notifications
	 * and intents.
	 */
	public static Activity mainActivity;
	/**
	 * Taken from MainActivity.mydb, which must already be opened, since getRow and updateRow use
	 * its directly opened handle.
	 */
	DBAdapter mydb;
	public ListView listView;
	public String selectedLink;
	public static final String TITLE = "title";
	public static final String OLD = "old";
	public static final String PUBDATE = "publishedDate";
	public static final String LINK = "link";
	public static final String READ = "read";
	private ArrayList<HashMap<String, String>> feedList;
	public SimpleAdapter adapter;

	public HandlingData(Activity Main)
	{
		mainActivity = Main;
		mydb = MainActivity.mydb;
		feedList = new ArrayList<HashMap<String,String>>();
	}

	/**
	 * Clearing first keeps a refill from adding to the previous rows. The stored adapter is the
	 * one the click listener later reads from.
	 */
	public void startToFill(int LvID,int feedid, View view)
	{
		feedList.clear();
		adapter = fillArrayList(feedid ,feedList);
		FillListViews(LvID, view);
	}


	public SimpleAdapter fillArrayList(int feedID, ArrayList<HashMap<String, String>> feedlist) 
	{
		HashMap<String, String> rowMap = new HashMap<String, String>();

		Boolean byRead = false;
		Boolean byUnRead = false;
		Boolean byNew = false;
		Boolean All = false;

		// A showFeedsBy outside 1 to 4 sets no flag, so nothing is listed, but new rows are still
		// marked old and notified.
		switch (MainActivity.showFeedsBy) {
		case 1:
			byNew= true;
			break;
		case 2:
			byUnRead = true;
			break;
		case 3:
			byRead = true;
			break;
		case 4:
			All = true;
			break;

		default:
			break;
		}
		
		Cursor cursor = mydb.getAllRows(feedID);

		// Walking from last to first lists the cursor's final row at the top.
		if(cursor.moveToLast()) 
		{
			do
			{
				String title = cursor.getString(DBAdapter.COL_TITLE);
				String pubdate = cursor.getString(DBAdapter.COL_PUBLISHDATE);
				String link = cursor.getString(DBAdapter.COL_LINK);
				String readState = cursor.getString(DBAdapter.COL_READ);
				String oldState = cursor.getString(DBAdapter.COL_OLD);
				String old = "";
				String readSign = "\uD83D\uDCD6";
				String read = readSign;
				// Only "false" gets the unread symbol; any other stored value gets readSign.
				if(readState.equals("false"))
				{
					read = "\uD83D\uDCD5";
				}
				else
				{
					read = readSign;
				}
				// Every new row posts a notification, but they share id 0, so each replaces the
				// last.
				if(oldState.equals("false"))
				{
					old = "!!";
					mydb.UpdateOldState(link);
					showNotification(mainActivity);
					
				}
				else
				{
					old ="" ;
				}
				// At most one filter flag is set, so a row is added at most once.
				if(byRead == true && readState.equals("true"))
				{
					rowMap = fillTheHashMap(title,read,pubdate,old,link);
					feedlist.add(rowMap);
				}
				if(byUnRead == true && readState.equals("false"))
				{
					rowMap = fillTheHashMap(title,read,pubdate,old,link);
					feedlist.add(rowMap);
				}
				// Uses oldState as read before the update above, so a new row appears under this
				// filter on one pass only.
				if(byNew == true && oldState.equals("false"))
				{
					rowMap = fillTheHashMap(title,read,pubdate,old,link);
					feedlist.add(rowMap);
				}
				if(All == true )
				{
					rowMap = fillTheHashMap(title,read,pubdate,old,link);
					feedlist.add(rowMap);
				}
			}
			while (cursor.moveToPrevious());
		}
		cursor.close();
		return setAdapter(feedlist);
	}

	public HashMap<String, String> fillTheHashMap(String title, String read, String pubdate, String old, String link) 
	{
		HashMap<String, String>rowMap = new HashMap<String, String>();
		rowMap.put(TITLE, title);
		rowMap.put(READ, read);
		rowMap.put(PUBDATE, pubdate);
		rowMap.put(OLD, old);
		rowMap.put(LINK, link);
		return rowMap;
	}

	/**
	 * Reddish_Grey and Theme_Light share ansinglerow; Theme_Dark uses ansinglerow_dark with its
	 * own view ids. Keys map to ids by position, and any other ThemeIs gives a null adapter.
	 */
	private SimpleAdapter setAdapter(ArrayList<HashMap<String, String>> feedlist) 
	{
		SimpleAdapter adapter = null;
		switch (MainActivity.ThemeIs) {
		case MainActivity.Reddish_Grey:
			adapter = new SimpleAdapter(mainActivity,
					feedlist, R.layout.ansinglerow,new String[]{TITLE, READ,
							PUBDATE, OLD, LINK },new int[] { R.id.Titlee,R.id.readSym, R.id.Pubdatee, R.id.NewSymb, R.id.ANLinkk });
			break;
		case MainActivity.Theme_Dark:
			adapter = new SimpleAdapter(mainActivity,
					feedlist, R.layout.ansinglerow_dark,new String[] { TITLE, READ,
							PUBDATE, OLD, LINK },new int[] { R.id.Titleee,R.id.readSymm, R.id.Pubdateee, R.id.NewSymbb, R.id.ANLinkkk });
			break;
			
		case MainActivity.Theme_Light:
			adapter = new SimpleAdapter(mainActivity,
					feedlist, R.layout.ansinglerow,new String[]{TITLE, READ,
							PUBDATE, OLD, LINK },new int[] { R.id.Titlee,R.id.readSym, R.id.Pubdatee, R.id.NewSymb, R.id.ANLinkk });
			break;
		default:
			break;
		}
		return adapter;
	}
	
	/**
	 * Posts the "new feeds" notification from context; tapping it opens MainActivity.
	 */
	public static void showNotification(Context context) 
	{
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    Intent intent = new Intent(context, MainActivity.class);
	    // Request code 0 and no flags. The intent only opens MainActivity.
	    PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

	    Notification mNotification = new Notification.Builder(context)
	            .setContentTitle("Anatomy SMS")
	            .setContentText("There is New Feeds'!!'")
	            .setSmallIcon(SetIcon())
	            .setAutoCancel(true)
	            .setContentIntent(pIntent)
	            .setSound(soundUri)
	            .build();

	    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.notify(0, mNotification);
	}
	
	public static int SetIcon()
	{
		int iconId ;
		// Devices before LOLLIPOP get the launcher icon.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
		{
			iconId =  R.drawable.ic_launcher ;
		}
		else
		{
			iconId =  R.drawable.abc_btn_check_to_on_mtrl_015 ;
		}
		return iconId;
	}
	
		/**
		 * Any failure, such as no ListView under LvID, is swallowed, which leaves the list without
		 * an adapter or listener.
		 */
		public void FillListViews(int LvID,View view)
	{
		try {
			listView = (ListView) view.findViewById(LvID);
			listView.setAdapter(adapter);
			OnListItemClick(listView);
		} 
		catch (Exception e) 
		{
			e.getMessage();
		}
	
	}

	public void OnListItemClick(ListView listView)
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View host, int position, long id)
			{
				String readBefore;
				TextView readSymbol;
				// The symbol's view id must match the row layout setAdapter picked for the same
				// theme.
				if(MainActivity.ThemeIs == MainActivity.Theme_Dark)
				{
					readSymbol = (TextView)host.findViewById(R.id.readSymm);
				}
				else
				{
				    readSymbol = (TextView)host.findViewById(R.id.readSym);
				}
				// readBefore holds the value from before marking, so "false" means this tap just
				// marked it read. The tapped row's symbol is then set directly.
				readBefore = getTheLinkAndEditItInTheDB(adapter,position,feedList);
				// Must follow the call above, which sets selectedLink.
				launchWebPage();
				if(readBefore.equals("false"))
				{
					readSymbol.setText("\uD83D\uDCD6");
				}
			}

		});
		return ;
	}

	public void launchWebPage() 
	{
		Intent intent = new Intent(mainActivity, WebViewActivity.class);
		intent.putExtra("Link", selectedLink);
		intent.putExtra("GetPos", MainActivity.TabPosition);
		mainActivity.startActivity(intent);
	}

	/**
	 * The adapter wraps feedlist, so position 2 gives the map at index 2. indexOf matches by map
	 * equality, so two identical rows resolve to the first one. Sets selectedLink, reads Read
	 * through getRow, and on "false" marks the row read in the database and in the map. Returns
	 * the value from before marking.
	 */
	public String getTheLinkAndEditItInTheDB(SimpleAdapter adapter, int position, ArrayList<HashMap<String, String>> feedlist)
	{
		int index = feedlist.indexOf(adapter.getItem(position));
		selectedLink = feedlist.get(index).get(LINK);
		Cursor cursor = mydb.getRow(selectedLink);
		String read = cursor.getString(DBAdapter.COL_READ);

		if(read.equals("false"))
		{
			mydb.updateRow(selectedLink);

			editingArraylist(feedlist, index);

			setAdapter(feedlist).notifyDataSetChanged();
		}
		cursor.close();
		return read;
	}

	/**
	 * Swaps only this map's READ entry for the read symbol; the other keys stay as they are.
	 */
	public void editingArraylist(ArrayList<HashMap<String, String>> feedlist, int pos) 
	{
		feedlist.get(pos).remove(READ);
		feedlist.get(pos).put(READ,"\uD83D\uDCD6"); 
	}
}
