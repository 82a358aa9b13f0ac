/*
 * Connects to a device at the IP and port given in the starting intent, reads its sensor and relay
 * states, and lists them with green or red icons. onCreate wires the buttons, opens the socket,
 * then calls loadSensorData, fillEntries and showSensorList in that order. One shared items list
 * and one adapter field back whichever list is shown, so each show method rebuilds items before
 * attaching a new adapter. Relay rows lead to a three-choice ON, OFF and Trigger list, where
 * showRelayCheck marks the selected choice.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SensorRelayIOController extends Activity {

    ListView sensorList;
    ListView relayList;
    ListView relayCheckList;
    /**
     * Rows shared by every list; each show method empties or overwrites it first, so at any time
     * only the rows of the list shown last are valid.
     */
    ArrayList items = new ArrayList();
    private SimpleAdapter adapter;
    String ip;
    int port;
    int selectedRelay;
    int relayAction;
    /**
     * Created with the field, then connected in onCreate; loadSensorData queries through it.
     */
    SocketClient connection = new SocketClient();
    CommandSender protocol = new CommandSender();
    PacketInfo sensorData = new PacketInfo();
    /**
     * The four arrays start at size four, and loadSensorData resizes them to the device's counts.
     */
    int sensorIcons[] = new int[4];
    String sensorNumbers[] = new String[4];
    int relayIcons[] = new int[4];
    String relayNumbers[] = new String[4];
    boolean connected;
    /**
     * connected holds the connect result, and connectedState copies it to decide whether onCreate
     * loads data or shows the failure row.
     */
    boolean connectedState = false;

    /**
     * Attached to the relay list by showRelayList.
     */
    private AdapterView.OnItemClickListener relayItemListener = new RelayCheckItemListener(this);

    /**
     * Positions matter: 0, 1 and 2 mean ON, OFF and Trigger in both showRelayCheckList and
     * showRelayCheck.
     */
    String checkLabels[] = { "ON", "OFF", "Trigger" };

    private AdapterView.OnItemClickListener relayCheckListener = new AlarmTypeItemListener(this);

    // each bit of the buffer holds the state of one entry; a clear bit is shown green
    public static void fillEntries(String string, int[] buffer, int maxCount,
            int[] icons, String[] numbers) {
        boolean bit;
        // Precondition: buffer needs at least maxCount/32 rounded up words, and icons and numbers
        // need at least maxCount slots.
        for (int index = 0; index < maxCount; index++) {
            // Entry index is bit index%32 of word index/32; e.g. index 37 tests bit 5 of
            // buffer[1].
            bit = ((buffer[index / 32] & (1 << (index % 32))) == 0);
            if (bit)
                icons[index] = R.drawable.green;
            else
                icons[index] = R.drawable.red;
            // Labels are the prefix plus a three-digit number counted from 1, e.g. index 0 becomes
            // Sensor 001.
            numbers[index] = string + " "
                    + String.format("%03d", (index + 1));
        }
    }

    /**
     * Queries sensor and relay states into sensorData and, when that succeeds, reallocates the
     * arrays whose sizes no longer match the counts; returns false after an IOException or a
     * failed query.
     */
    final boolean loadSensorData() {
        boolean success;

        try {
            success = protocol.querySensorRelay(connection, sensorData);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            /* check if number of items changed */
            if ((sensorNumbers.length != sensorData.sensorCount)
                    || (relayNumbers.length != sensorData.relayCount)) {
                // The new arrays hold nulls and zeros until fillEntries fills them.
                sensorNumbers = new String[sensorData.sensorCount];
                sensorIcons = new int[sensorData.sensorCount];
                relayNumbers = new String[sensorData.relayCount];
                relayIcons = new int[sensorData.relayCount];
            }
        }
        return (success);

    }

    /**
     * Rebuilds items from sensorNumbers and sensorIcons, binds them through a new adapter, and
     * shows the sensor list in place of the relay list.
     */
    public final void showSensorList() {
        // Calling removeAll with the list itself empties it, dropping the rows of whichever list
        // was shown before.
        items.removeAll(items);
        for (int i = 0; i < sensorNumbers.length; i++) {
            HashMap item = new HashMap();
            item.put("icon", sensorIcons[i]);
            item.put("number", sensorNumbers[i]);
            items.add(item);
        }

        // This list is built from the sensor arrays, which onCreate fills from the device's sensor
        // bits.
        adapter = new SimpleAdapter(this, items, R.layout.sensor_relay_list,
                new String[] { "icon", "number" }, new int[] {
                        R.id.SRImageView1, R.id.SRNumtextView });
        sensorList.setVisibility(View.VISIBLE);
        relayList.setVisibility(View.GONE);
        sensorList.setAdapter(adapter);

    }

    // 按鍵CHECK
    public final void showRelayCheck(int index) {

        // Overwrites rows 0 to 2 in place with set, so items must already hold at least three
        // rows, as showRelayCheckList leaves it; with fewer rows set throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            HashMap item = new HashMap();
            // The chosen row puts its label under RCheck_ON together with the check icon, and the
            // other rows put theirs under RCheck; e.g. index 2 marks Trigger.
            if (i == index) {
                item.put("RCheck_ON", checkLabels[index]);
                item.put("SRCheckImage", R.drawable.srcheckicon);
            } else
                item.put("RCheck", checkLabels[i]);
            items.set(i, item);

        }
        // The three keys send the chosen row's text to the on-style view and its image to the
        // check image view, while the other rows fill only the plain text view.
        adapter = new SimpleAdapter(this, items, R.layout.sensor_relay_list,
                new String[] { "RCheck", "RCheck_ON", "SRCheckImage" },
                new int[] { R.id.RChecktextView, R.id.RChecktextView_on,
                        R.id.SRCheckImageView });
        // Only the adapter is swapped here; visibility stays as showRelayCheckList set it.
        relayCheckList.setAdapter(adapter);
    }

    /**
     * Relay counterpart of showSensorList: rebuilds items from relayNumbers and relayIcons, shows
     * the relay list and hides the sensor list.
     */
    public final void showRelayList() {

        items.removeAll(items);
        // This list is built from the relay arrays, and only this list gets the item click
        // listener.
        for (int i = 0; i < relayNumbers.length; i++) {
            HashMap map = new HashMap();
            map.put("icon", relayIcons[i]);
            map.put("number", relayNumbers[i]);
            items.add(map);
        }

        adapter = new SimpleAdapter(this, items, R.layout.sensor_relay_list,
                new String[] { "icon", "number" }, new int[] {
                        R.id.SRImageView1, R.id.SRNumtextView });
        relayList.setVisibility(View.VISIBLE);
        sensorList.setVisibility(View.GONE);
        relayList.setAdapter(adapter);
        relayList.setOnItemClickListener(relayItemListener);
    }

    /**
     * Switches to the relay action screen: it fills items with the three labels, shows the check
     * list and its set box, hides the relay list, the switch box and the exit button, then
     * attaches relayCheckListener.
     */
    public final void showRelayCheckList() {
        items.removeAll(items);

        for (int i = 0; i < 3; i++) {
            HashMap map = new HashMap();
            // No row is marked yet; showRelayCheck later adds the RCheck_ON entry for the chosen
            // row.
            map.put("RCheck", checkLabels[i]);
            items.add(map);
        }

        adapter = new SimpleAdapter(this, items, R.layout.sensor_relay_list,
                new String[] { "RCheck", "RCheck_ON" }, new int[] {
                        R.id.RChecktextView, R.id.RChecktextView_on });
        relayCheckList.setVisibility(View.VISIBLE);
        relayList.setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.SensorRelaySwitchBox))
                .setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.RelayCheckSetBox))
                .setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.TopExitButton)).setVisibility(View.GONE);
        relayCheckList.setAdapter(adapter);
        relayCheckList.setOnItemClickListener(relayCheckListener);

    }

    // 初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sensor_relay);

        sensorList = (ListView) findViewById(R.id.SensorList);
        relayList = (ListView) findViewById(R.id.RelayList);
        relayCheckList = (ListView) findViewById(R.id.RelaycheckList);

        Button exitbtn = (Button) findViewById(R.id.TopExitButton);
        Button sensorbtn = (Button) findViewById(R.id.BottomTwoBtn_Left);
        Button relaybtn = (Button) findViewById(R.id.BottomTwoBtn_Right);
        Button relayCheckback = (Button) findViewById(R.id.TopCancelButton);
        Button relayCheckSet = (Button) findViewById(R.id.TopSetButton);

        relayCheckback.setOnClickListener(new RelayListButtonListener(this));

        relayCheckSet.setOnClickListener(new RelayCheckClickListener(this));

        exitbtn.setOnClickListener(new ExitClickListener(this));

        sensorbtn.setOnClickListener(new SensorListClickListener(this));

        relaybtn.setOnClickListener(new RelayListClickListener(this));

        try {

            // Requires the starting intent to carry IP and Port extras; with no extras, getExtras
            // returns null.
            Bundle extras = getIntent().getExtras();
            ip = extras.getString("IP");
            port = extras.getInt("Port");

            ip = SocketClient.resolveHost(ip);
            connected = false;
            if (connection == null) {
                connection = new SocketClient();
            }
            if (connection != null) {
                // If createSocket fails, connected stays false and the failure row is shown.
                if (connection.createSocket()) {
                    if (protocol.connect(connection, ip, port)) {
                        connected = true;
                    } else {
                        connected = false;
                        // A socket that was created but could not connect is closed before the
                        // failure row is shown.
                        connection.close();
                    }
                }
            }
            connectedState = connected;

            if (connectedState) {
                // If the query fails, no branch below runs and the sensor list gets no adapter.
                if (loadSensorData()) {
                    // A device that reports zero sensors gets a single No data row instead of the
                    // list.
                    if (sensorData.sensorCount != 0) {
                        fillEntries("Sensor", sensorData.sensorStates,
                                sensorData.sensorCount, sensorIcons, sensorNumbers);
                        showSensorList();
                    } else {

                        HashMap map = new HashMap();
                        map.put("number", "No data");
                        items.add(map);
                        // The message is bound under the number key to the plain check text view
                        // of the row layout.
                        adapter = new SimpleAdapter(this, items,
                                R.layout.sensor_relay_list,
                                new String[] { "number" },
                                new int[] { R.id.RChecktextView });
                        sensorList.setAdapter(adapter);
                    }
                }
            } else {

                // Reached when the socket could not be created or connected.
                HashMap map = new HashMap();
                map.put("number", "Connection failed");
                items.add(map);
                adapter = new SimpleAdapter(this, items,
                        R.layout.sensor_relay_list,
                        new String[] { "number" },
                        new int[] { R.id.RChecktextView });
                sensorList.setAdapter(adapter);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
