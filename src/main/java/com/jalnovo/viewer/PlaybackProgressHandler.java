/*
 * Refreshes the playback screen each time a progress message arrives. It turns the message's
 * elapsed value into a seek-bar position and updates the current-time label from the codec's
 * record time. It then shows either the decoded frame or a status image chosen by
 * controller.videoStatus. It also resets the play button when arg2 is 0 and dims the progress bar
 * once in landscape.
 */
package com.jalnovo.viewer;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 处理播放进度消息的Handler
 * 接收进度更新消息并刷新UI上的进度条和帧显示
 */
final class PlaybackProgressHandler extends Handler {
	final PlaybackController controller;

	/**
	 * 构造进度处理器
	 * @param controller 播放控制器引用
	 */
	PlaybackProgressHandler(PlaybackController controller) {
		this.controller = controller;
	}

	/**
	 * 处理进度更新消息
	 * 更新进度条位置、播放时间显示和视频帧内容
	 * @param msg 包含进度信息的消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		// 计算当前播放进度值（秒）
		controller.progressValue = msg.arg1/1000 + controller.seekProgress;
		// progressValue, computed just above, uses integer division and drops any remainder: arg1
		// 12500 with seekProgress 30 gives 12 + 30 = 42.
		if (0 == msg.arg2) {
			// arg2为0时重置计数并恢复播放按钮背景
			controller.playState = 0;
			controller.playButton.setBackgroundDrawable(controller.playUpDrawable);
		}
		// 非竖屏且尚未设置时，设置进度条透明度
		if (!controller.isPortrait) {
			// progressAlphaSet makes the alpha change run once per landscape session; 178 of 255 is
			// about 70% opacity.
			if (!controller.progressAlphaSet) {
				controller.progressSeek.getProgressDrawable().setAlpha(178);
				controller.progressAlphaSet = true;
			}
		}
		// 更新进度条位置
		controller.progressSeek.setProgress(controller.progressValue);
		// 更新时间文字
		controller.playbackEngine.toTimeStamp(controller.codec.getCurRecordTime(), controller.currentTime);
		// toTimeStamp refills currentTime before it is formatted. The year is unpadded, the other
		// fields are padded to two digits, and two spaces separate the date from the time.
		controller.currentTimeText.setText(new StringBuilder(String.valueOf(controller.currentTime.year)).append("/")
				.append(String.format("%02d", controller.currentTime.month)).append("/")
				.append(String.format("%02d", controller.currentTime.day)).append("  ")
				.append(String.format("%02d", controller.currentTime.hour)).append(":")
				.append(String.format("%02d", controller.currentTime.minute)).append(":")
				.append(String.format("%02d", controller.currentTime.second)).toString());
		// 更新视频帧显示
		switch (controller.videoStatus) {
		case 1:
			// 正常播放：显示解码后的帧
			PlaybackController.frameBitmap = BitmapFactory.decodeByteArray(controller.frameBuffer, 0, controller.frameBuffer.length);
			controller.playImage.setImageBitmap(PlaybackController.frameBitmap);
			break;
		case 2:
			((TextView) controller.findViewById(R.id.PlayBackCamTxt)).setText(R.string.IDS_NO_AUTHORIZED_FAILED);
			controller.playImage.setImageDrawable(controller.unvisibleDrawable);
			break;
		case 3:
			((TextView) controller.findViewById(R.id.PlayBackCamTxt)).setText(R.string.IDS_VIDEOLOSS);
			controller.playImage.setImageDrawable(controller.videoLossDrawable);
			break;
		case 4:
			((TextView) controller.findViewById(R.id.PlayBackCamTxt)).setText("decode failed or over of frame size (2048*1536)!");
			controller.playImage.setImageDrawable(controller.failedDrawable);
			break;
		case 5:
			((TextView) controller.findViewById(R.id.PlayBackCamTxt)).setText(R.string.IDS_CONNECT_FAILED);
		// Case 5 has no break, so after setting the connection text it continues here and also
		// shows the disabled drawable. Any status not listed does the same.
		default:
			controller.playImage.setImageDrawable(controller.disableDrawable);
			break;
		case 6:
			controller.playImage.setImageDrawable(controller.unvisibleDrawable);
		}
		super.handleMessage(msg);
	}
}
