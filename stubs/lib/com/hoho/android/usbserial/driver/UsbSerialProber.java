// Replacement for the usb-serial-for-android library (not served here): finds a serial driver
// for an attached USB device. Written from the app's calls (UsbSerialProber.acquire in
// comm/USB_copy.java). Every attached device is taken as a serial device (no chip table).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public final class UsbSerialProber {

    private UsbSerialProber() {
    }

    /** A driver for the first attached device that opens (the app has permission for), or null when there is none. */
    public static UsbSerialDriver acquire(UsbManager usbManager) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbDeviceConnection connection;
            try {
                connection = usbManager.openDevice(device);
            } catch (SecurityException noPermission) {
                continue;
            }
            if (connection != null) {
                return new UsbSerialDriver(device, connection);
            }
        }
        return null;
    }
}
