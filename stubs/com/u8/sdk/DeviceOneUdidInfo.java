/*
 * Part of the channel SDK stand-in (see U8SDK): the device ids the SDK knows.
 */
package com.u8.sdk;

public class DeviceOneUdidInfo {
    private final String deviceDXUdid;
    private final String deviceTDUdid;
    private final String deviceAndroidUdid;

    public DeviceOneUdidInfo(String deviceDXUdid, String deviceTDUdid, String deviceAndroidUdid) {
        this.deviceDXUdid = deviceDXUdid;
        this.deviceTDUdid = deviceTDUdid;
        this.deviceAndroidUdid = deviceAndroidUdid;
    }

    public String getDeviceDXUdid() {
        return deviceDXUdid;
    }

    public String getDeviceTDUdid() {
        return deviceTDUdid;
    }

    public String getDeviceAndroidUdid() {
        return deviceAndroidUdid;
    }
}
