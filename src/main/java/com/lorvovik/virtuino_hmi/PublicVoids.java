package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.Html;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Shared helpers: pressed-look touch listeners, number parsing and formatting, simple dialogs,
 * checks, bitmaps, files, sounds, bits and permission requests.
 */
public class PublicVoids {

    /** Request code of the storage permission; ActivityMain and ActivityLoadSave handle 112. */
    public static final int PERMISSION_REQUEST_STORAGE = 112;
    public static final int PERMISSION_REQUEST_CALL = 113;
    public static final int PERMISSION_REQUEST_SEND_SMS = 114;
    public static final int PERMISSION_REQUEST_GET_ACCOUNTS = 115;

    // Translucent black laid over a pressed view.
    private static final int PRESSED_COLOR = Color.argb(90, 0, 0, 0);

    private static final Random random = new Random();

    //=========================================================================================
    //  touch listeners: a pressed look while the finger is down. They return false, so the
    //  view's click listener still fires.
    //=========================================================================================

    /** Darkens an ImageView's picture while it is pressed; other views are faded. */
    public static View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v instanceof ImageView) ((ImageView) v).setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
                    else v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (v instanceof ImageView) ((ImageView) v).clearColorFilter();
                    else v.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    /** Fades a view (usually a TextView) while it is pressed. */
    public static View.OnTouchListener textViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    /** Darkens a view's background while it is pressed; a view without background is faded. */
    public static View.OnTouchListener colorEffeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable background = v.getBackground();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (background != null) {
                        background.mutate().setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                    } else v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (background != null) {
                        background.clearColorFilter();
                        v.invalidate();
                    }
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    //=========================================================================================
    //  numbers
    //=========================================================================================

    /** The trimmed text as a double, a comma taken as the decimal point; defaultValue if it is not a number. */
    public static double getDoubleFromString(String text, double defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The trimmed text as an int; defaultValue if it is not a whole number. */
    public static int getIntFromString(String text, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double getDoubleFromEditText(EditText editText, double defaultValue) {
        return getDoubleFromString(editText.getText().toString(), defaultValue);
    }

    public static int getIntFromEditText(EditText editText, int defaultValue) {
        return getIntFromString(editText.getText().toString(), defaultValue);
    }

    public static long getLongFromEditText(EditText editText, long defaultValue) {
        try {
            return Long.parseLong(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Rounds half up to the given decimals, e.g. round(2.345, 2) = 2.35. Negative decimals, NaN and infinity are returned as they are. */
    public static double round(double value, int decimals) {
        if (decimals < 0 || Double.isNaN(value) || Double.isInfinite(value)) return value;
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** The value with exactly the given decimals and '.' as separator, e.g. (3.14159, 2) gives "3.14". */
    public static String getNumberFormat(double value, int decimals) {
        if (decimals < 0) decimals = 0;
        return String.format(Locale.ENGLISH, "%." + decimals + "f", value);
    }

    /** The decimal separator of the device's locale. */
    public static char getDecimalSeparatorChar() {
        return DecimalFormatSymbols.getInstance().getDecimalSeparator();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A random int from min (included) to max (excluded). */
    public static int getRandomNumber(int min, int max) {
        if (max <= min) return min;
        return min + random.nextInt(max - min);
    }

    /** The value with bit bitIndex set to 1 when state is 1, else cleared. */
    public static long setBit(long value, int bitIndex, int state) {
        if (bitIndex < 0 || bitIndex > 63) return value;
        if (state == 1) return value | (1L << bitIndex);
        return value & ~(1L << bitIndex);
    }

    /** Bit bitIndex of value (0 or 1), or -1 for an index outside 0..63. */
    public static long getBit(long value, int bitIndex) {
        if (bitIndex < 0 || bitIndex > 63) return -1;
        return (value >> bitIndex) & 1L;
    }

    /** The list as a JSON array, e.g. "[3,7]". */
    public static String integerArrayToJson(ArrayList<Integer> list) {
        JSONArray jArray = new JSONArray();
        if (list != null) {
            for (Integer i : list) jArray.put(i);
        }
        return jArray.toString();
    }

    //=========================================================================================
    //  messages and dialogs
    //=========================================================================================

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** True when the shown dialog is gone, or its owner activity is finishing or destroyed. */
    public static boolean dialogOwnerGone(WeakReference<Dialog> shownDialog) {
        if (shownDialog == null) return false;
        Dialog d = shownDialog.get();
        if (d == null) return true;
        Activity owner = d.getOwnerActivity();
        return owner != null && (owner.isFinishing() || owner.isDestroyed());
    }

    public static void showInfoDialog(Context context, String text) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showInfoDialogHtml(Context context, String htmlText) {
        new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(htmlText))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Shows a drawable in a dialog; a touch on the image closes it. */
    public static void showImageDialog(Context context, int drawableID) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(drawableID);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A text that starts with "Error", followed by the exception message when it has one. */
    public static String getErrorMessage(String message) {
        if (message == null || message.length() == 0) return "Error";
        return "Error: " + message;
    }

    //=========================================================================================
    //  checks
    //=========================================================================================

    /** True for a JSON object or a JSON array. */
    public static boolean isJSONValid(String text) {
        if (text == null) return false;
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }

    /** True for a web address or host name such as "example.com" or "http://example.com:8080/a". */
    public static boolean checkURL(String url) {
        if (url == null) return false;
        return Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean idValidEmail(String email) {
        if (email == null) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A file name (no folder) that is not empty and holds none of \ / : * ? " < > | or control characters. */
    public static boolean isValidFilename(String filename) {
        if (filename == null || filename.trim().length() == 0) return false;
        for (int i = 0; i < filename.length(); i++) {
            char c = filename.charAt(i);
            if (c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0) return false;
        }
        return true;
    }

    /** True when the file starts with the SQLite 3 header. */
    public static boolean isValidSQLite(String filePath) {
        File file = new File(filePath);
        if (!file.isFile() || file.length() < 100) return false;
        byte[] header = new byte[16];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) != 16) return false;
        } catch (IOException e) {
            return false;
        }
        return new String(header, java.nio.charset.StandardCharsets.US_ASCII).equals("SQLite format 3\u0000");
    }

    //=========================================================================================
    //  bitmaps
    //=========================================================================================

    public static Bitmap getImage(byte[] image) {
        if (image == null) return null;
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /** Decodes the bytes scaled down by a power of two to about size pixels on the longer side. */
    public static Bitmap getImageSample(byte[] image, int size) {
        if (image == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        options.inSampleSize = calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    /** Decodes a drawable resource scaled down by a power of two to about reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resID, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resID, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resID, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** The image file as a bitmap, or null if it cannot be read or decoded. */
    public static Bitmap loadBitmapFromFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The bitmap as PNG bytes. A result larger than maxSize bytes is made again from the bitmap
     * scaled down, until it fits. A null bitmap gives null.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap, long maxSize) {
        if (bitmap == null) return null;
        Bitmap bmp = bitmap;
        while (true) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] bytes = outputStream.toByteArray();
            if (bytes.length <= maxSize || bmp.getWidth() < 2 || bmp.getHeight() < 2) return bytes;
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.7), (int) (bmp.getHeight() * 0.7), true);
        }
    }

    //=========================================================================================
    //  files and sounds
    //=========================================================================================

    /** The whole file, or null if it cannot be read. */
    public static byte[] getFileAsByteArray(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** A size in bytes as text, e.g. 512 gives "512 B" and 2048 gives "2.0 KB". */
    public static String getFileSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.ENGLISH, "%.1f KB", size / 1024.0);
        return String.format(Locale.ENGLISH, "%.1f MB", size / (1024.0 * 1024.0));
    }

    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
        }
    }

    /** The length of the audio in milliseconds, or 0 if it cannot be read. */
    public static int getSoundLength(Context context, byte[] soundBytes) {
        if (soundBytes == null) return 0;
        File tempFile = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            tempFile = File.createTempFile("sound", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(tempFile)) {
                out.write(soundBytes);
            }
            retriever.setDataSource(tempFile.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) return 0;
            return getIntFromString(duration, 0);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
            if (tempFile != null) tempFile.delete();
        }
    }

    //=========================================================================================
    //  permissions
    //=========================================================================================

    public static boolean doesUserHaveStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean doesUserHaveSmsSendPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean doesUserHaveCallPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean doesUserHasGetAccountsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the storage permissions; the answer comes to the activity with request code 112. */
    public static void makePermitionRequest(Context context) {
        requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
    }

    public static void makePermitionRequest_call(Context context) {
        requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL);
    }

    public static void makePermitionRequest_sendSMS(Context context) {
        requestPermissions(context, new String[]{Manifest.permission.SEND_SMS}, PERMISSION_REQUEST_SEND_SMS);
    }

    public static void makePermitionRequest_getAccount(Context context) {
        requestPermissions(context, new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSION_REQUEST_GET_ACCOUNTS);
    }

    // Only an activity can ask; any other context is left as it is.
    private static void requestPermissions(Context context, String[] permissions, int requestCode) {
        if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }
}
