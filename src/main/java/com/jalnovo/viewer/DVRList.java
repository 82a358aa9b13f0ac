/*
 * Lists the stored DVR entries from AddressDb and hosts the buttons and toggles that act on them.
 * onCreate opens the database and calls bindList, which queries every record into a cursor, hands
 * the cursor to the activity to manage, and binds it to the ListView through ItemCursorAdapter
 * with an item-click listener. showDeleteDialog asks for confirmation before a row is removed and
 * passes the row id to the confirm listener. Back or Home closes the cursor and the database and
 * finishes; onDestroy closes the database as well.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class DVRList extends Activity{

	private Button             addButton;
	private Button             backButton;
	ToggleButton               editToggle;
	ToggleButton               deleteToggle;
	/**
	 * Both modes start as false, and nothing in this class sets them.
	 */
	boolean                    editMode = false;
	boolean                    deleteMode = false;
	AddressDb                  dvrDatabase;
	private ListView           dvrListView;
	Cursor                     dvrCursor;
	ItemCursorAdapter          dvrAdapter;
	
	private View.OnClickListener addListener = new AddDvrClickListener(this);
    private View.OnClickListener backListener = new CloseListClickListener(this);
    private View.OnClickListener editListener = new EditModeListener(this);
    private View.OnClickListener deleteListener = new DeleteModeListener(this);
     
    Long selectedRowId = null;
	
	/**
	 * Each call runs a fresh query and replaces the adapter and the click listener, so calling it
	 * again reloads the whole list.
	 */
	final void bindList()
	{  
		dvrCursor = dvrDatabase.queryAllRecords();
		// A managed cursor follows the activity lifecycle: it is deactivated when the activity
		// stops and requeried when it restarts.
		startManagingCursor(dvrCursor);

	    dvrAdapter = new ItemCursorAdapter(this, dvrCursor,
	            new String[] {"Name", "IP", "Port" },
	            new int[] { R.id.text1, R.id.text2 ,R.id.text2}); 
	    dvrListView.setAdapter(dvrAdapter);
	    dvrListView.setOnItemClickListener(new DvrItemClickListener(this));
	    
	    
	}
	
	// Asks the user to confirm deleting the entry with the given row id.
	static void showDeleteDialog(DVRList list, long rowId)
	{
		// show() returns at once and nothing is deleted here; any deletion is left to the confirm
		// listener, which is given the row id.
		new AlertDialog.Builder(list)
		        .setTitle(R.string.DVR_DELETE_TITLE)
		        .setMessage(R.string.DVR_DELETE_MESSAGE)
		        .setPositiveButton(R.string.DVR_DELETE_OK, new DeleteConfirmListener(list, rowId))
		        .setNegativeButton(R.string.DVR_DELETE_CANCEL, new CancelDialogListener(list))
		        .show();
	}


	@Override
	public void onCreate(Bundle savedInstanceState){
		
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_dvrlist);
		
		((TextView)findViewById(R.id.tdvrlist)).setTextColor(Color.WHITE);
		
		addButton  = (Button)findViewById(R.id.Add_btn);
		backButton = (Button)findViewById(R.id.back_login);
		editToggle = (ToggleButton)findViewById(R.id.button_edit);
		deleteToggle = (ToggleButton)findViewById(R.id.Del_btn);
		dvrListView = (ListView)findViewById(R.id.list);
		// This lets a long press on an entry open a context menu.
		registerForContextMenu(dvrListView);
		
		// The database stays open while the screen is up, because bindList and the managed cursor
		// read from it.
		dvrDatabase = new AddressDb(this);
        dvrDatabase.open();
        
		bindList();
		
		addButton.setOnClickListener(addListener);
		backButton.setOnClickListener(backListener);
		editToggle.setOnClickListener(editListener);
		deleteToggle.setOnClickListener(deleteListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean flag = false;
		// Both keys close the cursor and the database before finishing and report the event as
		// handled. Every other key falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode == KeyEvent.KEYCODE_HOME))
		{
				dvrCursor.close();
				dvrDatabase.close();
			    finish();
			    flag = true;
		}
		else
		    flag = super.onKeyDown(keyCode, event);
		
		return flag;
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also closes the database when the activity ends without passing through the key
		// handler.
		dvrDatabase.close();
	}
	
}
