/*
 * Turns certificate files and PKCS12 key stores into TLS socket factories, and shows a dialog that
 * edits a copy of ClassSslTlsSettings. Both factory methods share getCaKeyStore, which makes a
 * trust store from every certificate in the CA file, and readCertificates, which parses the X.509
 * files. In the dialog, the radio buttons choose which of three groups of file rows and password
 * fields is shown. Each file row opens selectFile, which copies the chosen file and only then
 * stores its name in the working copy. OK writes the type and passwords into that copy and passes
 * it to the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL/TLS for the MQTT server: the settings dialog and the socket factories built from the
 * certificate files. Only JDK/Android APIs are used. The client key comes from a PKCS12 key store,
 * as ClassMqttServerExtra describes that file.
 */
public class TlsSsl {

    /**
     * Receives the edited copy of the settings when OK is pressed. Cancel and back never call it.
     */
    public interface CallbackInterface {
        void onSelect(ClassSslTlsSettings settings);
    }

    /**
     * Server certificates are checked against the CA file; the client authenticates with the
     * private key of the PKCS12 key store and the client certificate file. If the certificate
     * file cannot be read, the key store's own certificate chain is used.
     */
    public static SSLSocketFactory getSocketFactory2(String caCrtFile, String crtFile, String keyStoreFile, String password) throws Exception {
        // A null password becomes an empty array, so KeyStore.load, getKey, setKeyEntry and
        // kmf.init all get the same non-null array. The client key store built below is protected
        // with this same password, and KeyManagerFactory.init must get the password the key entry
        // was stored with.
        char[] pass = password == null ? new char[0] : password.toCharArray();

        KeyStore caKeyStore = getCaKeyStore(caCrtFile);
        // The trust managers accept a server only if its certificate chains to one of the CA
        // file's certificates.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKeyStore);

        KeyStore p12 = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStoreFile);
        // The stream is closed in finally even when load throws, for example on a wrong password
        // or a file that is not PKCS12.
        try {
            p12.load(in, pass);
        } finally {
            in.close();
        }
        // The first key entry of the key store is the client key.
        PrivateKey privateKey = null;
        Certificate[] chain = null;
        // Certificate-only entries are skipped, and so are key entries whose key is not a private
        // key. With several private keys, the one taken depends on the alias order the key store
        // returns.
        Enumeration<String> aliases = p12.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (!p12.isKeyEntry(alias)) continue;
            Key key = p12.getKey(alias, pass);
            if (key instanceof PrivateKey) {
                privateKey = (PrivateKey) key;
                chain = p12.getCertificateChain(alias);
                break;
            }
        }
        // The message names only the file, not its folder.
        if (privateKey == null) throw new Exception("No private key in " + new File(keyStoreFile).getName());

        Certificate[] clientCertificates = null;
        // A missing, empty or unparsable certificate file throws inside readCertificates and is
        // ignored here. clientCertificates then stays null, so the key store's own chain is used
        // instead.
        try {
            clientCertificates = readCertificates(crtFile);
        } catch (Exception e) {
        }
        if (clientCertificates == null || clientCertificates.length == 0) clientCertificates = chain;
        if (clientCertificates == null || clientCertificates.length == 0) throw new Exception("No client certificate");

        // A fresh in-memory store holds just the chosen key and certificates under one alias.
        // load(null, null) is needed to initialise an empty store, because setKeyEntry on an
        // unloaded store throws.
        KeyStore clientKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        clientKeyStore.load(null, null);
        clientKeyStore.setKeyEntry("private-key", privateKey, pass, clientCertificates);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, pass);

        SSLContext context = SSLContext.getInstance("TLS");
        // The null third argument lets the platform supply its default random source. The TLS
        // version is negotiated by the provider.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    /**
     * Server certificates are checked against the CA file only; the client sends no certificate.
     */
    public static SSLSocketFactory getSocketFactoryCAFileOnly(String caCrtFile) throws Exception {
        KeyStore caKeyStore = getCaKeyStore(caCrtFile);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKeyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // With no key managers, the client offers no certificate if the server asks for one.
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static KeyStore getCaKeyStore(String caCrtFile) throws Exception {
        // readCertificates throws if the file is missing or unreadable, so the caller sees that
        // exception rather than this one.
        Certificate[] caCertificates = readCertificates(caCrtFile);
        if (caCertificates.length == 0) throw new Exception("No certificate in " + new File(caCrtFile).getName());
        KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        caKeyStore.load(null, null);
        // Each certificate gets its own alias, so a CA bundle of three certificates becomes
        // entries ca-certificate-0 to ca-certificate-2, and all three are trusted.
        for (int i = 0; i < caCertificates.length; i++)
            caKeyStore.setCertificateEntry("ca-certificate-" + i, caCertificates[i]);
        return caKeyStore;
    }

    /**
     * Reads every X.509 certificate of a PEM or DER file.
     */
    private static Certificate[] readCertificates(String file) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream in = new FileInputStream(file);
        try {
            // generateCertificates reads every certificate in the stream, whether PEM text or
            // binary DER. A collection with no certificates gives an empty array, which
            // getCaKeyStore rejects.
            Collection<? extends Certificate> list = cf.generateCertificates(in);
            return list.toArray(new Certificate[0]);
        } finally {
            in.close();
        }
    }


    //==============================  SETTINGS DIALOG  =============================================

    /**
     * Shows the SSL/TLS settings on a copy of the given settings. OK passes the copy to the
     * callback; back and cancel leave the settings unchanged. A file picked outside the SSL
     * folder is copied into it, and every picked file is also copied to the app cache, where the
     * MQTT server reads it.
     */
    public static void showTlsSslSettingsDialog(final Context context, ClassSslTlsSettings settings, final CallbackInterface callback) {
        // The dialog works on this copy, so cancel and back leave the caller's object untouched. A
        // field of ClassSslTlsSettings not copied here would come back with its default value
        // after OK.
        final ClassSslTlsSettings temp = new ClassSslTlsSettings();
        if (settings != null) {
            temp.filename1 = settings.filename1;
            temp.filename2 = settings.filename2;
            temp.filename3 = settings.filename3;
            temp.password1 = settings.password1;
            temp.filename4 = settings.filename4;
            temp.password2 = settings.password2;
            temp.filename5 = settings.filename5;
            temp.encryptionType = settings.encryptionType;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = PublicVoids.dpToPx(12);

        // The scroll view keeps all rows and the buttons reachable on short screens.
        ScrollView scrollView = new ScrollView(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        scrollView.addView(root);

        TextView TV_title = new TextView(context);
        TV_title.setText("SSL/TLS");
        TV_title.setTextSize(18);
        root.addView(TV_title);

        final RadioGroup RG_type = new RadioGroup(context);
        // The three option texts come from string resources and match encryption types 0, 1 and 2
        // in this order.
        final int[] typeTexts = {R.string.mqtt_ssl_1, R.string.mqtt_ssl_2, R.string.mqtt_ssl_3};
        for (int i = 0; i < typeTexts.length; i++) {
            RadioButton rb = new RadioButton(context);
            // The view id encodes the type. For example, type 2 gets id 1002, and both the change
            // listener and OK subtract 1000 to get the type back.
            rb.setId(1000 + i);     // 1000 + encryption type
            rb.setText(context.getResources().getString(typeTexts[i]));
            RG_type.addView(rb);
        }
        root.addView(RG_type);

        // type 0: CA file, client certificate, client key store and its password
        final LinearLayout LL_type0 = new LinearLayout(context);
        LL_type0.setOrientation(LinearLayout.VERTICAL);
        final TextView TV_file1 = addFileRow(context, LL_type0, "CA file (PEM)");
        final TextView TV_file2 = addFileRow(context, LL_type0, "Client certificate (PEM)");
        final TextView TV_file3 = addFileRow(context, LL_type0, "Client key store (PKCS12)");
        final EditText ET_password1 = addPasswordRow(context, LL_type0, "Key store password");
        root.addView(LL_type0);

        // type 1: CA file only
        final LinearLayout LL_type1 = new LinearLayout(context);
        LL_type1.setOrientation(LinearLayout.VERTICAL);
        final TextView TV_file5 = addFileRow(context, LL_type1, "CA file (PEM)");
        root.addView(LL_type1);

        // type 2: key store and its password
        final LinearLayout LL_type2 = new LinearLayout(context);
        LL_type2.setOrientation(LinearLayout.VERTICAL);
        final TextView TV_file4 = addFileRow(context, LL_type2, "Key store (PKCS12)");
        final EditText ET_password2 = addPasswordRow(context, LL_type2, "Key store password");
        root.addView(LL_type2);

        // fileText shows "..." for an empty or null name, so an unset row still has something to
        // tap.
        TV_file1.setText(fileText(temp.filename1));
        TV_file2.setText(fileText(temp.filename2));
        TV_file3.setText(fileText(temp.filename3));
        TV_file4.setText(fileText(temp.filename4));
        TV_file5.setText(fileText(temp.filename5));
        ET_password1.setText(temp.password1);
        ET_password2.setText(temp.password2);

        // Only the group of the checked type is shown. The listener is set before the call to
        // check below, so the initial check already applies the visibility.
        RG_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int type = checkedId - 1000;
                LL_type0.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
                LL_type1.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                LL_type2.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
            }
        });
        // All groups start hidden. If the saved type is outside 0..2, for example -1, no radio is
        // checked and no group is shown until the user picks one.
        LL_type0.setVisibility(View.GONE);
        LL_type1.setVisibility(View.GONE);
        LL_type2.setVisibility(View.GONE);
        // check() fires the listener. For example, type 1 checks id 1001 and shows LL_type1.
        if (temp.encryptionType >= 0 && temp.encryptionType <= 2) RG_type.check(1000 + temp.encryptionType);

        // Each file row writes its own field of the working copy. The name is stored only after
        // selectFile has finished its copies without error.
        TV_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile(context, new FileNameCallback() {
                    @Override
                    public void onSelect(String filename) {
                        temp.filename1 = filename;
                        TV_file1.setText(fileText(filename));
                    }
                });
            }
        });
        TV_file2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile(context, new FileNameCallback() {
                    @Override
                    public void onSelect(String filename) {
                        temp.filename2 = filename;
                        TV_file2.setText(fileText(filename));
                    }
                });
            }
        });
        TV_file3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile(context, new FileNameCallback() {
                    @Override
                    public void onSelect(String filename) {
                        temp.filename3 = filename;
                        TV_file3.setText(fileText(filename));
                    }
                });
            }
        });
        // The key-store-only type uses filename4, and the CA-only type below uses filename5.
        TV_file4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile(context, new FileNameCallback() {
                    @Override
                    public void onSelect(String filename) {
                        temp.filename4 = filename;
                        TV_file4.setText(fileText(filename));
                    }
                });
            }
        });
        TV_file5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile(context, new FileNameCallback() {
                    @Override
                    public void onSelect(String filename) {
                        temp.filename5 = filename;
                        TV_file5.setText(fileText(filename));
                    }
                });
            }
        });

        LinearLayout LL_buttons = new LinearLayout(context);
        LL_buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button BT_cancel = new Button(context);
        BT_cancel.setText(android.R.string.cancel);
        Button BT_ok = new Button(context);
        BT_ok.setText(android.R.string.ok);
        LL_buttons.addView(BT_cancel);
        LL_buttons.addView(BT_ok);
        root.addView(LL_buttons);

        BT_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        BT_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = RG_type.getCheckedRadioButtonId();
                // With no radio checked, getCheckedRadioButtonId returns -1, so the type is saved
                // as -1.
                temp.encryptionType = checkedId >= 1000 ? checkedId - 1000 : -1;
                // Both passwords are read when OK is pressed and saved whatever type is chosen, so
                // switching type does not clear the other type's password.
                temp.password1 = ET_password1.getText().toString();
                temp.password2 = ET_password2.getText().toString();
                // The callback receives the working copy itself, not another copy.
                if (callback != null) callback.onSelect(temp);
                dialog.dismiss();
            }
        });

        // The content fills the dialog's width and is only as tall as its rows, up to the scroll
        // view's limit.
        dialog.setContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    private interface FileNameCallback {
        void onSelect(String filename);
    }

    private static String fileText(String filename) {
        if (filename == null || filename.length() == 0) return "...";
        return filename;
    }

    /**
     * Returns the value text view, which also works as the button that opens the file picker. The
     * shared touch listener fades it while pressed and returns false, so the click still reaches
     * its listener.
     */
    private static TextView addFileRow(Context context, LinearLayout parent, String label) {
        TextView TV_label = new TextView(context);
        TV_label.setText(label);
        parent.addView(TV_label);
        TextView TV_file = new TextView(context);
        TV_file.setPadding(PublicVoids.dpToPx(8), PublicVoids.dpToPx(6), PublicVoids.dpToPx(8), PublicVoids.dpToPx(6));
        TV_file.setTextSize(16);
        TV_file.setOnTouchListener(PublicVoids.textViewTouchListener);
        parent.addView(TV_file);
        return TV_file;
    }

    private static EditText addPasswordRow(Context context, LinearLayout parent, String label) {
        TextView TV_label = new TextView(context);
        TV_label.setText(label);
        parent.addView(TV_label);
        EditText ET_password = new EditText(context);
        // The password variation only takes effect together with TYPE_CLASS_TEXT, and it masks the
        // typed characters.
        ET_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ET_password.setSingleLine(true);
        parent.addView(ET_password);
        return ET_password;
    }

    /**
     * Lets the user pick a certificate or key store file from the SSL folder or the downloads
     * folder, and copies it to the SSL folder and to the app cache.
     */
    private static void selectFile(final Context context, final FileNameCallback callback) {
        // Only these extensions are passed to the file selector, covering PEM and DER
        // certificates, key files and PKCS12 stores.
        ArrayList<String> extentions = new ArrayList<>();
        extentions.add(".pem");
        extentions.add(".crt");
        extentions.add(".cer");
        extentions.add(".der");
        extentions.add(".key");
        extentions.add(".p12");
        extentions.add(".pfx");
        new ClassSelectorLoadFile(context, ActivityMain.ssl_folder, true, false, extentions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File file) {
                // A null file means nothing was chosen, so the setting stays as it was.
                if (file == null) return;
                String filename = file.getName();
                try {
                    // The SSL folder is the external storage root plus ActivityMain.ssl_folder.
                    // mkdirs also creates any missing parent folders.
                    File sslFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder);
                    if (!sslFolder.exists()) sslFolder.mkdirs();
                    File sslFile = new File(sslFolder, filename);
                    // A file already in the SSL folder is not copied onto itself. Opening an
                    // output stream on the source would truncate it before it is read.
                    if (!sslFile.getCanonicalPath().equals(file.getCanonicalPath()))
                        PublicVoids.copyFile(file, sslFile);
                    // The cache copy is always made and overwrites any cached file with the same
                    // name.
                    PublicVoids.copyFile(file, new File(context.getCacheDir(), filename));
                } catch (IOException e) {
                    PublicVoids.showToast(context, e.getMessage());
                    return;
                }
                // Only the bare file name is passed back. The files themselves are the copies made
                // above.
                callback.onSelect(filename);
            }
        });
    }
}
