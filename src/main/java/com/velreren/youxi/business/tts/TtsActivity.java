/*
 * Requests storage permission, creates the speech SDK through TtsManager and wires each button to
 * a call on it. The fields reading, paused, speed and offlineToastShown carry the screen's state
 * between clicks. Read speaks one fixed sentence through speakText and relabels the button;
 * pressing it again resets the label. readAll instead queues each line of the text box, highlights
 * the line being spoken, and calls itself again after the last line finishes. It keeps looping
 * until the last line is cancelled or fails. View changes made from listener callbacks go through
 * runOnUiThread.
 */
package com.velreren.youxi.business.tts;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.valrovia.core.ValroViaSdk;
import com.velreren.youxi.R;

/**
 * Test screen for ValroViaSdk speech. It offers a speaker choice, speed 1 to 9, pause and resume, an
 * offline package download, and reading text.
 */
public class TtsActivity extends Activity {
    private final static String TAG = TtsActivity.class.getSimpleName();
    /**
     * True from the Read click until resetLabel, and decides which branch the next Read click
     * takes.
     */
    boolean reading = false;
    /**
     * Both permissions are requested together, but requestStoragePermission checks only the write
     * one.
     */
    private static String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Loaded from R.array.speakers; the spinner position chosen from it selects the speaker id in
     * onItemSelected.
     */
    ArrayAdapter<CharSequence> speakerAdapter;

    private ValroViaSdk sdk;
    TtsManager sdkHolder;

    /**
     * Starts at 5, and the speed buttons keep it within 1 to 9: at 9, speedUp changes nothing.
     */
    private int speed = 5;// 语速

    /**
     * While true, the first -2 or -10 error shows a toast and clears it, giving at most one such
     * toast per read; the Read button sets it back to true.
     */
    private boolean offlineToastShown = true;
    /**
     * Decides whether the pause button calls pauseSpeaker or resumeSpeaker next, and which label
     * it shows.
     */
    private boolean paused = false;//暂停


    private static final int REQUEST_PERMISSION_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request does not block; setup continues whatever the user answers.
        requestStoragePermission(this);
        setContentView(R.layout.activity_tts);
        sdkHolder = new TtsManager(this);
        // Every later SDK call in this screen goes through this one instance.
        sdk = sdkHolder.getSdk(this);

        // bind spinner
        final Spinner speaker = findViewById(R.id.speaker);
        speakerAdapter = ArrayAdapter.createFromResource(this, R.array.speakers, android.R.layout.simple_spinner_item);
        speakerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speaker.setAdapter(speakerAdapter);
        speaker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 5 each map to a fixed speaker id; any other position falls back
                // to "14", the same id as position 2.
                if (i == 0) {
                    sdk.getConfig2().setSpeaker("20");
                } else if (i == 1) {
                    sdk.getConfig2().setSpeaker("21");
                } else if (i == 2) {
                    sdk.getConfig2().setSpeaker("14");
                } else if (i == 3) {
                    sdk.getConfig2().setSpeaker("18");
                } else if (i == 4) {
                    sdk.getConfig2().setSpeaker("22");
                } else if (i == 5) {
                    sdk.getConfig2().setSpeaker("23");
                } else {
                    sdk.getConfig2().setSpeaker("14");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        speaker.setSelection(0);


        findViewById(R.id.label).setEnabled(true);
        findViewById(R.id.label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While reading, the click calls registerVoiceConfig and resets the label through
                // the UI thread.
                if (reading) {
                    sdk.registerVoiceConfig();
                    onReadFinished();
                } else {
                    // Re-arming the flag lets a fresh read show an offline-error toast again.
                    offlineToastShown = true;// reset toast flag
                    reading = true;
                    ((Button) findViewById(R.id.label)).setText("Stop Read");
                    speakText("立夏，今天天气不错果的英文是apple，橘子的英文是orange，AI的意思是人工智能，练习的英文是practise");
                }
            }
        });

        findViewById(R.id.mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMode();
            }
        });
        findViewById(R.id.speedUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check makes the click a no-op at the top of the range, so neither the
                // label nor the SDK config changes.
                if (speed < 9) {
                    speed++;
                    applySpeed();
                }
            }
        });
        findViewById(R.id.speedDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speed > 1) {
                    speed--;
                    applySpeed();
                }
            }
        });
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 is set before the check; the toast only reports what hasLocalWakeup
                // returns, and stopAllTasks runs in both cases.
                sdk.getConfig2().setDownloadMode(3);

                if (sdk.hasLocalWakeup()) {
                    Toast.makeText(getApplicationContext(), "离线包已安装，检查更新", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "下载安装离线包", Toast.LENGTH_LONG).show();
                }

                sdk.stopAllTasks();
            }
        });
        findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips paused and the button label together, so the label always names
                // the next action.
                if (paused) {
                    sdk.resumeSpeaker();
                    paused = false;
                    ((Button) findViewById(R.id.pause)).setText("Pause");
                } else {
                    sdk.pauseSpeaker();
                    paused = true;
                    ((Button) findViewById(R.id.pause)).setText("Resume");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the same registerVoiceConfig call as the Stop path, then releases the SDK and
        // drops the reference.
        sdk.registerVoiceConfig();
        sdk.release();
        sdk = null;
    }
    /**
     * Rewrites the whole text and then selects the first occurrence of parts[highlight]. For
     * example, all "ab\ncd", parts ["ab","cd"] and highlight 1 give index 3 and a selection of 3
     * to 5. A part that is not found puts the cursor at 0, and -1 only rewrites the text.
     */
    private void highlightText(final String all, final String[] parts, final int highlight) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText et = (EditText) findViewById(R.id.text);
                et.setText(all);
                if (highlight < 0)
                    return;
                int index = all.indexOf(parts[highlight]);
                if (index >= 0) {
                    et.setSelection(index, index + parts[highlight].length());
                } else {
                    et.setSelection(0);
                }
            }
        });
    }

    private void toggleMode() {
        // The argument is always true, so repeated presses keep the SDK forced offline rather than
        // switching back.
        sdk.forceOffline(true);
    }

    private void applySpeed() {
        ((TextView) findViewById(R.id.speed)).setText(String.valueOf(speed));
        // The label is updated first, then the new speed goes to the SDK config.
        sdk.getConfig2().setSpeed(speed);
    }
    private void speakText(@NonNull final String txt) {
        // Only onError acts; the other callbacks just build a message string. Toasts go through
        // showLongToastOnUiThread.
        sdk.speakText(txt, new ValroViaSdk.TTSListener() {
            @Override
            public void onStart() {
                String logMessage = "start read: " + txt;
            }

            @Override
            public void onFinished() {
                String logMessage = "finish read: " + txt;
            }

            @Override
            public void onError(int error, String message) {
                String logMessage = "failed to read: " + txt + "|" + error + "|" + message;

                // Error -2 and -10 each get their own toast, and only the first of either per
                // read; any other code shows nothing.
                if (error == -2 && offlineToastShown) {
                    offlineToastShown = false;

                    showLongToastOnUiThread("离线TTS不可用");
                } else if (error == -10 && offlineToastShown) {
                    offlineToastShown = false;

                    showLongToastOnUiThread("离线音色不可用");
                }
            }

            @Override
            public void onCanceled() {
                String logMessage = "canceled read: " + txt;
            }
        });
    }
    /**
     * Queues every non-blank line at once, each with its own listener. Blank trimmed text just
     * resets the label.
     */
    public void readAll() {
        EditText et = (EditText) findViewById(R.id.text);
        String text = et.getText().toString().trim();
        if (text.length() == 0) {
            resetLabel();
            return;
        }
        final String[] lines = text.split("\n");
        if (lines.length == 0) {
            resetLabel();
            return;
        }

        final String all = text;
        // A one-element array so the anonymous listeners can write to it; onStart stores the index
        // of the line being spoken.
        final int[] currentIndex = new int[1];
        int i = 0;
        for (; i < lines.length; ++i) {
            String line = lines[i];
            // NN and RR become a newline and a carriage return only in the spoken text;
            // highlighting still searches for the unchanged line in all.
            line = line.replaceAll("NN", "\n");
            line = line.replaceAll("RR", "\r");
            // Captures the loop index per line, since the listener runs later and needs its own
            // value.
            final int lineIndex = i;
            sdk.speakText(line, new ValroViaSdk.TTSListener() {
                @Override
                public void onStart() {
                    String logMessage = "start read: " + lines[lineIndex];

                    currentIndex[0] = lineIndex;
                    highlightText(all, lines, lineIndex);
                }

                @Override
                public void onFinished() {
                    String logMessage = "finish read: " + lines[lineIndex];

                    // Only the last line's finish restarts reading, on the UI thread, and the
                    // restart rereads whatever the text box then holds.
                    if (lineIndex == lines.length - 1) {
                        // last one
                        highlightText(all, lines, -1);// clear selection
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                readAll();
                            }
                        });
                    }
                }

                @Override
                public void onError(int error, String message) {
                    String logMessage = "failed to read: " + lines[lineIndex] + "|" + error + "|" + message;

                    if (error == -2 && offlineToastShown) {
                        offlineToastShown = false;

                        // This path calls Toast directly inside the callback, unlike speakText,
                        // which posts through runOnUiThread.
                        Toast.makeText(TtsActivity.this, "离线TTS不可用", Toast.LENGTH_LONG).show();
                    } else if (error == -10 && offlineToastShown) {
                        offlineToastShown = false;

                        Toast.makeText(TtsActivity.this, "离线音色不可用", Toast.LENGTH_LONG).show();
                    }

                    if (lineIndex == lines.length - 1) {
                        // last one
                        highlightText(all, lines, -1);// clear selection
                        onReadFinished();
                    }
                }

                @Override
                public void onCanceled() {
                    String logMessage = "canceled read: " + lines[lineIndex];

                    // Cancelling the last line clears the highlight only: reading is not restarted
                    // and the label is not reset.
                    if (lineIndex == lines.length - 1) {
                        // last one. clear highlight selection only. we still need loop reading
                        highlightText(all, lines, -1);
                    }
                }
            });
        }
    }

    private void showLongToastOnUiThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TtsActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts resetLabel to the UI thread so it can be called from SDK callbacks.
     */
    public void onReadFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetLabel();
            }
        });
    }

    /**
     * Touches views directly, so callers must already be on the UI thread.
     */
    public void resetLabel() {
        reading = false;
        ((Button) findViewById(R.id.label)).setText("Read");
        ((EditText) findViewById(R.id.text)).setSelection(0);
    }

    /**
     * Any exception from the check or the request is printed and swallowed, so a failure here does
     * not stop onCreate.
     */
    public static void requestStoragePermission(Activity activity) {
        try {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
