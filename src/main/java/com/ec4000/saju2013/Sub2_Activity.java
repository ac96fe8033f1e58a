/*
 * Shows the child protection text from the child_protect string resource, parsing its HTML markup
 * into styled text in the agree2 TextView.
 */
package com.ec4000.saju2013;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Sub2_Activity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub2_);

		TextView agree2 = findViewById(R.id.agree2);
		agree2.setText(Html.fromHtml(getResources().getString(R.string.child_protect)));

	}
}
