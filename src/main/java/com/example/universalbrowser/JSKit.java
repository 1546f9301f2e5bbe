/*
 * Exposes showMsg to page JavaScript through @JavascriptInterface, showing the given text as a
 * short toast on the WebActivity passed in.
 */
package com.example.universalbrowser;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * @ClassName: JSKit.java
 * @Description: 自定义JS接口
 */
public class JSKit {

    private WebActivity ma = null;

    public JSKit(WebActivity ma) {
	this.ma = ma;
	}

    /**
     * Description:在Toast中显示js提供的消息
     * 
     * @param str
     */
	@JavascriptInterface
    public void showMsg(String str) {
	Toast.makeText(ma, str, Toast.LENGTH_SHORT).show();
    }
}
