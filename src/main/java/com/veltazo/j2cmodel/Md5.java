/*
 * JNI wrapper that loads the native "Md5" library, runs nativeSetup on construction, and returns
 * digests as bytes.
 */
package com.veltazo.j2cmodel;

public class Md5 { 
    static
    {
	    	System.loadLibrary("Md5");
    } 

	public Md5(){
		nativeSetup();
	}

	/**
	 * 设置java参数
	 */
	private native void nativeSetup();

    public native byte[] md5(String src,int iMd5Mode,String MD5charEnCode);
}
