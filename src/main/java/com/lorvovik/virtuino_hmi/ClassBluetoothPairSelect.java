package com.lorvovik.virtuino_hmi;

/**
 * A chosen Bluetooth pairing, the value that ActivityServers.CallbackInterface.onSelect hands on.
 * The callers use the type only, so it carries no members.
 */
public class ClassBluetoothPairSelect {
}
