/*
 * Runs the controller's playback loop on a thread. If the loop is interrupted, the stack trace is
 * printed and run returns.
 */
package com.jalnovo.viewer;

/**
 * 播放任务Runnable
 * 在后台线程中调用 runPlaybackLoop()
 */
final class PlaybackRunnable implements Runnable {
	final PlaybackController controller;

	/**
	 * 构造播放任务
	 * @param controller 播放控制器引用
	 */
	PlaybackRunnable(PlaybackController controller) {
		this.controller = controller;
	}

	/**
	 * 后台线程执行的播放循环
	 */
	@Override
	public final void run() {
		try {
			this.controller.runPlaybackLoop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
