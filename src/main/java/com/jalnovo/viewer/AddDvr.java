/*
 * Collects a new DVR entry from five text fields, validates it and stores it through AddressDb,
 * then closes the screen. onCreate inflates the layout, styles the title and attaches the save and
 * back buttons to listener objects that were built with this activity when its fields were
 * initialised. saveDvr is static and works on the activity passed to it: it copies each field's
 * text into the public String fields, checks them, and inserts a record only if every check
 * passes.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AddDvr extends Activity {
    
	EditText           nameEdit;
    EditText           ipEdit;
	EditText           portEdit;
	EditText           idEdit;
	EditText           passwordEdit;
	AddressDb          dvrDatabase = new AddressDb(this);
	
	public String      name;
	public String      ip;
	public String      port;
	public String      id;
	public String      password;
	
	private Button     saveButton;
    private Button     backButton;
     
    private View.OnClickListener backListener = new AddDvrCancelClickListener(this);

	private View.OnClickListener saveListener  = new AddDvrSaveListener(this);
   
	// Validates the entered fields and stores them as a new DVR entry.
	static void saveDvr(AddDvr dvr)
	{
		dvr.name     = dvr.nameEdit.getText().toString();
		dvr.ip       = dvr.ipEdit.getText().toString();
		dvr.port     = dvr.portEdit.getText().toString();
		dvr.id       = dvr.idEdit.getText().toString();
		dvr.password = dvr.passwordEdit.getText().toString();
		
		if (dvr.name.equals(""))
		{
			Toast.makeText(dvr, R.string.IDS_Name_ERROR, Toast.LENGTH_LONG).show();
		}
		else if (IViewer.isValidIp(dvr.ip) == 1)
		{
			if (IViewer.isValidPort(dvr.port) == 1)
			{
				if (dvr.id.equals(""))
				{
					Toast.makeText(dvr, R.string.IDS_USER_ERROR, Toast.LENGTH_LONG).show();
				}
				else
				{
					// This is reached only after all four checks pass. The record is inserted
					// before finish(), so it exists once the screen closes.
					dvr.dvrDatabase.insertRecord(1, dvr.name, dvr.ip, dvr.port, dvr.id, dvr.password, "1");
					dvr.finish();
				}
			}
			else
			{
				Toast.makeText(dvr, R.string.IDS_PORT_ERROR, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(dvr, R.string.IDS_IP_ERROR, Toast.LENGTH_LONG).show();
		}
		// This runs after every branch, so the database is closed whether a record was inserted or
		// a toast was shown.
		dvr.dvrDatabase.close();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_adddvr);
		
		TextView view = (TextView)findViewById(R.id.taddDvr);
		view.setTextColor(Color.WHITE);
		view.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.logincolor));
		
		saveButton = (Button)findViewById(R.id.save);
		backButton = (Button)findViewById(R.id.Backdvrlist);
		
		nameEdit   = (EditText)findViewById(R.id.Name);
		ipEdit     = (EditText)findViewById(R.id.IP);
		portEdit   = (EditText)findViewById(R.id.PORT);
		idEdit     = (EditText)findViewById(R.id.ID);
		passwordEdit     = (EditText)findViewById(R.id.PW);
		
		backButton.setOnClickListener(backListener);
		saveButton.setOnClickListener(saveListener);

		
	}
	

}
