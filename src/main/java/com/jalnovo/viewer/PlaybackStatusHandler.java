/*
 * Reacts to playback status messages. A message with what 0 carries an error string: the handler
 * disables the play buttons and seek bars in both layouts and opens a dialog with an OK button.
 * Any other message reformats the record's start and end times into the portrait and landscape
 * labels and seeds the current-time label with the start. One TimeStamp is reused: the start time
 * is fully formatted before the end time overwrites it.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 处理播放状态消息的Handler
 * 播放出错时显示对话框，否则更新录像起止时间显示
 */
final class PlaybackStatusHandler extends Handler {
	final PlaybackController controller;

	/**
	 * 构造状态处理器
	 * @param controller 播放控制器引用
	 */
	PlaybackStatusHandler(PlaybackController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		// what 0 is the only error case; every other value takes the time-display branch.
		if (msg.what == 0) {
			// 播放出错：禁用播放控件
			controller.playButton.setBackgroundResource(R.drawable.play_un);
			// 禁用播放按钮
			((Button) controller.findViewById(R.id.PlayBackStart)).setClickable(false);
			((Button) controller.findViewById(R.id.LscpPlayBackStart)).setClickable(false);
			// 禁用进度条
			((SeekBar) controller.findViewById(R.id.seek)).setEnabled(false);
			((SeekBar) controller.findViewById(R.id.Lscpseek)).setEnabled(false);
			Button button = new Button(controller);
			TextView textView = new TextView(controller);
			LinearLayout linearLayout = new LinearLayout(controller);
			Dialog dialog = new Dialog(controller);
			// The layout is vertical, so the message text, when added, sits above the OK button.
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			// msg.obj is cast to String. When it contains "600MB", the full text goes into a
			// TextView above the button and the title becomes "SD CARD Failed!". Otherwise the
			// whole message is the title and only the button is shown.
			String content = (String) msg.obj;
			String error_message = content;
			//检查是否为SD卡空间不足错误
			if (-1 != content.indexOf("600MB"))
			{
				linearLayout.addView(textView);
				textView.setText(content);
				error_message = "SD CARD Failed!";
			}
			
			linearLayout.addView(button);
			button.setText("OK");
			dialog.setTitle(error_message);
			dialog.setContentView(linearLayout);
			dialog.show();
			// The OK listener only dismisses the dialog; the disabled controls stay disabled.
			button.setOnClickListener(new DismissDialogListener(this, dialog));
		} else {
			// 更新录像起止时间显示
			TimeStamp timeStamp = new TimeStamp();
			// 转换录像开始时间
			controller.playbackEngine.toTimeStamp(controller.startTime, timeStamp);
			// 更新开始时间显示
			controller.startClock = new StringBuilder(String.format("%02d", timeStamp.hour))
					.append(":").append(String.format("%02d", timeStamp.minute)).append(":")
					.append(String.format("%02d", timeStamp.second)).toString();
			((TextView) controller.findViewById(R.id.PlayBackStartTime)).setText(controller.startClock);
			((TextView) controller.findViewById(R.id.LscpPlayBackStartTime)).setText(controller.startClock);
			// 在当前时间栏显示开始的日期和时间
			controller.currentTimeText.setText(new StringBuilder(String.valueOf(timeStamp.year)).append("/")
					.append(String.format("%02d", timeStamp.month)).append("/")
					.append(String.format("%02d", timeStamp.day)).append("  ")
					.append(String.format("%02d", timeStamp.hour)).append(":")
					.append(String.format("%02d", timeStamp.minute)).append(":")
					.append(String.format("%02d", timeStamp.second)).toString());
			// 转换录像结束时间
			controller.playbackEngine.toTimeStamp(controller.endTime, timeStamp);
			// 更新结束时间显示
			controller.endClock = new StringBuilder(String.format("%02d", timeStamp.hour))
					.append(":").append(String.format("%02d", timeStamp.minute)).append(":")
					.append(String.format("%02d", timeStamp.second)).toString();
			((TextView) controller.findViewById(R.id.PlayBackEndTime)).setText(controller.endClock);
			((TextView) controller.findViewById(R.id.LscpPlayBackEndTime)).setText(controller.endClock);
		}
	}
}
