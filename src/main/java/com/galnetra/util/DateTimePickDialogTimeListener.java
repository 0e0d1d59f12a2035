/*
 * On any dialog button click, copies owner.getTime() into the TextView given at construction. Both
 * references are final and fixed for each listener.
 */
package com.galnetra.util;

import android.content.DialogInterface;
import android.widget.TextView;

class DateTimePickDialogTimeListener implements DialogInterface.OnClickListener
{
	final TextView			timeView;
	final DateTimePickDialogUtil	owner;

	DateTimePickDialogTimeListener ( DateTimePickDialogUtil owner, TextView timeView )
	{
		this.owner = owner;
		this.timeView = timeView;

	}

	@Override
	public void onClick ( DialogInterface dialog, int whichButton )
	{

		timeView.setText ( owner.getTime ( ) );
	}
}
