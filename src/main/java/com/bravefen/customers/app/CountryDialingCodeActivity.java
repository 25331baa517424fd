/*
 * Lists country names with dialing codes read from the CountryCodes string array and lets the user
 * pick one. A tapped row stores its code in Globals.countryDialingCode and closes the screen, and
 * the booking screen's onResume then shows that code. The pick is not written to the shared
 * preferences that BookingSendActivity reads in onCreate.
 */
package com.bravefen.customers.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.customListView.ListViewCountryDialingCodeAdapter;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.CountryDialInfo;

import java.util.ArrayList;
import java.util.List;

public class CountryDialingCodeActivity extends SherlockActivity 
{
	ListView listView1;

	
	CountryDialInfo countryDialInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_country_dialing_code);	
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");
		
		listView1 = (ListView)findViewById(R.id.listView1);
		
		List<CountryDialInfo> countryDialInfoList = new ArrayList<CountryDialInfo>();
		String[] countryCodesList = getResources().getStringArray(R.array.CountryCodes);
		
		// An entry without a comma throws on line[1]. The exception ends the loop and is logged,
		// and the rows parsed before it are still listed.
		try
		{
			// Each entry is "country name,dialing code"
			for (int i = 0; i < countryCodesList.length; i++) 
			{
				String[] line = countryCodesList[i].split(",");
				// A new object is made for each entry, so every list item is distinct even though
				// this field is reused.
				countryDialInfo = new CountryDialInfo();
				countryDialInfo.setCountryName(line[0]);
				countryDialInfo.setDialingCode(line[1]);
				countryDialInfoList.add(countryDialInfo);
			}
		}catch(Exception e)
		{
			Log.e( "" , e.getMessage());
		}

		Log.e("", String.valueOf(countryDialInfoList));
		
		// The row listener below is passed to the adapter along with the parsed list.
		ListViewCountryDialingCodeAdapter adapter = new ListViewCountryDialingCodeAdapter(getApplicationContext(), countryDialInfoList,m_onClickListenerListRow);
        listView1.setAdapter(adapter);		
	}
	
	private ListViewCountryDialingCodeAdapter.OnClickListenerListRow m_onClickListenerListRow = new ListViewCountryDialingCodeAdapter.OnClickListenerListRow() 
	{
		@Override
		public void OnClickRowAction(CountryDialInfo countryDialInfo, long id) 
		{
			// Only the global is set, so the code lasts until BookingSendActivity's onCreate next
			// reads the saved preference.
			Globals.countryDialingCode = countryDialInfo.getDialingCode();
			
			finish();
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	        // Going back returns to the previous screen without changing the dialing code.
	        case android.R.id.home:
	           finish();
	           return true;
	            
	        default:
	        	return super.onOptionsItemSelected(item);
	    }
	}
}
