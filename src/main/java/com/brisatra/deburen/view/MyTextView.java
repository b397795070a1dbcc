/*
 * A TextView with setBold, which rebuilds its typeface in bold or normal style from the typeface
 * it has now, keeping the same family.
 */
package com.brisatra.deburen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBold(boolean bold) {
		setTypeface(Typeface.create(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
	}
}
