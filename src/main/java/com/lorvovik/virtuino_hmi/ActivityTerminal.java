/*
 * Shows the text of the private app file terminal.txt in a scrollable view, and offers static
 * helpers that append to or empty that file. On open the file is loaded once, and then a Handler
 * runnable compares the file length with lastSize every 2 seconds. lastSize holds the length
 * recorded at the last load or clear. When the file has grown, the refresh button is revealed, and
 * the text is reloaded only when the user taps it. onDestroy removes every pending callback, so
 * polling stops with the screen.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ActivityTerminal extends Activity {
    TextView TV_terminal,TV_windowInfo;
    ScrollView SV_terminal;
    ImageView IV_refresh;
    /**
     * File length in bytes at the last load, or 0 after a clear; the polling runnable compares
     * against it to detect new data.
     */
    long lastSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);

        ImageView IV_clear = findViewById(R.id.IV_clear);
        IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminalClear(ActivityTerminal.this);
                TV_terminal.setText("");
                // With lastSize at 0, any later write makes the file longer than lastSize, so the
                // refresh button comes back.
                lastSize = 0;
            }
        });

        IV_refresh = findViewById(R.id.IV_refresh);
        IV_refresh.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTerminalFile();
                // Stays hidden until the poll sees the file grow past the newly recorded lastSize.
                IV_refresh.setVisibility(View.GONE);
            }
        });

        ImageView IV_down = findViewById(R.id.IV_down);
        IV_down.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_terminal.fullScroll(View.FOCUS_DOWN);
            }
        });

        ImageView IV_up = findViewById(R.id.IV_up);
        IV_up.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_terminal.fullScroll(View.FOCUS_UP);
            }
        });

        SV_terminal = findViewById(R.id.SV_terminal);
        SV_terminal.fullScroll(View.FOCUS_DOWN);
        TV_windowInfo = findViewById(R.id.TV_windowInfo);
        TV_terminal = findViewById(R.id.TV_terminal);

        TV_terminal.setMovementMethod(new ScrollingMovementMethod());

        loadTerminalFile();
        // The first check runs 2 seconds after opening; the runnable then re-posts itself.
        terminalCheckFileHnadler.postDelayed(checkTerminalFileRunnable, 2000);

    }

    private void appendTextAndScroll(String text){
        if(TV_terminal==null) return;
        // Replaces the whole text with the given string. The scroll is posted so that it runs
        // after the ScrollView has laid out the new content, when the bottom is known.
        TV_terminal.setText(text);
        SV_terminal.post(new Runnable() {
            @Override
            public void run() {
                SV_terminal.fullScroll(View.FOCUS_DOWN);
            }
        });
    }


    public static final String terminalFilename="terminal.txt";
    /**
     * Created on the thread that runs onCreate, the main thread, so the posted runnable may change
     * views.
     */
    Handler terminalCheckFileHnadler=new Handler();

    // polls the terminal file and shows the refresh button when it has grown
    private Runnable checkTerminalFileRunnable=new Runnable() {
        @Override
        public void run() {
            Log.e("ilias","====Terminal check");
            java.io.File file = new java.io.File(getFilesDir(), terminalFilename);
            // File.length returns 0 for a missing file, so a missing file never reveals the
            // button.
            long fileSize=file.length();
            // Only growth counts. If lastSize is 120 and the file is now 150, the button is shown;
            // a shorter file shows nothing.
            if(fileSize>lastSize){
                Log.e("ilias","====Terminal new data");
                IV_refresh.setVisibility(View.VISIBLE);
            }
            // Re-posting itself makes a 2-second loop that runs until onDestroy removes the
            // callbacks.
            terminalCheckFileHnadler.postDelayed(checkTerminalFileRunnable, 2000);
        }
    };

    @Override
    protected void onDestroy(){
        super.onDestroy();
        terminalCheckFileHnadler.removeCallbacksAndMessages(null);
    }

    private void loadTerminalFile() {
        FileInputStream fIn = null;
        try {
            fIn = openFileInput(terminalFilename);
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String readString;
            StringBuilder sb = new StringBuilder();
            int lines=0;
            // readLine strips line endings, so each line gets "\n" back. Because terminalSave
            // writes "\n" before each entry, saving "A" and then "B" into an empty file gives
            // "\nA\nB", which reads as three lines: "", "A" and "B".
            while ((readString = bufferedReader.readLine()) != null) {
                sb.append(readString).append("\n");
                lines++;
            }
            appendTextAndScroll(sb.toString());
            java.io.File file = new java.io.File(ActivityTerminal.this.getFilesDir(),terminalFilename);
            // The length recorded here is the baseline the polling runnable compares against.
            lastSize=file.length();
            String text="Size: "+PublicVoids.getFileSize(lastSize)+"   lines:"+lines;
            TV_windowInfo.setText(text);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("ilias", "%%%%%%%%%%%%%%%%% FileNotFoundException error=" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ilias", "%%%%%%%%%%%%%%%%% IOException error=" + e.getMessage());
        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    public static void terminalClear(Context context){
        String text="";
        try {
            // MODE_PRIVATE truncates the file, so writing no bytes leaves an empty file; any
            // failure is swallowed.
            FileOutputStream fos = context.openFileOutput(terminalFilename, Context.MODE_PRIVATE);
            fos.write(text.getBytes());
            fos.close();

        } catch (Exception e) {
        }
    }

    public static void terminalSave(Context context, String text){
        try {
            // MODE_APPEND writes at the end. Each entry is preceded by a newline, so entries
            // appear as separate lines, and the stream is closed even if a write fails.
            FileOutputStream fos = context.openFileOutput(terminalFilename, Context.MODE_APPEND);
            try {
                fos.write("\n".getBytes());
                fos.write(text.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception error) {
            Log.e("ilias", "==================error=" + error.getMessage());
        }
    }
}
