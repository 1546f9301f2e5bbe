/*
 * Runs the login screen. It restores saved credentials and the URL scheme from the data
 * preferences, then uses which fields are empty to decide whether to wait for input, prefill the
 * form or log in automatically. The login is sent as a GET request on a worker thread, which posts
 * the response text to a main-thread Handler. The handler either shows an error toast or parses
 * the reply and opens WebActivity. The htp field is shared between threads: a failed https attempt
 * switches it to http and retries once.
 */
package com.example.universalbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.util.ArrayList;

@SuppressLint("ShowToast")
public class LoginPage extends Activity 
{
	/**
	 * Message code for a finished request; the handler treats any other code as an error.
	 */
	private static final int showResponse = 3;
	public static final int useFirstly = 0;
	public static final int afterCancel = 1;
	public static final int loginAuto = 2;
	
	private SharedPreferences sharedPreferences;
    private EditText etUserName = null;
    private EditText etPassword = null;
    private EditText etIP = null;
    /**
     * Scheme prefix for the request URL. loadSharePreData replaces it with the stored value
     * (default https), and a failed request switches it to http.
     */
    private String htp = "https://";
    private String urlString = "";
    private Button btnLogin = null;
    private HttpURLConnection urlConn = null;
    private String userName = "";
    private String password = "";
    private String IP = "";
    private String url = "";
    /**
     * One of useFirstly, afterCancel or loginAuto, set in onCreate. Only useFirstly makes the
     * worker copy the form fields into userName, password and IP before building the URL.
     */
    private int loginStatus;
	private ProgressDialog progressDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 	
        setContentView(R.layout.loginpage);
        initLoginView();  
        // Must follow initLoginView, since the branches below write into the EditTexts it looks
        // up.
        loadSharePreData(this);
    	if(("".equals(userName))&&("".equals(password))&&("".equals(IP))){//首次打开该应用
    		System.out.println("首次打开应用");
    		loginStatus = useFirstly;
        }else if((!"".equals(userName))&&("".equals(password))&&(!"".equals(IP))){//注销后再次打开
        	System.out.println("注销之后再次打开");
        	loginStatus = afterCancel;
        	etUserName.setText(userName);
    		etPassword.setText("");
    		etIP.setText(IP);
        }else{//自动登录
        	System.out.println("即将自动登录");
        	// Every other mix lands here. For example, a stored user name with an empty password
        	// and an empty IP also triggers auto-login.
        	loginStatus = loginAuto;
			// Shown before the request so the handler always has a dialog to dismiss.
			progressDialog = ProgressDialog.show(LoginPage.this,null, "页面加载中，请稍后..."); 		
			etUserName.setText(userName);
			etPassword.setText(password);
			etIP.setText(IP);
			sendRequestWithUrlConnection();
		}
    }
   
    /**
     * Methods: 初始化登录界面
     */
    private void initLoginView(){
    	etUserName = (EditText) findViewById(R.id.editTextUserName);
        etPassword = (EditText) findViewById(R.id.editTextPassword);
        etIP = (EditText) this.findViewById(R.id.editTextIP);        
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				login();
			}
        });
    }
    /**
     * Methods: 用户登录
     */
      private void login() 
      {
    	  userName = ((EditText)findViewById(R.id.editTextUserName)).getText().toString();
          password = ((EditText)findViewById(R.id.editTextPassword)).getText().toString();
          IP = ((EditText)findViewById(R.id.editTextIP)).getText().toString();
          // Only the first empty field, in the order user name, password, IP, is reported. For
          // example, an empty user name and an empty IP give only the user name toast.
          if("".equals(userName)||"".equals(password)||"".equals(IP)){
        	  if("".equals(userName)!= true){
            	  if("".equals(password)!=true){
                	   if("".equals(IP)!= true){
                		   
                	   }else{
                		   Toast.makeText(LoginPage.this,"IP地址不能为空！",Toast.LENGTH_SHORT).show();
                	   }
            	  }else{ 
            		  Toast.makeText(LoginPage.this,"密码不能为空！",Toast.LENGTH_SHORT).show();
            	 }
        	 }else{
        		 Toast.makeText(LoginPage.this,"用户名不能为空！",Toast.LENGTH_SHORT).show();
        	  }
          }else{
        	  //联系服务器跳转界面。
        	  progressDialog = ProgressDialog.show(LoginPage.this,null, "页面加载中，请稍后...");       	 
      		  sendRequestWithUrlConnection();
          }
      }
      @Override
      public void recreate() {
      	// 不重建当前Activity
      }
      
	@Override
      protected void onDestroy() 
      {     		
      	// progressDialog is null if no request was ever started, e.g. on a first launch where
      	// login was never pressed.
      	if(progressDialog!= null){
      		progressDialog.dismiss();
      	}
      	super.onDestroy();
      }
      
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	       super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The activity's onTouchEvent only receives touches that no view consumed, so tapping
		// empty space hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			if (this.getCurrentFocus() != null) { 
				if (this.getCurrentFocus().getWindowToken() != null) { 
					manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				} 
			} 
		}
		return super.onTouchEvent(event); 
	}
	
	  /**
     * 向服务器发送登录请求，并将返回结果交给handler处理；
     * https请求失败时改用http重试一次（证书不受信任时除外）
     */
    private void sendRequestWithUrlConnection(){
    	// Network work runs off the main thread; results reach the UI only through handler.
    	new Thread(new Runnable(){
    		@Override
    		public void run(){
    			HttpURLConnection connection = null;
    			try{
    				
    				if(loginStatus == useFirstly){
    					userName = etUserName.getText().toString();
    	        		password = etPassword.getText().toString();
    	        		IP = etIP.getText().toString();
    				}
    				// Whitespace is stripped from the IP and the user name but not from the
    				// password. User name and password are UTF-8 URL-encoded, so a space in the
    				// password becomes a plus sign.
    				urlString = htp+etIP.getText().toString().replaceAll("\\s", "")+"/default.aspx"+"?user="+URLEncoder.encode(etUserName.getText().toString().replaceAll("\\s", ""), "UTF-8")+"&password="+URLEncoder.encode(etPassword.getText().toString(), "UTF-8");
    				URL url = new URL(urlString);   				
    				connection = (HttpURLConnection) url.openConnection();
    				connection.setRequestMethod("GET");
    				// Connecting and reading each time out after 8 seconds, raising an IOException
    				// that leads to the retry or error branch below.
    				connection.setConnectTimeout(8000);
    				connection.setReadTimeout(8000);   
    				// An HTTP error status also surfaces here as an IOException, so a server error
    				// reply takes the same retry path.
    				InputStream input = connection.getInputStream();   			
    				String src = Tool.readMyInputStream(input);
    				Message message = new Message();
    				message.what =showResponse;
    				message.obj =src;
    				handler.sendMessage(message);
    			    
    			}catch(MalformedURLException o){
    				// The retry happens only once: the nested call runs with htp already set to
    				// http, so a second failure posts the error text instead.
    				if("http://".equals(htp)){
    					Message message = new Message();
    	                 message.what = showResponse;
    					 message.obj = "发生错误";
    	                 handler.sendMessage(message);
    				}else{
    					// The change persists in this instance, so later logins from this screen
    					// also use http.
    					htp = "http://";
    					sendRequestWithUrlConnection();
    				}			
    			}catch(IOException e){
    				e.printStackTrace();
    				if("http://".equals(htp)||e.getCause() instanceof CertificateException){//证书不受信任时不改用http，以免明文发送密码
    					Message message = new Message(); 
    					message.what = showResponse;
    	                message.obj = "发生错误";
    	                handler.sendMessage(message);
    				}else{
    					htp = "http://";
    					sendRequestWithUrlConnection();
    				}			
    			}finally{
    				// Runs in this thread after any retry thread has started, closing only this
    				// attempt's connection.
    				if(connection != null){
    					connection.disconnect();
    				}			
    			}
    		}
    	}).start();
    }
	private Handler handler = new Handler(){
		//在主线程中，处理数据
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case showResponse:
				String str = msg.obj.toString();  
				// Replies are compared as exact strings; any reply that matches none of these
				// known errors counts as success.
				if("[\"该用户不存在\"]".equals(str)){//判断是否登陆成功，成功则通过提取服务器上的信息，跳转界面。
					progressDialog.dismiss();
					Toast.makeText(LoginPage.this,"该用户不存在！",Toast.LENGTH_LONG).show();
				}
				else if("[\"密码错误\"]".equals(str)){
					progressDialog.dismiss();
					Toast.makeText(LoginPage.this,"密码错误！",Toast.LENGTH_LONG).show();
					}
				else if("[\"登录失败\"]".equals(str)){
					progressDialog.dismiss();
					Toast.makeText(LoginPage.this,"登陆失败，稍后重试！",Toast.LENGTH_LONG).show();
					}
				else if("发生错误".equals(str)){
					progressDialog.dismiss();
					Toast.makeText(LoginPage.this,"发生错误",Toast.LENGTH_LONG).show();
				}else{
					skipToWebActivity(str);
				}
				break;
			default:
				// progressDialog is non-null here because one is shown before every request.
				progressDialog.dismiss();
				Toast.makeText(LoginPage.this,"发生错误",Toast.LENGTH_LONG).show();
				break;		
			}		
		}
	};
	
	/**
	 * 解析json，并且跳转到Web Activity
	 * @param str
	 */
	private void skipToWebActivity(String str){
		// Tool splits the reply using comma and colon separators, and the resulting list is passed
		// to WebActivity as the values extra.
		ArrayList<String> values = Tool.getValuesFromJson(str,",",":");
		Intent intent = new Intent(LoginPage.this,WebActivity.class);
		Bundle b = new Bundle();
		b.putString("userName", etUserName.getText().toString().replaceAll("\\s", ""));
		b.putString("password", etPassword.getText().toString());
		b.putString("htp", htp.replaceAll("\\s", ""));
		b.putString("IP", etIP.getText().toString().replaceAll("\\s", ""));
		b.putString("urlString", htp+etIP.getText().toString());
		b.putStringArrayList("values", values);
		intent.putExtras(b);
		startActivity(intent);
		// The dialog stays up until the new activity has been requested.
		progressDialog.dismiss();
	}
	public void loadSharePreData(Context context){
		 sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE); 
		 // Defaults to https, so the first attempt uses https unless a saved value says otherwise.
		 // DataSaved writes this same key in the same file.
		 htp = sharedPreferences.getString("htp", "https://");
		 url = sharedPreferences.getString("content", "");
		 userName = sharedPreferences.getString("userName", "");
		 password = sharedPreferences.getString("password", "");
		 IP = sharedPreferences.getString("IP", "");
		 urlString = sharedPreferences.getString("urlString", "");
	 }
 }
