// Replacement for the felhr UsbSerial library (not served here), written from the app's calls
// (comm/USB.java): the port is a usbstandin.BulkPort; read(callback) hands every chunk that
// arrives to the callback until close(). Line settings (baud rate, data bits, stop bits, parity,
// flow control) are only stored: this stand-in sends no control transfers to the chip.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

import usbstandin.BulkPort;

public class UsbSerialDevice {

    private static final int WRITE_TIMEOUT_MILLIS = 1000;

    private final BulkPort port;
    private volatile UsbSerialInterface.UsbReadCallback callback;

    private int baudRate = UsbSerialInterface.BAUDRATE_9600;
    private int dataBits = UsbSerialInterface.DATA_BITS_8;
    private int stopBits = UsbSerialInterface.STOP_BITS_1;
    private int parity = UsbSerialInterface.PARITY_NONE;
    private int flowControl = UsbSerialInterface.FLOW_CONTROL_OFF;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.port = new BulkPort(device, connection);
    }

    /** A port for the device, or null without a device, a connection or an interface. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null || BulkPort.firstInterface(device) == null) {
            return null;
        }
        return new UsbSerialDevice(device, connection);
    }

    /** Claims interface 0 and sets up both bulk endpoints; false when the device lacks them. */
    public boolean open() {
        try {
            port.open();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    /** Sets the callback and starts the reader thread (once). */
    public void read(UsbSerialInterface.UsbReadCallback callback) {
        this.callback = callback;
        port.startReader("UsbSerialDevice", data -> {
            UsbSerialInterface.UsbReadCallback target = this.callback;
            if (port.isOpen() && target != null) {
                target.onReceivedData(data);
            }
        });
    }

    /** Sends the bytes on the bulk OUT endpoint; a failed transfer drops the rest. */
    public void write(byte[] buffer) {
        if (buffer != null) {
            port.write(buffer, WRITE_TIMEOUT_MILLIS);
        }
    }

    /** Stops the reader, releases the interface and closes the connection. */
    public void close() {
        port.close();
    }
}
