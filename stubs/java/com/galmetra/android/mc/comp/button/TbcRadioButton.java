// Stand-in for the maker's UI/util library (com.galmetra.android.mc): the app-styled RadioButton.
package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TbcRadioButton extends RadioButton {

	public TbcRadioButton(Context context) {
		super(context);
	}

	public TbcRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
