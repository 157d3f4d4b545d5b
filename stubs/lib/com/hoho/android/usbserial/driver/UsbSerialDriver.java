// Replacement for the usb-serial-for-android library (not served here): a serial port over the
// USB device's bulk endpoints. Written from the app's calls (comm/USB_copy.java, comm/USB.java).
// open() claims interface 0 and finds its bulk OUT and bulk IN endpoints; write() is a
// bulkTransfer on OUT; a reader thread waits on a UsbRequest queued on IN (queue +
// UsbDeviceConnection.requestWait) and keeps what arrives for read(dest, timeout). Each request
// asks for one byte, so bytes are available as they arrive (Robolectric's UsbRequest only
// completes a request once its whole buffer is filled). The baud rate is only stored: this
// stand-in sends no control transfers to the chip.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UsbSerialDriver {

    private static final int READ_CHUNK = 1;
    private static final int WAKE_MILLIS = 10;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    private UsbRequest inRequest;
    private Thread reader;
    private final Object wakeLock = new Object();
    private boolean inQueue;  // the reader is inside UsbRequest.queue (guarded by wakeLock)
    private volatile boolean opened;
    private int baudRate = 9600;

    /** Chunks read from the IN endpoint and not yet handed to read(). */
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private byte[] pending;
    private int pendingOffset;

    public UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /** Claims interface 0, sets up both bulk endpoints and starts the reader thread. */
    public synchronized void open() throws IOException {
        if (opened) {
            return;
        }
        usbInterface = firstInterface(device);
        if (usbInterface == null) {
            throw new IOException("USB device has no interface");
        }
        if (!connection.claimInterface(usbInterface, true)) {
            throw new IOException("Could not claim USB interface 0");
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
        if (outEndpoint == null || inEndpoint == null) {
            connection.releaseInterface(usbInterface);
            throw new IOException("USB interface 0 lacks a bulk IN or bulk OUT endpoint");
        }
        inRequest = new UsbRequest();
        if (!inRequest.initialize(connection, inEndpoint)) {
            inRequest.close();
            connection.releaseInterface(usbInterface);
            throw new IOException("Could not set up a request on the bulk IN endpoint");
        }
        received.clear();
        pending = null;
        opened = true;
        Thread started = new Thread(this::readLoop, "UsbSerialDriver reader");
        Thread waker = new Thread(() -> wakeLoop(started), "UsbSerialDriver reader wake-up");
        started.setDaemon(true);
        waker.setDaemon(true);
        reader = started;
        started.start();
        waker.start();
    }

    /** Stores the rate (no control transfer is sent) and returns it. */
    public int setBaudRate(int baudRate) throws IOException {
        if (!opened) {
            throw new IOException("Driver is not open");
        }
        this.baudRate = baudRate;
        return baudRate;
    }

    /**
     * Copies up to dest.length received bytes into dest, waiting up to timeoutMillis for the
     * first one (0 waits without limit); returns how many, 0 when nothing came in time.
     */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (!opened) {
            throw new IOException("Driver is not open");
        }
        int count = 0;
        synchronized (received) {
            try {
                while (count < dest.length) {
                    if (pending == null) {
                        if (count == 0) {
                            pending = timeoutMillis > 0
                                    ? received.poll(timeoutMillis, TimeUnit.MILLISECONDS)
                                    : received.take();
                        } else {
                            pending = received.poll();
                        }
                        pendingOffset = 0;
                        if (pending == null) {
                            break;
                        }
                    }
                    int n = Math.min(dest.length - count, pending.length - pendingOffset);
                    System.arraycopy(pending, pendingOffset, dest, count, n);
                    count += n;
                    pendingOffset += n;
                    if (pendingOffset == pending.length) {
                        pending = null;
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Read interrupted", e);
            }
        }
        return count;
    }

    /** Sends src on the bulk OUT endpoint; returns the bytes sent. */
    public synchronized int write(byte[] src, int timeoutMillis) throws IOException {
        if (!opened) {
            throw new IOException("Driver is not open");
        }
        int offset = 0;
        while (offset < src.length) {
            int sent = connection.bulkTransfer(outEndpoint, src, offset, src.length - offset, timeoutMillis);
            if (sent <= 0) {
                throw new IOException("Bulk transfer failed after " + offset + " of " + src.length + " bytes");
            }
            offset += sent;
        }
        return offset;
    }

    /** Stops the reader, releases the interface and closes the connection. */
    public void close() throws IOException {
        Thread running;
        synchronized (this) {
            if (!opened) {
                return;
            }
            opened = false;
            running = reader;
            reader = null;
        }
        inRequest.close();  // wakes the reader waiting on the IN endpoint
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
            if (length > 0) {
                received.add(Arrays.copyOf(buffer.array(), length));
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
