/*
 * Shows the app's version name in a one-row list, read from the package manager for the app's own
 * package, with an exit button wired to FinishClickListener.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class VersionInfo extends Activity {

    ListView versionList;
    ArrayList items = new ArrayList();
    private SimpleAdapter adapter;
    PackageInfo packageInfo = null;
    @Override
    public void onCreate(Bundle savedInstanceState) { // 程式起點
        super.onCreate(savedInstanceState);
        // This must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.versioninfo);
        try {
            // Flag 0 requests only the basic package details, which include versionName.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appversion = packageInfo.versionName;// app版本名称
        Button versionExit=(Button)findViewById(R.id.VersionExit);
        versionExit.setOnClickListener(new FinishClickListener(this));
        // name and index are parallel arrays: entry i of each forms row i, so adding a row means
        // extending both.
        String name[] ={"Bundle Version"};
        String index[] ={appversion};

        for (int i = 0; i < index.length; i++) {
            HashMap item = new HashMap();
            item.put("name", name[i]);
            item.put("version", index[i]);
            items.add(item);
        }
        // The row keys name and version fill textView1 and textView2 of the row layout.
        adapter = new SimpleAdapter(this, items, R.layout.versionlistview_1,
                new String[] { "name", "version" }, new int[] { R.id.textView1,R.id.textView2 });
        versionList = (ListView) findViewById(R.id.VersionList);
        versionList.setAdapter(adapter);
    }
}
