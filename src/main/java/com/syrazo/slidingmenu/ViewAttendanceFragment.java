/*
 * Fragment form of the user's class list. It reads userId from the hosting activity's intent,
 * requests the classes with it and fills the list with FirstPageBatchMenuItem rows. Tapping a row
 * opens ViewClassesActivity with the subject fields. Unlike ViewAttendanceActivity, it has no
 * connectivity check, dialogs or login redirect.
 */
package com.syrazo.slidingmenu;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlatro.attendance.R;
import com.syrazo.attendance.Constants;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.adapter.FirstPageBatchMenuAdapter;
import com.syrazo.slidingmenu.model.BatchMenuItem;
import com.syrazo.slidingmenu.model.FirstPageBatchMenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAttendanceFragment extends Fragment {
	private ListView batchList;
	private ArrayList<BatchMenuItem> batchMenuItems;
	
	String userId;
	
	String phpUrl=Constants.phpUrl;
	
	/**
	 * Fragments need a public no-argument constructor so the platform can recreate them.
	 */
	public ViewAttendanceFragment() {
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.view_attendance_first_page, container, false);
		
		try{
			batchList=(ListView)rootView.findViewById(R.id.first_page_menu_items_id);
			ArrayList<FirstPageBatchMenuItem> batchMenuItems1=new ArrayList();
			
			userId=getActivity().getIntent().getExtras().getString("userId");
			
			// Here the activity itself is the context, where the activity version passes the
			// application context.
			String response=JSONParsing.getInstance().makeHttpRequest("viewAttendanceStudentFirst=true","&userId="+userId,getActivity());
			// With a null response the list stays empty, yet the adapter and click listener are
			// still set.
			if(response!=null){
				JSONArray jArrayClasses=new JSONArray(response);
				 JSONObject json_ClassObj;
				 FirstPageBatchMenuItem item;
				for(int i=0;i<jArrayClasses.length();i++){
					json_ClassObj=jArrayClasses.getJSONObject(i);
					item=new FirstPageBatchMenuItem();
					item.setClassName(json_ClassObj.getString("class_name"));
					item.setSubjectCode(json_ClassObj.getString("code"));
					item.setSubjectId(json_ClassObj.getString("subject_id"));
					item.setTotalHoursHeld(json_ClassObj.getString("hours_held"));
					batchMenuItems1.add(item);
				}	
			}	
			
			batchList.setAdapter(new FirstPageBatchMenuAdapter(getActivity().getApplicationContext(),batchMenuItems1));
			
			batchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	
	            	Bundle bundle=new Bundle();
	            	FirstPageBatchMenuItem item = (FirstPageBatchMenuItem) batchList.getItemAtPosition(position);
	            	// userId is read again from the activity's intent at click time rather than
	            	// taken from the field.
	            	bundle.putString("userId", getActivity().getIntent().getExtras().getString("userId"));
	            	bundle.putString("code", item.getSubjectCode());
	            	bundle.putString("subjectId", item.getSubjectId());
	            	bundle.putString("className", item.getClassName());
	            	bundle.putString("totHrsHeld", item.getTotalHoursHeld());
		        	
		        	Intent intent=new Intent(getActivity(),ViewClassesActivity.class);
		        	intent.putExtras(bundle);
		        	startActivity(intent);
	            }

	        });
			
		}catch(Exception ex){
			// Any failure, including a session expiry, is only printed; the inflated view is still
			// returned, possibly without an adapter.
			ex.printStackTrace();
		}
		
		 return rootView;
	}
	
}
