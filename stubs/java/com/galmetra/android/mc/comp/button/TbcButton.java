// Stand-in for the maker's UI/util library (com.galmetra.android.mc): the app-styled Button.
package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TbcButton extends Button {

	public TbcButton(Context context) {
		super(context);
	}

	public TbcButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
