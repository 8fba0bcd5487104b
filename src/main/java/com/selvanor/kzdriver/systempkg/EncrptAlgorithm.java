/*
 * Keeps static key and IV byte arrays that Init fills from UTF-8 strings while init is false, plus
 * DESEncode and DESDecode, which hand back the given string unchanged and do not call Init.
 */
package com.selvanor.kzdriver.systempkg;

import java.io.UnsupportedEncodingException;

public class EncrptAlgorithm {
	static byte[] byteKey;
	static byte[] byteIV;
	static boolean init = false;
	static void Init(){
		if(!init){
			try {
				byteKey = ("<DESKEY>").getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			try {
				byteIV = ("*driveid").getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public static String DESEncode(String str) throws Exception
	{
		return str;
	}

	public static String DESDecode(String str) throws Exception 
	{
		return str;
	}

}
