/*
 * Callback that receives an action type code and a device id string.
 */
package app.category;

public interface DeviceCallback {
    void onDeviceAction(int type, String deviceId);
}
