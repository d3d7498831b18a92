package com.lorvovik.virtuino_hmi;

/**
 * The SSL/TLS settings of an MQTT server as the TLS dialog edits them. The files are named
 * without folder; they live in the SSL folder (ActivityMain.ssl_folder) and in the app cache.
 * encryptionType: -1=none chosen, 0=CA file + client certificate + client key store (PKCS12)
 * with password1, 1=CA file only (filename5), 2=key store (filename4) with password2.
 */
public class ClassSslTlsSettings {
    String filename1 = "";     // CA certificate file (PEM)                 -> ca_filename
    String filename2 = "";     // client certificate file (PEM)             -> client_certificate_filename
    String filename3 = "";     // client key store file (PKCS12)            -> client_keyStrore_filename
    String password1 = "";     // password of the client key store          -> keyStrore_password
    String filename4 = "";     // key store file (PKCS12)                   -> keyStrore_filename
    String password2 = "";     // password of that key store                -> trusted_keyStrore_password
    String filename5 = "";     // CA certificate file for type 1 (PEM)      -> ca_filename2
    int encryptionType = -1;
}
