/*
 * Builds and at once shows one of two alert dialogs over a host activity passed to the
 * constructor. Id 0 reports an invalid request, and its Exit button closes the host and opens the
 * login screen. Id 1 reports a network problem, and its button only dismisses the dialog. Neither
 * dialog closes on a touch outside it.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

public class DialogActivity extends Activity{
	public Button yes,no;
	public Activity c;
	
	/**
	 * c must be assigned before onCreateDialog runs, because both builders use it as their context
	 * and the button handlers act on it.
	 */
	public DialogActivity(Activity act,int i) {
		this.c=act;
		onCreateDialog(i).show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog ad = null;
		switch (id) {
		case 0:
			// Invalid Request Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(c);

			builder.setTitle("Invalid Request");
			builder.setIcon(R.drawable.fail);
			builder.setMessage("Invalid request. Unable to continue");
			builder.setPositiveButton("Exit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							c.finish();
							Intent i = new Intent(c,
									 LoginActivity.class);
							c.startActivity(i);
						}
					});
			ad = builder.create();

			break;


		case 1:
			ad = new AlertDialog.Builder(c).setTitle("Connection Problem")
			.setMessage("Please check your network connection")
			.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create();
			break;

		}
		ad.setCanceledOnTouchOutside(false);
		return ad;
	}
}
