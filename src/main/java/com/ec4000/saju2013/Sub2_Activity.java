package com.ec4000.saju2013;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Sub2_Activity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();

		setContentView(R.layout.activity_sub2_);

		TextView agree2 = (TextView) findViewById(R.id.agree2);
		String text_agree2 = getResources().getString(R.string.child_protect);
		agree2.setText(Html.fromHtml(text_agree2));

	}
}
