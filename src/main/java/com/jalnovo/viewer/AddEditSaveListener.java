/*
 * Copies the edit screen's five fields into the editor and checks them in order: name, IP, port,
 * then user ID. The first failing check shows its toast. If all pass, it updates row rowId in
 * table index 1.
 */
package com.jalnovo.viewer;

import android.view.View;
import android.widget.Toast;

final class AddEditSaveListener implements View.OnClickListener {
	final DVREdit	editor;

	AddEditSaveListener(DVREdit edit) {
		editor = edit;

	}

	@Override
	public final void onClick(View arg0) {
		editor.dvrDatabase.open();
		editor.name = editor.nameEdit.getText().toString();
		editor.ip = editor.ipEdit.getText().toString();
		editor.portText = editor.portEdit.getText().toString();
		editor.id = editor.idEdit.getText().toString();
		editor.password = editor.passwordEdit.getText().toString();

		if (editor.name.equals("")) {
			Toast.makeText(this.editor, R.string.IDS_Name_ERROR,
					Toast.LENGTH_LONG).show();
		} else if (IViewer.isValidIp(editor.ip) == 1) {
			if (IViewer.isValidPort(editor.portText) == 1) {
				if (editor.id.equals("")) {
					Toast.makeText(editor, R.string.IDS_USER_ERROR,
							Toast.LENGTH_LONG).show();
				}
				else {
					// The screen is finished only after a successful check.
					editor.dvrDatabase.updateRecord(1,
							editor.rowId, editor.name, editor.ip,
							editor.portText, editor.id, editor.password);
					editor.finish();
				}
			} else
				Toast.makeText(editor, R.string.IDS_PORT_ERROR,
						Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(editor, R.string.IDS_IP_ERROR, Toast.LENGTH_LONG)
					.show();
		}
		// Runs on every path, including failed checks, so each open at the start is matched by a
		// close.
		editor.dvrDatabase.close();
	}
}
