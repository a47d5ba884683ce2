/*
 * Stand-in for a real BLE peripheral: the simulated devices that the BLE hub (BleHub) offers to the
 * FastBle stand-in instead of a radio. A part that talks to a device implements this with the
 * protocol its code reads.
 */
package standin.device;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface SimulatedBleDevice {

    /** The advertised name; read at each scan, so a device may rename itself. */
    String name();

    /** The address, upper case "AA:BB:CC:DD:EE:FF" as BluetoothAdapter.getRemoteDevice wants it. */
    String mac();

    int rssi();

    /** The app has connected; keep the link to send notifications. Called on the main looper. */
    void onConnect(BleLink link);

    /**
     * The app wrote bytes to a characteristic (UUIDs lower case, see BleHub.uuid). Writes longer
     * than the app's split size arrive in pieces, as over the air. Called on the main looper.
     */
    void onWrite(String service, String characteristic, byte[] data, BleLink link);

    /** The app ended the link, or the device left the hub while connected. */
    void onDisconnect();

    /**
     * The GATT table: service UUID to the UUIDs of its characteristics (lower case). The app sees
     * it in the BluetoothGatt of a connect, and a scan filtered by service UUIDs finds the device
     * by it. A device that declares none gets an empty BluetoothGatt, and then every service and
     * characteristic the app names is taken.
     */
    default Map<String, List<String>> services() {
        return Collections.emptyMap();
    }
}
