/*
 * Acts as a routing screen with no layout of its own. On creation it reads the stored login flag
 * and credentials from the data preferences, then opens either WebActivity with those values or
 * LoginPage. onResume checks the static index code and shows an error dialog for any value it does
 * not recognise. The static SharedPreferences field is reassigned on every loadData call.
 */
package com.example.universalbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputActivity extends Activity {
	private String url = "";
	private String userName = "";
	private String password = "";
	private String IP ="";
	private String urlString ="";
	static SharedPreferences sharedPreferences ;
	private Button loginButton = null;
	private AlertDialog.Builder dlg = null;
	private EditText addrEditText = null;
	/**
	 * Status code read by onResume. The values 200, -2 and 0 show nothing; any other value, e.g.
	 * 5, shows the wrong-address dialog.
	 */
	static int index = 0;
	private Button cancelButton;
	private Boolean isFirstLogin = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dlg = new AlertDialog.Builder(this);
		// Must run before the branch, because until loadData fills them, isFirstLogin is true and
		// the credentials are empty strings.
		loadData(this);
		if(!isFirstLogin){
		skipToWebActivity();
		}else{
			skipToLoginActivity();
		}
	}
	public void skipToWebActivity(){
		Intent intent = new Intent(InputActivity.this,WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Bundle b = new Bundle();
		b.putString("userName", userName);
		b.putString("password", password);
		b.putString("IP", IP);
		b.putString("urlString", urlString);
		intent.putExtras(b);
		// Started with request code 1, so WebActivity's result comes back to this activity; the
		// four extras are the values read from preferences.
		startActivityForResult(intent, 1);
	}
	public void skipToLoginActivity(){
			Intent intent = new Intent(InputActivity.this,LoginPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);	
	}	
     @Override
     public void onResume() {
          super.onResume();         
          switch(index){
          case 200:
        	  
        	  break;
          case -2:
        	  
        	  break;
          case 0:	  
        	  
        	  break;
          default:
        	  dlg.setTitle("提示");
        	  dlg.setMessage("网址输入有误！");
        	  dlg.setPositiveButton("确定", null);
        	  dlg.show();
          }    
     }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void loadData(Context context){
		sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE); 
		// Defaults to true when the key is absent, so a fresh install goes to LoginPage.
		isFirstLogin = sharedPreferences.getBoolean("isFirstLogin", true);
		url = sharedPreferences.getString("content", "");
		userName = sharedPreferences.getString("userName", "");
		password = sharedPreferences.getString("password", "");
		IP = sharedPreferences.getString("IP", "");
		urlString = sharedPreferences.getString("urlString", "");
	}
	
	public boolean matchRegex(String str){
		String regex = "[a-zA-Z]+[^s]*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		boolean bool = matcher.matches();
		return bool;
	}
}
