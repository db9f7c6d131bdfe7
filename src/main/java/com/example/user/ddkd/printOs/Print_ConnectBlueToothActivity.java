/*
 * Lets the user pick one of the phone's paired Bluetooth devices and returns it to the caller as
 * an activity result. onCreate lists the paired devices by name and address, or, if there are none
 * or no Bluetooth adapter, finishes at once with a NO result. Tapping a row returns YES with that
 * device's address and name. The back button finishes with no result set.
 */
package com.example.user.ddkd.printOs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; the one tapped goes back to PrintMainActivity as result 3
 * with is_connected, BTAddress and BTName. No paired device gives is_connected "NO" at once.
 */
public class Print_ConnectBlueToothActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept in the same order as the row texts, so a row's position is also its index here.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bluetooth);
        findViewById(R.id.tv_head_fanghui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(Print_ConnectBlueToothActivity.this);
            }
        });
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; then the list stays empty.
        if (adapter != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        if (devices.isEmpty()) {
            // With nothing to pick the screen finishes at once, and the address and name extras
            // are null.
            back("NO", null, null);
            return;
        }
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            // Each row shows the device name and, on a second line, its address.
            names.add(device.getName() + "\n" + device.getAddress());
        }
        ListView list = (ListView) findViewById(R.id.bt_device_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = devices.get(position);
        back("YES", device.getAddress(), device.getName());
    }

    private void back(String isConnected, String address, String name) {
        Intent data = new Intent();
        data.putExtra("is_connected", isConnected);
        data.putExtra("BTAddress", address);
        data.putExtra("BTName", name);
        // Result code 3 is the value the caller checks for; the extras are read as strings.
        setResult(3, data);
        AppManager.getInstance().finishActivity(this);
    }
}
