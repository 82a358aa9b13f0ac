/*
 * JNI wrapper whose every method is implemented in the native "ffplayer" library, and which
 * declares no fields of its own. The library is loaded once when the class initialises, and each
 * constructor call runs nativeSetup before any other native method can be reached on the instance.
 * The methods fall into two groups: live network video (ncLive, openFile, readVideoFrame and the
 * frame size and type getters, closeconnect) and local playback (runPlayback, the PB getters,
 * seekVideoFrame, the record time queries, closeFile).
 */
package com.veltazo.j2cmodel;

/**
 * 与ffplayer进行交互的类
 * 
 */
public class J2C_codec {

	static {
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
		// fails to initialise.
		System.loadLibrary("ffplayer");
	}

	public J2C_codec() {
		// Runs first so the native side is set up before callers use the instance.
		nativeSetup();
	}

	//*********************************************************************
	//*                       网络实时视频 begin                                   *
	//********************************************************************* 	
	/**
	 * 设置java参数
	 */
	public native void nativeSetup();
	
	/**
	 * 打开码流，开始解码
	 * 
	 * @param mContent
	 */
	public native void openFile(String mContent);

	/**
	 * 断开连接
	 */
	public native void closeconnect();

	/**
	 * 获取视频帧类型
	 */
	public native int getFrameType();

	/**
	 * 获取一帧视频帧高度
	 */
	public native int getFrameHeight();

	/**
	 * 获取一帧视频帧宽度
	 */
	public native int getFrameWidth();

	/**
	 * 是否需要重置解码器
	 */
	public native boolean getbResetCodec();

	public native int getFramelastnumber();

	public native int readVideoFrame();	
	
	public native int getret(byte[] width, int height);

	
	/**
	 * 点击实时视频播放按钮
	 */
	public native byte[] ncLive(boolean bIsOfficeNetwork, int iChnNo);

	//*********************************************************************
	//*                       网络实时视频的 end                                   *
	//********************************************************************* 			

	//*********************************************************************
	//*                       本地回放 begin                                   *
	//********************************************************************* 	

	public native int writeVideoFrame();

	public native int PBgetEventVideoLoss();

	public native int PBgetFrameType();

	public native int PBgetFrameHeight();

	public native int PBgetFrameWidth();

	public native long seekVideoFrame(long timeStamp);

	/**
	 * 查询文件录像时间长度
	 */
	public native long getRecordTime();

	public native long getCurRecordTime();

	public native void closeFile();

	/**
	 * 点击本地录像回放按钮
	 */
	public native byte[] runPlayback(boolean bIsOfficeNetwork, int iChnNo);
	//*********************************************************************
	//*                       本地回放的 end                                   *
	//********************************************************************* 		
	
	/**
	 * 视频丢失事件
	 */
	public native int getEventVideoLoss();

	/**
	 * 设备视频状态
	 */
	public native int getnVideoStatus();
}
