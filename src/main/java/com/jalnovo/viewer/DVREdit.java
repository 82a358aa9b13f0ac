/*
 * Shows an existing DVR entry for editing. onCreate reads the row id, name, IP, port, user id and
 * password from the launching intent's extras, keeps them in fields and copies them into the five
 * text fields. Saving and going back are handled by listener objects created with this activity,
 * which holds both the original values and the edit widgets.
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

import java.text.DecimalFormat;

public class DVREdit extends Activity {
    
	EditText  nameEdit;
	EditText  ipEdit;
	EditText  portEdit;
	EditText  idEdit;
	EditText  passwordEdit;
	AddressDb dvrDatabase = new AddressDb(this);
	
	String    name;
	String    ip;
	String    id;
	String    password;
	String    portText;
	
	private Button saveButton;
	private Button backButton;
	private View.OnClickListener saveListener = new AddEditSaveListener(this);
    private View.OnClickListener backListener = new EditCancelListener(this);
    
	Long rowId;
	int  port;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_dvredit);
		
        TextView view = (TextView)findViewById(R.id.tEditDvr);
		
		view.setTextColor(Color.WHITE);
		view.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.logincolor));
		
		nameEdit   = (EditText)findViewById(R.id.Name);
		ipEdit     = (EditText)findViewById(R.id.IP);
		portEdit   = (EditText)findViewById(R.id.PORT);
		idEdit     = (EditText)findViewById(R.id.ID);
		passwordEdit     = (EditText)findViewById(R.id.PW);
		
		saveButton = (Button)findViewById(R.id.save);
		backButton = (Button)findViewById(R.id.Backdvrlist);
		
		// The extras must carry the keys rowID, Name, IP, Port, ID and PW. Port is read as an int
		// and rowID as a long, so they must have been put with those types.
		Bundle extras = getIntent().getExtras(); 
		
		rowId    = extras.getLong("rowID");
		name     = extras.getString("Name");
		ip       = extras.getString("IP");
		port     = extras.getInt("Port"); 	
		id       = extras.getString("ID"); 	
		password = extras.getString("PW"); 	
		
		// The pattern "0" prints the port as plain digits with no grouping or decimals; for
		// example, 8080 becomes "8080".
		DecimalFormat df = new DecimalFormat("0");
		nameEdit.setText(name);
		ipEdit.setText(ip);
		portEdit.setText(df.format(port));
		idEdit.setText(id);
		passwordEdit.setText(password);
		
		saveButton.setOnClickListener(saveListener);
		backButton.setOnClickListener(backListener);
	}
}
