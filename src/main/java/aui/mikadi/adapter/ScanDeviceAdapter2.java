package aui.mikadi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import aui.mikadi.fitness.FitnessActivity;

/**
 * The bracelets listed in FitnessActivity's bracelet dialog. A tap on a row stops that search,
 * saves the bracelet and connects to it.
 */
public class ScanDeviceAdapter2 extends ScanDeviceAdapter {

    public ScanDeviceAdapter2(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FitnessActivity activity = (FitnessActivity) context;
        activity.stopBraceletCurrentScan();
        saveDevice(getItem(position));
        activity.connect_device(false);
    }
}
