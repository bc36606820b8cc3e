/*
 * Lists attendance records stored in SQLite that are still waiting to be uploaded, and lets the
 * user push one to the server. getAllRecords turns the pending-attendance cursor into
 * PendingAttendanceMenuItem objects, and onCreateView hands them to a PendingAttendanceAdapter.
 * Tapping an item fetches its absentees text through SyncWithServerHelper and shows it in a
 * confirm dialog. Update uploads the record by its SQLite id, shows a result toast, and rebuilds
 * the list from SQLite. When the upload raises DuplicateException, the shared toast field
 * suppresses the toast and a second dialog offers to delete the local row.
 */
package com.syrazo.slidingmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlatro.attendance.R;
import com.syrazo.attendance.SQLiteHelper;
import com.syrazo.attendance.SyncWithServerHelper;
import com.syrazo.exception.DuplicateException;
import com.syrazo.slidingmenu.adapter.PendingAttendanceAdapter;
import com.syrazo.slidingmenu.model.BatchMenuItem;
import com.syrazo.slidingmenu.model.PendingAttendanceMenuItem;

import java.util.ArrayList;

// View Pending Attendance

public class ViewPendingAttendanceFragment extends Fragment{
	private ListView pendingList;
	private ArrayList<BatchMenuItem> batchMenuItems;
	/**
	 * Set to false when an upload hits a duplicate, so that upload shows no result toast. Each
	 * upload sets it back to true.
	 */
	Boolean toast= true;

	//This method creates the view and sets the list
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_pending_attendance, container, false);
		// Any exception while loading rows or wiring the list is caught below, so the fragment
		// still returns its inflated layout, just with no adapter set.
		try{
		ArrayList<PendingAttendanceMenuItem> pendingAttMenuItemList = getAllRecords();
		pendingList = (ListView)rootView.findViewById(R.id.pending_attendance_list_id);
		pendingList.setAdapter(new PendingAttendanceAdapter(getActivity().getApplicationContext(), pendingAttMenuItemList));
		pendingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Bundle args = new Bundle();
				PendingAttendanceMenuItem item = (PendingAttendanceMenuItem) pendingList.getItemAtPosition(position);
				// The SQLite row id and attendance type are captured as finals because the dialog
				// listeners below run later and need them.
				final int pendigAttendanceId = item.getSqliteId();
				final String attendancType = item.getAttendanceType();
				
				// Fetched before the dialog is built, so the absentees text is fixed at the moment
				// the dialog opens.
				String absentiesList = SyncWithServerHelper.synchroniseWithServerforAbsenties(getActivity(),pendigAttendanceId,attendancType);
				Dialog ad = new AlertDialog.Builder(getActivity()).
							setTitle("\t\t\tSynchronise with the server").
							setMessage("\t\t Upload attendance to server\n\n \t\t\t\t\t\t\t Absentees List \n \t\t\t\t\t\t\t\t\t\t\n"+absentiesList).
							setPositiveButton("Update", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									
									Boolean notSaved =false;
									toast = true;
									try {
										// A true result or an exception other than a duplicate
										// means the upload failed. A null or false result is
										// reported as success.
										notSaved = SyncWithServerHelper.synchroniseWithServerforUpdatingPendingAttendanceById(getActivity(), pendigAttendanceId);
									} catch (Exception e) {
										if(e instanceof DuplicateException){
											toast= false;
											// The absentees text is fetched again only to decide
											// whether to offer deletion; a null result means
											// neither a delete dialog nor a toast appears.
											String absentiesList = SyncWithServerHelper.synchroniseWithServerforAbsenties(getActivity(), pendigAttendanceId,attendancType);
											if(absentiesList!=null){
												Dialog ad = new AlertDialog.Builder(getActivity()).
													setTitle("\t\t\t\t\t\t\t\t Duplicate Attendance \n").
													setMessage("Click on Delete Button to Delete Attendance Record").
													setPositiveButton("Delete", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// Deletes only the local row, then reloads the list.
															SQLiteHelper.getInstance(null).deleteRow(pendigAttendanceId);														
															pendingList.setAdapter(new PendingAttendanceAdapter(getActivity().getApplicationContext(), getAllRecords()));
														}
													}).
													setNegativeButton("Cancel", null).create();
												ad.show();
											}
										}else{
											// Any failure other than a duplicate counts as not
											// saved, which leads to the error toast.
											notSaved = true;
										}
										e.printStackTrace();
									}
									if(toast){
									// notSaved is a Boolean object, so the null check guards the
									// unboxing comparison.
									if(notSaved!=null && notSaved==true){
										Toast.makeText(getActivity(), "Error Ocured, Unable to send to server", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(getActivity(), "Attendance Saved to server successfully.", Toast.LENGTH_LONG).show();
									}}
									// The list is reloaded right after the upload attempt, and
									// again after a delete from the duplicate dialog.
									ArrayList<PendingAttendanceMenuItem> pendingAttMenuItemList = getAllRecords();
									pendingList.setAdapter(new PendingAttendanceAdapter(getActivity().getApplicationContext(), pendingAttMenuItemList));
								}
							}).
							setNegativeButton("Cancel", null).
							create();
						ad.show();
				
				
				
				
			}
		});
		}catch (Exception e) {
			e.printStackTrace();
			// Every failure here is reported as a connection problem, whatever its cause.
			Toast.makeText(getActivity(), "Connection Problem, please try after some time.", Toast.LENGTH_LONG).show();
		}
		return rootView;
	}

	
	//This method gets the record from sqlite & returns them as ArrayList list
	public ArrayList<PendingAttendanceMenuItem> getAllRecords(){

		// With an empty cursor, the position is after-last right after moveToFirst, so the loop is
		// skipped and an empty list is returned.
		ArrayList<PendingAttendanceMenuItem> pendingAttMenuItemList = new ArrayList<PendingAttendanceMenuItem>();
		Cursor resultSet = SQLiteHelper.getInstance(getActivity()).getAllRecordsForPendingAttendance();
		resultSet.moveToFirst();
		String classesNames, subjectNames;
		//Retrieving data from cursor
		while(!resultSet.isAfterLast()){
			// Columns are read by fixed position, in the order of christ_attendance_details, which
			// getAllRecordsForPendingAttendance returns whole. A non-numeric id throws and is
			// caught in onCreateView.
			int id = Integer.parseInt(resultSet.getString(0));
			String attDate = resultSet.getString(2);
			String startTime = resultSet.getString(3);
			String endTime = resultSet.getString(4);
			String courseId = resultSet.getString(8);
			String scheduleId = resultSet.getString(9);
			String startTimeSq = resultSet.getString(20);
			String subCode = resultSet.getString(21);
			String subjectType = resultSet.getString(22);
			classesNames = resultSet.getString(23);
			subjectNames = resultSet.getString(24);
			PendingAttendanceMenuItem pendingAttendanceMenuItem = new PendingAttendanceMenuItem();
			pendingAttendanceMenuItem.setClassesName(classesNames);
			pendingAttendanceMenuItem.setSubjectName(subjectNames);
			
			String newAttDate = "";
			// The stored date is colon separated with the year first, so a value a:b:c is shown as
			// c/b/a; a value without a colon keeps an empty date.
			if(attDate!=null && attDate.split(":").length > 1){
				//din,mon,yr
				newAttDate = attDate.split(":")[2] +"/"+attDate.split(":")[1] +"/"+attDate.split(":")[0];
			}
			pendingAttendanceMenuItem.setDate(newAttDate);	
			pendingAttendanceMenuItem.setTime(startTimeSq);
			pendingAttendanceMenuItem.setSqliteId(id);
			// Column 27 holds the attendance type that the item click later passes to the
			// absentees lookup, while column 20 supplies the time shown for the row.
			pendingAttendanceMenuItem.setAttendanceType(resultSet.getString(27));
			pendingAttMenuItemList.add(pendingAttendanceMenuItem);
			resultSet.moveToNext();
		}
		resultSet.close();
		
		return pendingAttMenuItemList;
		
	}
}
