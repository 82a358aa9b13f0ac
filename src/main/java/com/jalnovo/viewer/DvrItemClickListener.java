/*
 * Handles a tap on a DVR row by reading its name, IP, port, user and password from the List table
 * into a bundle. In edit mode it opens DVREdit with the bundle, and in delete mode it shows the
 * delete dialog. Otherwise it returns the bundle to the caller. Row id 1 can be neither edited nor
 * deleted.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class DvrItemClickListener implements AdapterView.OnItemClickListener {
	final DVRList	list;

	DvrItemClickListener(DVRList list) {
		this.list = list;

	}

	@Override
	public final void onItemClick(AdapterView l, View v, int position, long id) {



		list.selectedRowId = null;

		if (list.selectedRowId == null)
			list.selectedRowId = id;

		String name = null, ip = "";
		int port = 0;
		String uid = "", password = "";

		if (list.selectedRowId != null) {

			Cursor cursor = list.dvrDatabase.queryRecord(1,
					list.selectedRowId);
			list.startManagingCursor(cursor);

			// Columns are read by the positions ConnectionField gives, which must match the column
			// order that queryRecord requests.
			name = cursor.getString(ConnectionField.Name.getValue());
			ip = cursor.getString(ConnectionField.IP.getValue());
			port = cursor.getInt(ConnectionField.Port.getValue());
			uid = cursor.getString(ConnectionField.userid.getValue());
			password = cursor.getString(ConnectionField.password.getValue());
			cursor.close();
		}

		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("rowID", id);
		bundle.putString("Name", name);
		bundle.putString("IP", ip);
		bundle.putInt("Port", port);
		bundle.putString("ID", uid);
		bundle.putString("PW", password);

		mIntent.putExtras(bundle);

		// Edit is checked before delete, so if both toggles are checked, edit mode wins.
		if (list.editToggle.isChecked()) {
			// Edit mode is turned off before DVREdit opens, so the list comes back in normal mode.
			if (id != 1) {
				list.editToggle.setChecked(false);
				list.editMode = false;
				list.editToggle
						.setBackgroundDrawable(list.getBaseContext()
								.getResources()
								.getDrawable(R.drawable.edit_up));
				mIntent.setClass(list, DVREdit.class);
				list.startActivity(mIntent);
			} else if (id == 1) {
				Toast.makeText(
						list,
						R.string.DEMO_DONT_EDIT,
						Toast.LENGTH_LONG).show();
			}
		} else if (list.deleteToggle.isChecked()) {
			if (id != 1) {
				DVRList.showDeleteDialog(list, id);
			} else if (id == 1) {
				Toast.makeText(
						list,
						R.string.DEMO_DONT_DELETE,
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Closes the cursor and database before finishing, as the close button does.
			list.dvrCursor.close();
			list.dvrDatabase.close();
			// The caller receives the bundle added to the intent that started this list, with
			// RESULT_OK.
			list.setResult(Activity.RESULT_OK, list.getIntent()
					.putExtras(bundle));
			list.finish();
		}
	}
}
