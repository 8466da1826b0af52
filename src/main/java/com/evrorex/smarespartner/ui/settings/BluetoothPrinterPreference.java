/*
 * A settings entry whose dialog lists Bluetooth devices and saves the tapped device's address as
 * the preference's string value. Opening the dialog builds the list from paired devices. The scan
 * button toggles discovery, and discovery broadcasts add the devices found and relabel the button.
 * The devices vector and the list adapter grow together, so a row's position indexes its device.
 */
package com.evrorex.smarespartner.ui.settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.evrorex.smarespartner.R;

import java.util.Set;
import java.util.Vector;

public class BluetoothPrinterPreference extends DialogPreference {
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Same order and length as deviceAdapter's rows; the item click looks up a device by its row
     * position.
     */
    private Vector<BluetoothDevice> devices;
    private ArrayAdapter<String> deviceAdapter;
    private BroadcastReceiver discoveryStartedReceiver;
    private BroadcastReceiver discoveryFinishedReceiver;
    private BroadcastReceiver deviceFoundReceiver;
    private Button scanButton;

    public BluetoothPrinterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.dialog_bluetooth_printer);
        // With both button texts null the dialog shows no buttons. A choice is made only by
        // tapping a row, which persists it and dismisses the dialog.
        setPositiveButtonText(null);
        setNegativeButtonText(null);
    }

    /**
     * Resets the device vector and fetches the default adapter. On a device without Bluetooth the
     * adapter stays null, and scanning and listing paired devices then do nothing.
     */
    private void initBluetooth() {
        clearDevices();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null){
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the user through a system activity to switch Bluetooth on, and returns at once
            // without waiting for the answer.
            getContext().startActivity(enableBtIntent);
        }
    }

    private void clearDevices() {
        // Replaces the vector instead of clearing it; callers that need the adapter rows cleared
        // do that themselves.
        devices = new Vector<>();
    }

    /**
     * Each paired device is appended to both lists in the same order, keeping row positions
     * aligned. Without a Bluetooth adapter the list stays empty.
     */
    private void loadPairedDevices() {
        if (bluetoothAdapter == null) return;
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice device : pairedDevices) {
            devices.add(device);
            deviceAdapter.add(device.getName() + "\n[" + device.getAddress() + "] [Paired]");
        }
    }

    //region Properties
    public String getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }
    //endregion
    private String selectedAddress;

    @Override
    public CharSequence getSummary() {
        // Null when nothing is stored yet; otherwise the stored address becomes both the cached
        // selection and the summary text.
        String address = getPersistedString(null);
        setSelectedAddress(address);
        setSummary(getSelectedAddress());
        return getSelectedAddress();
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();

        scanButton = view.findViewById(R.id.btnScan);
        ListView deviceList = view.findViewById(R.id.listDevices);

        // Must run before loadPairedDevices, which appends to the fresh vector this creates.
        initBluetooth();
        scanButton.setOnClickListener(v -> {
            // Without a Bluetooth adapter there is nothing to scan with.
            if (bluetoothAdapter == null) return;
            if (!bluetoothAdapter.isDiscovering()) {
                clearDevices();
                // Both lists are emptied together before a new scan, so row positions stay
                // aligned.
                deviceAdapter.clear();

                bluetoothAdapter.startDiscovery();
            } else {
                // A second tap during discovery stops it; the button label follows the discovery
                // broadcasts, not the tap.
                bluetoothAdapter.cancelDiscovery();
            }
        });

        // Created after the scan listener is set but before any rows are added, because
        // loadPairedDevices needs it.
        deviceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        deviceList.setAdapter(deviceAdapter);
        loadPairedDevices();

        deviceList.setOnItemClickListener((parent, itemView, position, id) -> {
            BluetoothDevice device = devices.elementAt(position);

            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }

            // Saved as soon as the row is tapped, since the dialog has no OK button to confirm
            // with.
            selectedAddress = device.getAddress();
            persistString(selectedAddress);
            getDialog().dismiss();
        });

        deviceFoundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }

                // Bonded devices found during a scan get the same [Paired] tag as those loaded
                // from the bond list.
                String str = (device.getBondState() != BluetoothDevice.BOND_BONDED)
                        ?
                        device.getName() + "\n[" + device.getAddress() + "]"
                        :
                        device.getName() + "\n[" + device.getAddress() + "] [Paired]";

                devices.add(device);
                deviceAdapter.add(str);
            }
        };
        getContext().registerReceiver(deviceFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

        discoveryStartedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanButton.setText(R.string.btn_stop);
            }
        };
        getContext().registerReceiver(discoveryStartedReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));

        discoveryFinishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanButton.setText(R.string.btn_scan);
            }
        };
        getContext().registerReceiver(discoveryFinishedReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            if (callChangeListener(selectedAddress)) {
                notifyChanged();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters the three receivers registered when the dialog view was created.
        // Unregistering a receiver that was never registered throws, so this relies on
        // onCreateDialogView having run.
        getContext().unregisterReceiver(discoveryFinishedReceiver);
        getContext().unregisterReceiver(discoveryStartedReceiver);
        getContext().unregisterReceiver(deviceFoundReceiver);

        super.onDismiss(dialog);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }
}
