/*
 * Source of devices that offers search, expiry lookup, updates by index and a selection flag for
 * each account and device.
 */
package app.category;

import java.util.ArrayList;

public interface DeviceStore {
    ArrayList searchDevices(String query);

    long getExpiry(String queryInternal);

    ArrayList getDevices();

    void updateDevice(int index, ChannelItem newItem);

    boolean isSelected(int accountId, String deviceId);

    void setSelected(int accountId, String deviceId);
}
