/*
 * Stand-in for the device's end of a BLE connection: what a simulated device (SimulatedBleDevice)
 * holds while the app is connected to it.
 */
package standin.device;

public interface BleLink {

    /**
     * Sends a notification (or indication) on a characteristic; it reaches the callback the app
     * subscribed for it, on the main looper, and is dropped when the app has not subscribed.
     * May be called from any thread.
     */
    void notify(String service, String characteristic, byte[] data);

    /** The device drops the link; the app sees an unexpected disconnect. */
    void disconnect();
}
