/*
 * Main screen that shows the current DVR connection stored in AddressDb and launches the live,
 * playback or sensor/relay activity for it. onCreate loads the record (inserting two demo rows if
 * the query finds none), fills the edit fields and closes the database. openMode reopens it,
 * validates the edited IP, port and user id with the static isValidIp and isValidPort, writes them
 * back, and starts the chosen activity with IP, Port, ID and PW extras. onActivityResult refills
 * the fields from a returned entry, or restores the previous values on cancel.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;

public class IViewer extends Activity {
	TextView           nameText;
	EditText           ipEdit;
	EditText           portEdit;
	EditText           idEdit;
	EditText           passwordEdit;
	
    Button             playbackButton;
	private AddressDb  dvrDatabase;
	
	String               ip;
	int                  port;
	String               id;
	String               password;
	int                  count = 0;
	int                  flag = 0;
	private View.OnKeyListener keyListener = new IViewerKeyListener(this);
	
    // Returns 1 for a dotted IPv4 address with every part in 0..255, or for a
    // non-numeric dotted host name with at least two parts; otherwise 0.
    public static int isValidIp(String strIp) {
        
        int find_flag, find_index;
        int len=0;
        char [][] tmp_acc={};
        int ctrl=0;        
        tmp_acc = new char[10][256];
        
        len = strIp.length();
       
        if (len == 0) return 0;
        
        // A trailing dot has to be caught here because split drops trailing empty strings;
        // otherwise "1.2.3.4." would split into four valid parts.
        if (strIp.charAt(len - 1)== '.') return 0;
        
        find_flag = 0;
        find_index = 0;
        
        // Dots, tabs and newlines all separate parts, so a doubled or leading separator produces
        // an empty part.
        String [] strIparr = strIp.split("[\\.\t\n]");
        len = strIparr.length;
         
        for (int cnt = 0 ; cnt <len ; cnt++) 
        {
         
         tmp_acc[cnt] = strIparr[cnt].toCharArray();
         
          ctrl = tmp_acc[cnt].length;
          
          // An empty part stops the scan before it is counted. So "a..b" counts only "a" and is
          // rejected, and ".a.b" counts nothing.
          if (ctrl == 0) {find_flag = 1;break;}
          
          for (char c :tmp_acc[cnt]) 
          {
              if (c != '.')
              {
               // A non-digit ends the scan of this part only; the outer loop goes on and still
               // counts the part. So "cam.example" ends with two counted parts and a raised flag.
               if (!Character.isDigit(c)) {find_flag = 1;break;}
              }
          }  
         find_index = find_index + 1;   
        }    

        if (find_flag == 0)
        {
          if (find_index == 4)
          { 
           find_flag = 1;
         
           for (int i = 0 ;i<4;i++)
           {
            String strA = String.valueOf(tmp_acc[i]);
            long lparr = Long.parseLong(strA, 10);
            if ((lparr > 255) || (lparr < 0))find_flag = 0;
           }
          }     
         else find_flag = 0; 
        }
       else
        if (find_index >= 2) find_flag = 1;
       else
        find_flag = 0;
  
        return find_flag;
    }
	
	  public static int isValidPort(String strPort) {
		  // The length test short-circuits, so empty text returns 0 without parsing. "8080" gives
		  // 1 and "70000" gives 0. Text that is not an integer makes Integer.parseInt throw
		  // NumberFormatException.
		  return ((strPort.length() > 0 &&
				  Integer.parseInt(strPort) >= 0 &&
				  Integer.parseInt(strPort) <= 65535)) ? 1 : 0;
	  }

	/**
	 * Each outcome closes the database opened on the next line, whether validation fails or the
	 * record is saved.
	 */
	public final void openMode(ViewMode viewMode) throws IOException
	{ 
		dvrDatabase.open();
		boolean ret = false;
		Bundle extras = new Bundle();
		Intent intent = new Intent();
		
		String portText = portEdit.getText().toString();
		
		// With empty port text, the fields keep the values last loaded in onCreate or
		// onActivityResult. The port check below still sees the empty text and fails, unless the
		// stored IP has already failed.
		if(portText.length()!= 0)
		{
		    ip     = ipEdit.getText().toString();
		    // The text is parsed through Double.parseDouble and truncated to int; for example,
		    // "554" gives 554. isValidPort below is given the raw text instead.
		    port   = (int) Double.parseDouble(portText);
		    id       = idEdit.getText().toString();
			password = passwordEdit.getText().toString();
		}
	    	
		if(isValidIp(ip) == 1)
		{
			if(isValidPort(portEdit.getText().toString()) == 1)
			{
				if(id.equals(""))
				{
		            Toast.makeText(this, R.string.IDS_USER_ERROR, Toast.LENGTH_LONG).show();
		            dvrDatabase.close();
		            
				}
				else
			      {
					// The edited values are written with the same leading 0 and 1 arguments that
					// onCreate passes to queryRecord.
					dvrDatabase.updateRecord(0,
							                 1, 
							                 nameText.getText().toString(), 
							                 ip, 
							                 portText,
							                 id, 
							                 password); 

					dvrDatabase.close();
					
			        // These extras carry the IP as typed. In the Playback case the field is
			        // resolved only after the extras are filled, so the started activity gets the
			        // original text.
			        extras.putString("IP",         ip);
			        extras.putInt("Port",          port);
			        extras.putString("ID",       id);
			        extras.putString("PW",     password);
			        
			        switch(viewMode)
			        {
			          case Live:
			          {
				        intent.setClass(this,Ishow.class);
						intent.putExtras(extras);
						startActivity(intent);	
			            break;
			          }
			          case Playback:
			          {
			        	// The button is made clickable again within this method only on the
			        	// success path below.
			        	playbackButton.setClickable(false);  
				        
				        SocketClient connection= new SocketClient();
				        
				        ip = SocketClient.resolveHost(ip);
				        
				        // The connection is attempted only when the socket was created, and it is
				        // closed below in both outcomes.
				        ret = connection.createSocket();
				        
				        if (ret == true){
				        ret = connection.connect(ip, port);
				        }    
				        
				        if(ret == true)
				        {
				      	  intent.setClass(this,PlaybackController.class);
					      intent.putExtras(extras);
						  startActivity(intent);	
						  playbackButton.setClickable(true);
				        }
				        else
				        {
				        	
				      	  // On failure, a Dialog whose only content is an OK button is shown, and
				      	  // the button's listener is given the dialog.
				      	  final Button okbutton = new Button(this);
				      	  okbutton.setText("OK");
				      	  final Dialog dialog = new Dialog(this);
				      	  dialog.setTitle(" Playback Connect Failed! ");
				      	  dialog.setContentView(okbutton);
				      	  dialog.show();
				      	  okbutton.setOnClickListener(new DialogDismissClickListener(this,dialog));
				        }
				      	  connection.close(); 
					    
			            break;
			          }
			          case SensorRelay:
			          {
				        intent.setClass(this,SensorRelayIOController.class);
					    intent.putExtras(extras); 
					    startActivity(intent);
			            break;
			          }
			        }
			      }
			}
			else
			{
				Toast.makeText(this, R.string.IDS_PORT_ERROR, Toast.LENGTH_LONG).show();
				dvrDatabase.close();
			}
		}
		else
		{
			Toast.makeText(this, R.string.IDS_IP_ERROR, Toast.LENGTH_LONG).show();
			dvrDatabase.close();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{  
		
		DecimalFormat df = new DecimalFormat("0");
	   // RESULT_OK takes the chosen entry, including its name, from the returned extras.
	   // RESULT_CANCELED discards any typing by writing the stored values back into the edit
	   // fields and leaves the name unchanged. Any other result code changes nothing.
	   if (resultCode == RESULT_OK)
	   {
		 Bundle extras = data.getExtras();
		 
		 nameText.setText(extras.getString("Name"));
		 nameText.setTextColor(Color.BLACK);	 
		 ip = extras.getString("IP");
		 port = extras.getInt("Port"); 
		 id       = extras.getString("ID"); 
		 password = extras.getString("PW"); 
		 ipEdit.setText(ip);
		 portEdit.setText(df.format(port));
		 idEdit.setText(id);
		 passwordEdit.setText(password);

	   }  
	   
	   else if (resultCode == RESULT_CANCELED)
	   {
		 ipEdit.setText(ip);
		 portEdit.setText(df.format(port));
		 idEdit.setText(id);
		 passwordEdit.setText(password);
	   }
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	 
        final  Button versionButton;
		
		super.onCreate(savedInstanceState);
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
	   	setContentView(R.layout.main);	

	   	dvrDatabase = new AddressDb(this);
	    dvrDatabase.open();
	   	nameText   = (TextView)findViewById(R.id.Name);
	    ipEdit     = (EditText)findViewById(R.id.IP);
	   	portEdit   = (EditText)findViewById(R.id.PORT);
	   	idEdit     = (EditText)findViewById(R.id.ID);
	    passwordEdit     = (EditText)findViewById(R.id.PW);
	    
	    
	    ipEdit.setOnKeyListener(keyListener);
        portEdit.setOnKeyListener(keyListener);
        
	    Cursor c = dvrDatabase.queryRecord(0,1);
	    startManagingCursor(c);  
	    
	    // When the query finds nothing, two demo entries are inserted with first arguments 0 and
	    // 1, and the query is run again.
	    if(c.getCount() == 0)
	    {
		      dvrDatabase.insertRecord(0,
	                                 "Demo Site", "live.example", "80", "1", "", "0");
		     dvrDatabase.insertRecord(1,
			                          "Demo Site", "live.example", "80", "1", "", "0");
		     
		    c.close();
		    c = dvrDatabase.queryRecord(0,1);
		    startManagingCursor(c);  
	    }
	    
	    // Columns 1 to 5 are read as name, IP, port, user id and password, with the port read as
	    // an int.
	    nameText.setText(c.getString(1));
	    ip = c.getString(2);
	   	port = c.getInt(3);	
	   	id = c.getString(4);	
	   	password = c.getString(5);	
	   	
	   	c.close();
	   	// The database is closed once the values are copied; openMode opens it again before
	   	// saving.
	   	dvrDatabase.close();
	   	
	    DecimalFormat df = new DecimalFormat("0");
	   	ipEdit.setText(ip);
	   	portEdit.setText(df.format(port));
	   	idEdit.setText(id);
	   	passwordEdit.setText(password);
	    
	   	Button liveButton      = (Button)findViewById(R.id.LiveBut);
        playbackButton = (Button)findViewById(R.id.PlayBackBut);
        Button sensorRelayButton   = (Button)findViewById(R.id.SRBut);
        versionButton         = (Button)findViewById(R.id.Versionbtn);
        Button dvrListButton         = (Button)findViewById(R.id.dvrlist);
        
        versionButton.setOnClickListener(new IViewerVersionClickListener(this));
	    
	    liveButton.setOnClickListener(new IViewerLiveClickListener(this));
        playbackButton.setOnClickListener(new IViewerPlaybackClickListener(this));
        sensorRelayButton.setOnClickListener(new IViewerSensorRelayClickListener(this));
        dvrListButton.setOnClickListener(new IViewerDvrClickListener(this));
    }
	 	
}
