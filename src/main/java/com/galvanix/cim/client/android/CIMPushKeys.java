package com.galvanix.cim.client.android;

/**
 * Intent extra keys for the push server address handed to CIMPushService.
 */
public interface CIMPushKeys {

    String KEY_HOST = "KEY_CIM_SERVER_HOST";

    String KEY_PORT = "KEY_CIM_SERVER_PORT";
}
