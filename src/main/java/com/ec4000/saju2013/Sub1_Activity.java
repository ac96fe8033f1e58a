/*
 * Shows the privacy text from the privacy string resource, with its HTML markup rendered as styled
 * text in the agree1 TextView.
 */
package com.ec4000.saju2013;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Sub1_Activity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub1_);

		TextView agree1 = findViewById(R.id.agree1);
		agree1.setText(Html.fromHtml(getResources().getString(R.string.privacy)));
	}
}
