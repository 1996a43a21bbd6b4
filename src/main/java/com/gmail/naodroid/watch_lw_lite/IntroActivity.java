/*
 * Shows the introduce layout; the layout's button reaches closeButtonClicked, which finishes the
 * activity.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class IntroActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.introduce);
	}

	public void closeButtonClicked(View v)
	{
		finish();
	}
}
