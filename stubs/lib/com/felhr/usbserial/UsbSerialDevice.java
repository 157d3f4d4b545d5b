// Replacement for the felhr UsbSerial library (not served here): a serial port over the USB
// device's bulk endpoints. Written from the app's calls (comm/USB.java). open() claims
// interface 0 and finds its bulk OUT and bulk IN endpoints; write() is a bulkTransfer on OUT;
// read(callback) starts a reader thread that waits on a UsbRequest queued on IN
// (queue + UsbDeviceConnection.requestWait) and hands every chunk to the callback until close().
// Each request asks for one byte, so bytes reach the callback as they arrive (Robolectric's
// UsbRequest only completes a request once its whole buffer is filled).
// Line settings (baud rate, data bits, stop bits, parity, flow control) are only stored: this
// stand-in sends no control transfers to the chip.
package com.felhr.usbserial;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class UsbSerialDevice {

    private static final int WRITE_TIMEOUT_MILLIS = 1000;
    private static final int READ_CHUNK = 1;
    private static final int WAKE_MILLIS = 10;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    private UsbRequest inRequest;
    private volatile boolean opened;
    private volatile UsbSerialInterface.UsbReadCallback callback;
    private Thread reader;
    private final Object wakeLock = new Object();
    private boolean inQueue;  // the reader is inside UsbRequest.queue (guarded by wakeLock)

    private int baudRate = UsbSerialInterface.BAUDRATE_9600;
    private int dataBits = UsbSerialInterface.DATA_BITS_8;
    private int stopBits = UsbSerialInterface.STOP_BITS_1;
    private int parity = UsbSerialInterface.PARITY_NONE;
    private int flowControl = UsbSerialInterface.FLOW_CONTROL_OFF;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /** A port for the device, or null without a device, a connection or an interface. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null || firstInterface(device) == null) {
            return null;
        }
        return new UsbSerialDevice(device, connection);
    }

    /** Claims interface 0 and sets up both bulk endpoints; false when the device lacks them. */
    public boolean open() {
        if (opened) {
            return true;
        }
        usbInterface = firstInterface(device);
        if (usbInterface == null || !connection.claimInterface(usbInterface, true)) {
            return false;
        }
        outEndpoint = null;
        inEndpoint = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT && outEndpoint == null) {
                outEndpoint = endpoint;
            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && inEndpoint == null) {
                inEndpoint = endpoint;
            }
        }
        inRequest = new UsbRequest();
        if (outEndpoint == null || inEndpoint == null || !inRequest.initialize(connection, inEndpoint)) {
            inRequest.close();
            inRequest = null;
            connection.releaseInterface(usbInterface);
            return false;
        }
        opened = true;
        return true;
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
    public synchronized void read(UsbSerialInterface.UsbReadCallback callback) {
        this.callback = callback;
        if (opened && reader == null) {
            Thread started = new Thread(this::readLoop, "UsbSerialDevice reader");
            Thread waker = new Thread(() -> wakeLoop(started), "UsbSerialDevice reader wake-up");
            started.setDaemon(true);
            waker.setDaemon(true);
            reader = started;
            started.start();
            waker.start();
        }
    }

    /** Sends the bytes on the bulk OUT endpoint; a failed transfer drops the rest. */
    public synchronized void write(byte[] buffer) {
        if (!opened || buffer == null) {
            return;
        }
        int offset = 0;
        while (offset < buffer.length) {
            int sent = connection.bulkTransfer(outEndpoint, buffer, offset, buffer.length - offset,
                    WRITE_TIMEOUT_MILLIS);
            if (sent <= 0) {
                return;
            }
            offset += sent;
        }
    }

    /** Stops the reader, releases the interface and closes the connection. */
    public void close() {
        Thread running;
        synchronized (this) {
            if (!opened) {
                return;
            }
            opened = false;
            running = reader;
            reader = null;
        }
        inRequest.close();  // wakes a reader waiting on the IN endpoint
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        connection.releaseInterface(usbInterface);
        connection.close();
    }

    private void readLoop() {
        while (opened) {
            ByteBuffer buffer = ByteBuffer.allocate(READ_CHUNK);
            boolean queued;
            synchronized (wakeLock) {
                inQueue = true;
            }
            try {
                queued = inRequest.queue(buffer);
            } catch (RuntimeException stopped) {
                queued = false;
            } finally {
                synchronized (wakeLock) {
                    inQueue = false;
                    Thread.interrupted();  // a wake-up meant for queue() goes no further
                }
            }
            UsbRequest done = null;
            if (queued) {
                try {
                    done = connection.requestWait();
                } catch (RuntimeException stopped) {
                    done = null;
                }
            }
            if (done != inRequest) {
                // Nothing came (woken up, request refused or closed): try again unless closed.
                pause(5);
                continue;
            }
            int length = buffer.position();
            UsbSerialInterface.UsbReadCallback target = callback;
            if (length > 0 && opened && target != null) {
                target.onReceivedData(Arrays.copyOf(buffer.array(), length));
            }
        }
    }

    /**
     * Robolectric's UsbRequest.queue blocks on a pipe that only looks for new bytes once a second;
     * waking the reader out of queue() every few milliseconds (no byte is lost: the request then
     * fails and is queued again) keeps bytes moving at once. On a device queue() returns at once,
     * so a wake-up there only costs one more request.
     */
    private void wakeLoop(Thread reader) {
        while (opened) {
            pause(WAKE_MILLIS);
            synchronized (wakeLock) {
                if (inQueue) {
                    reader.interrupt();
                }
            }
        }
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
            // the loops check whether the port was closed
        }
    }

    /** Interface 0 of the device's first configuration (or of the device itself). */
    private static UsbInterface firstInterface(UsbDevice device) {
        if (device.getConfigurationCount() > 0) {
            UsbConfiguration configuration = device.getConfiguration(0);
            if (configuration != null && configuration.getInterfaceCount() > 0) {
                return configuration.getInterface(0);
            }
        }
        return device.getInterfaceCount() > 0 ? device.getInterface(0) : null;
    }
}
