/*
 * Dialog button listener that holds its DateTimePickDialogUtil owner but does nothing when any
 * button is clicked.
 */
package com.galnetra.util;

import android.content.DialogInterface;

// 对话框点击事件
class DateTimePickDialogClickListener implements DialogInterface.OnClickListener
{
	final DateTimePickDialogUtil	owner;

	DateTimePickDialogClickListener ( DateTimePickDialogUtil owner )
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
	}
}
