package aui.mikadi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import aui.mikadi.common.Utils;
import aui.mikadi.fitness.R;
import aui.mikadi.fitness.ScanActivity;

import com.vallara.main.GolfTrackerDevice;

import java.util.ArrayList;

/**
 * The bracelets found by a scan, a row each with its name and MAC. A tap on a row in ScanActivity
 * stops the scan, saves the bracelet and lets the screen show it with Connect.
 */
public class ScanDeviceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected final Context context;
    private final ArrayList<GolfTrackerDevice> devices = new ArrayList<>();

    public ScanDeviceAdapter(Context context, ListView listView) {
        this.context = context;
        listView.setOnItemClickListener(this);
    }

    /** A MAC already listed is not added again. */
    public void addDevice(GolfTrackerDevice device) {
        for (GolfTrackerDevice listed : devices) {
            if (listed.getBtdevice().getAddress().equalsIgnoreCase(device.getBtdevice().getAddress())) {
                return;
            }
        }
        devices.add(device);
        notifyDataSetChanged();
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public GolfTrackerDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_scan_device, parent, false);
        GolfTrackerDevice device = devices.get(position);
        ((TextView) row.findViewById(R.id.row_device_name)).setText(device.getBtdevice().getName());
        ((TextView) row.findViewById(R.id.row_device_mac)).setText(device.getBtdevice().getAddress());
        return row;
    }

    /** Saves the bracelet of a row as the one to connect to. */
    protected void saveDevice(GolfTrackerDevice device) {
        Utils.setStringToPref(context, context.getString(R.string.mac), device.getBtdevice().getAddress());
        Utils.setStringToPref(context, context.getString(R.string.devicename), device.getBtdevice().getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanActivity activity = (ScanActivity) context;
        activity.stopCurrentScan();
        saveDevice(getItem(position));
        activity.checkAndStartScan();
    }
}
