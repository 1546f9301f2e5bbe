/*
 * Static helpers. One reads a whole stream into a UTF-8 string. The other splits a flat JSON-like
 * text into its values in order, by stripping brackets, braces and quotes and then cutting on the
 * given separators.
 */
package com.example.universalbrowser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * @Description:工具类
 */
public class Tool
{
	/**
	 * 读取输入流中的全部文本
	 * @param inputStream
	 */
	public static String readMyInputStream(InputStream inputStream) throws IOException{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while((len = inputStream.read(buffer)) != -1){
			outputStream.write(buffer, 0, len);
		}
		// Bytes are decoded once, at the end, so a multibyte character split across two 1024-byte
		// reads still comes out whole.
		return outputStream.toString("UTF-8");
	}

	/**
	 * 按顺序取出json中各个键值对的值，去掉引号、方括号和花括号
	 * @param str json文本
	 * @param pairSeparator 键值对之间的分隔符
	 * @param keySeparator 键与值之间的分隔符
	 */
	public static ArrayList<String> getValuesFromJson(String str, String pairSeparator, String keySeparator){
		ArrayList<String> values = new ArrayList<String>();
		// For example, {"a":"1","b":"2"} split with "," and ":" gives the pairs a:1 and b:2, and
		// then the values [1, 2].
		String[] pairs = str.replaceAll("[\\[\\]{}\"]", "").split(pairSeparator);
		for(String pair : pairs){
			// Only the first key separator counts, so "t:08:00" gives "08:00". A pair with no
			// separator gives indexOf -1, so the whole pair is kept.
			values.add(pair.substring(pair.indexOf(keySeparator) + 1).trim());
		}
		return values;
	}
}
