// Stand-in for the maker's UI/util library (com.galmetra.android.mc): EditText of the search bar.
package com.galmetra.android.mc.comp.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextAttach extends EditText {

	public EditTextAttach(Context context) {
		super(context);
	}

	public EditTextAttach(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
