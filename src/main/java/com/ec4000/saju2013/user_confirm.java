package com.ec4000.saju2013;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class user_confirm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_confirm);
    }
}
