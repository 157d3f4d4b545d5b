// Replacement for the felhr UsbSerial library (not served here): the line-setting constants and
// the read callback. Written from the app's calls (comm/USB.java).
package com.felhr.usbserial;

public interface UsbSerialInterface {

    int BAUDRATE_9600 = 9600;
    int DATA_BITS_8 = 8;
    int STOP_BITS_1 = 1;
    int PARITY_NONE = 0;
    int FLOW_CONTROL_OFF = 0;

    /** Gets each chunk of bytes read from the device, on the device's reader thread. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
