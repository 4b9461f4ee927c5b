package com.ei.radionance.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records mono 16-bit PCM at 44100 Hz into recording.pcm in the app's private files directory. The
 * file holds raw samples only, with no header.
 */
public class RadioRecorder {
    private static final String TAG = "RadioRecorder";
    private static final int SAMPLE_RATE = 44100;
    /**
     * The smallest buffer the platform accepts for this format. Each read in the recording thread
     * uses a chunk of the same size.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

    private AudioRecord audioRecord;
    /**
     * Volatile so that the recording thread sees the flag that stopRecording() clears on another
     * thread.
     */
    private volatile boolean isRecording = false;
    /**
     * The thread that writes the file; stopRecording() waits for it before releasing the recorder.
     */
    private Thread recordingThread;
    private final File outputFile;
    private final Activity activity;
    private static final int PERMISSION_REQUEST_CODE = 1001;

    public RadioRecorder(Activity activity) {
        this.activity = activity;
        // A fixed name, so every new recording overwrites the previous one.
        this.outputFile = new File(activity.getFilesDir(), "recording.pcm");
    }

    public String getRecordedFilePath() {
        return outputFile.getAbsolutePath();
    }

    @SuppressLint("MissingPermission")
    public void startRecording() {
        // Without the permission this only asks for it and returns. Recording does not start until
        // the method is called again after the grant.
        if (!checkPermissions()) {
            requestPermissions();
            return;
        }
        // A recording already running is kept: a second recorder would hold the microphone and
        // write to the same file.
        if (isRecording) {
            return;
        }

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        }

        // The flag must be set before the thread starts, or its loop would exit at once.
        isRecording = true;
        audioRecord.startRecording();
        Log.d(TAG, "Recording started...");
        Toast.makeText(activity, "Recording audio", Toast.LENGTH_SHORT).show();

        recordingThread = new Thread(this::writeAudioDataToFile, "AudioRecorder Thread");
        recordingThread.start();
    }

    private void writeAudioDataToFile() {
        byte[] data = new byte[BUFFER_SIZE];
        // Keep a local reference, stopRecording() clears the field while this thread may still be reading
        AudioRecord record = audioRecord;
        // Opening the stream truncates the file, so earlier audio is discarded.
        try (FileOutputStream os = new FileOutputStream(outputFile)) {
            while (isRecording) {
                int read = record.read(data, 0, data.length);
                // A read can return 0 or a negative error code. Only positive byte counts are
                // written.
                if (read > 0) {
                    os.write(data, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The user was told that recording runs, so the failure ends it where they can see.
            activity.runOnUiThread(this::stopRecording);
        }
    }

    public void stopRecording() {
        if (audioRecord != null) {
            // The flag is cleared first so that the loop stops reading.
            isRecording = false;
            audioRecord.stop();
            // stop() ends a blocking read; the thread finishes before the recorder is freed.
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            audioRecord.release();
            audioRecord = null;
            Log.d(TAG, "Recording stopped.");
            Toast.makeText(activity, "Recording stopped", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkPermissions() {
        int recordPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);
        return (recordPermission == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(activity, new String[]{
                android.Manifest.permission.RECORD_AUDIO
        }, PERMISSION_REQUEST_CODE);
    }
}
