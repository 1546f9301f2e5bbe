/*
 * Keeps two strings cached in memory and stored in private SharedPreferences: htp under key htp in
 * file data, and a push message under key JpushMsg in file Jpush. The getters return only what the
 * last load call read, so a save does not change the cached field until the matching load runs.
 * Before any load they return empty strings.
 */
package com.example.universalbrowser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description:数据保存类
 */
public class DataSaved
{
	String htp = "";
	String jpushMsg = "";
	/**
	 * Single shared instance, created when the class loads.
	 */
	static DataSaved instance = new DataSaved();
	/**
	 * 加载数据
	 * @param context
	 */
	public void loadData(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE); 
		htp = sharedPreferences.getString("htp", "");
	}
	
	/**
	 * 保存数据
	 * @param context
	 */
	public void saveData(Context context,String htp){
		SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("htp", htp);
		// commit writes synchronously, so the caller waits until the value is stored.
		editor.commit();	
	}
	
	public String getHtp(){
		return htp;
	}
	
	/**
	 * 加载数据
	 * @param context
	 */
	public void loadJpushMsg(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("Jpush", Context.MODE_PRIVATE); 
		jpushMsg = sharedPreferences.getString("JpushMsg", "");
	}
	
	/**
	 * 保存数据
	 * @param context
	 */
	public void saveJpushMsg(Context context,String str){
		SharedPreferences sharedPreferences = context.getSharedPreferences("Jpush", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("JpushMsg", str);
		editor.commit();	
	}
	
	public String getJpushMsg(){
		return jpushMsg;
	}
}
