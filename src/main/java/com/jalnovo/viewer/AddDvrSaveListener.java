package com.jalnovo.viewer;

import android.view.View;

/**
 * 保存DVR按钮监听器.
 * 将新的DVR配置保存到数据库.
 */
final class AddDvrSaveListener implements View.OnClickListener {
	final AddDvr dvr;

	/**
	 * 构造保存监听器.
	 * @param dvr AddDvr Activity引用
	 */
	AddDvrSaveListener(AddDvr dvr) {
		this.dvr = dvr;
	}

	/**
	 * 处理保存按钮点击.
	 * 打开数据库并调用保存函数.
	 *
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		// The database is opened here; saveDvr is expected to close it.
		this.dvr.dvrDatabase.open();
		// 调用保存函数将DVR配置保存到数据库
		AddDvr.saveDvr(this.dvr);
	}
}
