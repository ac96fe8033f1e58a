/*
 * Hosts the app's web content in a single WebView and bridges it to native Android features.
 * onCreate clears cookies, configures the WebView and loads the start page with the phone number
 * from PermissionUtil as the id value. Pages on the app host stay in the WebView, other links go
 * to outside apps, and page scripts call into Java through the object registered as jsandroid. The
 * back key is intercepted to warn before returning to pages named in the bill_url array, and the
 * options menu offers exit, a help page and the store listing.
 */
package com.ec4000.saju2013;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RunActivity extends Activity {

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	/**
	 * Host that isAppUrl compares against, ignoring case, to decide which links stay inside the
	 * WebView.
	 */
	private static final String APP_HOST = "fortune.example";
	private static String uniqueID;

	protected Context m_activity;
    Context context;

	private WebView wv;
	/**
	 * Created on the main thread; JavaScript interface methods run on a WebView background thread,
	 * so they post dialog and activity work through this handler.
	 */
	private Handler mHandler = new Handler();

	@SuppressLint("SetJavaScriptEnabled")
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		wv = findViewById(R.id.wview);

		/***** 웹뷰 기본 셋팅 부분 *****/
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance(); 
		// Clears every cookie at each launch, so no web session carries over from a previous run.
		cookieManager.removeAllCookie();

		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		wv.getSettings().setJavaScriptEnabled(true);				// 자바스크립트 인식
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setDatabaseEnabled(true);
		wv.setNetworkAvailable(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setSaveFormData(false);
		wv.getSettings().setSavePassword(false);
		wv.getSettings().setSupportMultipleWindows(true);
		wv.getSettings().setDomStorageEnabled(true);

		// Empty when the phone permission is not held, in which case the start URL ends with an
		// empty id.
		String p_num = PermissionUtil.getMyPhoneNumber(RunActivity.this);
		Log.i("폰넘버", p_num);
		
		wv.setWebViewClient(new WebViewClientClass());
		wv.setWebChromeClient(new MyWebChromeClient());

		wv.loadUrl("https://fortune.example:40000/index_2018.asp?id=" + p_num);
		// Exposes MyJavaScriptInterface to page scripts as jsandroid; only its methods marked
		// @JavascriptInterface can be called from JavaScript.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "jsandroid");

	}

    // 자바스크립트에서 호출되는 함수들, 자바스크립트에서는 jsandroid 객체로 접근한다.
    final class MyJavaScriptInterface {

        @JavascriptInterface
        public void bokche_5000_req(String uuid) {

            // Passes the uuid string from the page unchanged as the id query value.
            wv.loadUrl("https://fortune.example:40000/guide/google_5000.asp?id=" + uuid);

        }

        public void bokche_10000_req(String uuid) {

        }

        @JavascriptInterface
        public void exit_app() {
            mHandler.post(new Runnable() {
                public void run() {

                    String alert_title = getResources().getString(R.string.app_name2);
                    String alert_msg = getResources().getString(R.string.alert_msg_exit);
                    String alert_btn_yes = getResources().getString(R.string.button_yes);
                    String alert_btn_no = getResources().getString(R.string.button_no);

                    //Exit Alert
                    new AlertDialog.Builder(RunActivity.this)
                            .setTitle(alert_title)
                            .setMessage(alert_msg)
                            .setPositiveButton(alert_btn_yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // Sends the app to the background, removes its task
                                            // from recents and then ends the process outright.
                                            moveTaskToBack(true);
                                            finishAndRemoveTask();
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                            System.exit(0);
                                        }
                                    }).setNegativeButton(alert_btn_no, null)
							.show();
                }
            });
        }

        @JavascriptInterface
        public void clickOnAndroid() {
            mHandler.post(new Runnable() {
                public void run() {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens this app's store listing through whatever activity handles market:
                    // URIs.
                    intent.setData(Uri.parse("market://details?id=com.ec4000.saju2013"));
                    startActivity(intent);
                }
            });
        }
        @JavascriptInterface
        public void clickOnAndroid2(final String msg) {
            mHandler.post(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(RunActivity.this)
                            .setTitle("알림")
                            .setMessage(" " + msg + " ")
                            .setPositiveButton("닫기", null).show();

                }
            });
        }

    }

	private class WebViewClientClass extends WebViewClient {
		// 페이지 이동
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true in both branches means the WebView never navigates on its own:
			// app-host https pages are loaded explicitly and everything else is handed to an
			// external app.
			if (isAppUrl(url)) {
				view.loadUrl(url);
				return true;
			}
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w("RunActivity", "No activity for " + url);
			}
			return true;
		}

		private boolean isAppUrl(String url) {
			if (url == null) {
				return false;
			}
			Uri uri = Uri.parse(url);
			return "https".equalsIgnoreCase(uri.getScheme())
					&& APP_HOST.equalsIgnoreCase(uri.getHost());
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

	}	

	private class MyWebChromeClient extends WebChromeClient {
	}

	/**
	 * On Jelly Bean and later this finishes the activity and all below it in the same task; on
	 * older versions it only sets the result and finishes this one. A null activity is ignored.
	 */
	public static void finishAffinity(Activity activity , int resultCode )
	{
		if( activity != null )
		{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
				activity.finishAffinity();
			else
			{
				activity.setResult(resultCode);
				activity.finish();
			}
		}
	}

	public void KillApp() {

		System.runFinalization();
		System.exit(0);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bFlag_Denied = false;

		String my_custom_alert = "복채가 삭감 안되는 페이지 입니다.";
		boolean isResult = false;

		// Handled only when the WebView has history; otherwise the key falls through to the
		// default behaviour, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {

			//-- 뒤로가기 처리 금지 페이지 목록
			String deny_List[] = getResources().getStringArray(R.array.bill_url);
			//--


			WebBackForwardList historyList = wv.copyBackForwardList();
			// canGoBack guarantees a current index of at least 1, so the previous entry's index is
			// never negative.
			int backPageIndex = historyList.getCurrentIndex() - 1;
			WebHistoryItem item = historyList.getItemAtIndex(backPageIndex);
			String history = item.getUrl();

			String parts[] =  history.split("/");

			String filename;
			try {
				// A URL with no path gives three parts or fewer and is always allowed. A
				// single-segment path such as /index_2018.asp?id=x gives four parts, so parts[4]
				// throws and the catch below also allows the back step.
				if (parts.length <= 3) {
					isResult = true;
				} else {
					filename = parts[4];
					// split takes a regular expression, so the dot matches any character;
					// google_5000.asp?id=x becomes google_5000 plus .asp, dropping the query
					// before the case-insensitive comparison.
					filename = filename.split(".asp")[0] + ".asp";
			
					for (int i = 0; i < deny_List.length; i++) {
						
						if (filename.equalsIgnoreCase(deny_List[i])) {
							my_custom_alert = "뒤로가시면 복채가 삭감되는 페이지 입니다.";
							bFlag_Denied = true;
						}
					}
				}

				// Pages not in the deny list go back immediately without asking.
				if (bFlag_Denied == false) {
				
					isResult = true;
				}
			} catch (Exception e) {
				isResult = true;
			}


			if(isResult == true) {
				wv.goBack();
				return true;
			} else {
				
				String alert_title = getResources().getString(R.string.alert_title);
	            String alert_msg   = getResources().getString(R.string.alert_back);
	            String alert_btn_yes = getResources().getString(R.string.button_yes);
	            String alert_btn_no  = getResources().getString(R.string.button_no);
	            
	            my_custom_alert += "\n 그래도 뒤로가기를 시행하시겠습니까?";
	            
	            //Exit Alert
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				// The message shown is my_custom_alert, not alert_msg; Yes performs the back step
				// and No leaves the current page as it is.
				adb.setTitle(alert_title).setMessage(my_custom_alert)
						.setPositiveButton(alert_btn_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										
										wv.goBack();
									}
								}).setNegativeButton(alert_btn_no, null).show();
			}
			
			
			// The key is consumed whether or not the user confirms, so this press never closes the
			// activity.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/* 화면이 가려졌을때 */
	@Override  
	public void onPause() {  
		super.onPause();  

	}
	
	/* 화면 회전 관련 */
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 1 to 3 are the values onOptionsItemSelected switches on; changing one here
		// needs the same change there.
		menu.add(Menu.NONE, 1, Menu.NONE, "나가기").setIcon(R.drawable.icon_exit);
		menu.add(Menu.NONE, 2, Menu.NONE, "도움말").setIcon(R.drawable.icon_help);
		menu.add(Menu.NONE, 3, Menu.NONE, "댓글달러가기").setIcon(R.drawable.icon_review);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String alert_title = getResources().getString(R.string.app_name);
		String alert_msg = getResources().getString(R.string.alert_msg_exit);
		String alert_btn_yes = getResources().getString(R.string.button_yes);
		String alert_btn_no = getResources().getString(R.string.button_no);

		switch (item.getItemId()) {
			case 1:
				//Exit Alert
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(alert_title).setMessage(alert_msg)
						.setPositiveButton(alert_btn_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										// Unlike exit_app, this only moves the task back and
										// finishes the activity, without ending the process.
										moveTaskToBack(true);
										finish();
									}
								}).setNegativeButton(alert_btn_no, null).show();
				return true;

			case 2:
				// Reads the phone number again each time, so the help page receives an empty pn
				// value when the permission is not held.
				String p_num = PermissionUtil.getMyPhoneNumber(RunActivity.this);
				wv.loadUrl("https://fortune.example:40000/help.asp?pn=" + p_num);

				return true;

			case 3:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.ec4000.saju2013"));
				startActivity(intent);

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	} //onOptionsItemSelected 함수 구현 ( 버튼 메뉴 )
}
