/*
 * Entry screen that requests the phone permission on creation through PermissionUtil.checkPMs. On
 * a grant it opens RunActivity and closes itself; on a denial it closes without opening anything
 * else. Below Android 6.0, checkPMs opens RunActivity directly and this listener is never called.
 */
package com.ec4000.saju2013;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

public class user_confirm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_confirm);

        PermissionUtil.checkPMs(this, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                startActivity(new Intent(user_confirm.this, RunActivity.class));
                finish();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                finish();
            }
        });
    }
}
