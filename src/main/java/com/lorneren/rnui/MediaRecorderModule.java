/*
 * Exposes an Android audio recorder to React Native JavaScript as RNUIMediaRecorder, with
 * promise-based start, pause, resume and stop. startRecording builds and starts one MediaRecorder
 * from an options map, then starts a 100 ms polling loop that emits "amplitude" events in
 * decibels. stopRecording releases the recorder and resolves with the file URI, the duration in
 * milliseconds and, if asked for, the Base64 content. The recorder, the output path and the
 * isRecording, isPaused and includeBase64 flags are shared instance state, so calls must go start,
 * then any pause or resume, then stop before the next start. The three string mappers at the end
 * turn option names into MediaRecorder constants, using DEFAULT for unknown names.
 */
package com.lorneren.rnui;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MediaRecorderModule extends ReactContextBaseJavaModule {
    final private static String TAG = "MediaRecorderModule";
    private final ReactApplicationContext reactContext;

    /**
     * Non-null only from startRecording until stopRecording; the amplitude loop stops polling once
     * this is null again.
     */
    private MediaRecorder recorder;
    /**
     * Holds the path exactly as passed to startRecording; stopRecording reads it for the URI, the
     * duration, the Base64 content and the deletion.
     */
    private String currentOutputFile;
    private boolean isPaused = false;
    private boolean isRecording = false;
    /**
     * Read from the options at start and used at stop, so it applies to one recording at a time.
     */
    private boolean includeBase64 = false;

    public MediaRecorderModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript finds the module under this name.
        return "RNUIMediaRecorder";
    }

    @ReactMethod
    public void startRecording(String path, ReadableMap options, Promise promise) {
        try {
            // Only one recording may run at a time; a second start is rejected until stopRecording
            // clears the flag.
            if (isRecording) {
                throw new Exception("INVALID_STATE: Please call stopRecording before starting recording");
            }

            // Missing parent directories are created so MediaRecorder can open the output file; a
            // path with no parent skips this step, and the mkdirs result is not checked.
            File destFile = new File(path);
            if (destFile.getParentFile() != null) {
                destFile.getParentFile().mkdirs();
            }

            try {
                // MediaRecorder needs this order: audio source, then output format, then encoder
                // and its parameters, then prepare and start. Every key read here must be present
                // in options. Any failure in this block, including a missing key or a null name
                // reaching a String switch, is rejected with the permission hint in front of the
                // original message.
                recorder = new MediaRecorder();
                recorder.setAudioSource(getAudioSourceFromString(options.getString("audioSource")));
                recorder.setOutputFormat(getOutputFormatFromString(options.getString("outputFormat")));
                recorder.setAudioEncoder(getAudioEncoderFromString(options.getString("audioEncoder")));
                recorder.setAudioChannels(options.getInt("audioChannels"));
                recorder.setAudioSamplingRate(options.getInt("audioSamplingRate"));
                recorder.setAudioEncodingBitRate(options.getInt("audioEncodingBitRate"));
                recorder.setOutputFile(destFile.getPath());

                includeBase64 = options.getBoolean("includeBase64");
            } catch (Exception e) {
                throw new Exception("Make sure you've added RECORD_AUDIO permission to your AndroidManifest.xml file " + e.getMessage());
            }

            try {
                // If prepare fails, the recorder is released before rejecting, and isRecording
                // stays false, so a new start is accepted.
                recorder.prepare();
            } catch (Exception e) {
                recorder.release();
                throw new Exception("COULDNT_PREPARE_RECORDING_AT_PATH " + path + " " + e.getMessage());
            }

            // The state flags are set only after start succeeds, so a failed start leaves the
            // module idle.
            recorder.start();
            isRecording = true;
            isPaused = false;
            currentOutputFile = path;
            // The loop checks recorder, so it has to start after the field is assigned; it ends by
            // itself once stopRecording nulls the field.
            addAmplitudeListener();
            promise.resolve(currentOutputFile);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void pauseRecording(Promise promise) {
        try {
            // MediaRecorder.pause and resume exist only from API 24, so API 23 and below are
            // rejected.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                throw new Exception("RUNTIME_EXCEPTION: Method not available on this version of Android.");
            }

            // A second pause is a no-op, because the flag keeps it from reaching the recorder.
            if (!isPaused) {
                recorder.pause();
                isPaused = true;
            }

            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void resumeRecording(Promise promise) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                throw new Exception("RUNTIME_EXCEPTION: Method not available on this version of Android.");
            }

            // Resuming while not paused resolves without touching the recorder.
            if (isPaused) {
                recorder.resume();
                isPaused = false;
            }

            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void stopRecording(boolean isRemoveAfter, Promise promise) {
        try {
            if (!isRecording) {
                throw new Exception("INVALID_STATE: Please call startRecording before stopping recording");
            }

            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it is called right after start; that exception is rethrown with a clearer
                // message.
                recorder.stop();
            } catch (RuntimeException error) {
                throw new Exception("RUNTIME_EXCEPTION: No valid audio data received. You may be using a device that can't record audio.");
            } finally {
                // Runs even when stop throws, so the recorder is always released, the module
                // returns to idle and a later start is accepted.
                recorder.release();
                recorder = null;
                isPaused = false;
                isRecording = false;
            }

            // The result is built after the finally block, so the recorder is already released and
            // the file is complete when its duration and Base64 content are read.
            WritableMap result = Arguments.createMap();
            result.putString("audioUri", "file://" + currentOutputFile);
            // The duration is in milliseconds, or 0 when the file cannot be parsed.
            result.putInt("audioLength", getAudioLength(currentOutputFile));

            if (includeBase64) {
                result.putString("base64", getAudioBase64(currentOutputFile));
            }

            // Deletion comes last, after the duration and the Base64 content have been read from
            // the file.
            if (isRemoveAfter) {
                File fileToDelete = new File(currentOutputFile);
                if (fileToDelete.exists() && fileToDelete.isFile()) {
                    fileToDelete.delete();
                }
            }

            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    private void addAmplitudeListener() {
        // Handler() binds to the Looper of the thread that calls startRecording, so each tick runs
        // on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recorder == null) return;

                // getMaxAmplitude returns the peak since the previous call, from 0 to 32767.
                // Values of 1 or less give 0 dB, which avoids log10(0). For example, 1000 gives 20
                // * 3 = 60 dB, and 32767 gives about 90.3 dB.
                double amplitude = recorder.getMaxAmplitude();
                double decibel = 0;
                if (amplitude > 1) {
                    decibel = 20 * Math.log10(amplitude);
                }
                // Sent to JavaScript as the global "amplitude" event through the device event
                // emitter.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("amplitude", decibel);

                // Reschedules itself every 100 ms until the null check above ends the loop.
                handler.postDelayed(this, 100);
            }
        }, 100);
    }

    /**
     * Opens the finished file with a MediaPlayer only to read its duration in milliseconds. Any
     * failure is logged and gives 0, and the player is released in every case.
     */
    private int getAudioLength(String path) {
        int duration = 0;

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            Log.e(TAG, "FAILED TO PARSE FILE");
        } finally {
            mediaPlayer.release();
        }

        return duration;
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks and returns it Base64-encoded. A
     * missing file gives an empty string, and a read error is logged and the bytes read so far are
     * encoded. Base64.DEFAULT inserts line breaks, so long results contain newlines.
     */
    private String getAudioBase64(String path) {
        String base64 = "";

        try {
            InputStream inputStream = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                for(int byteLength; (byteLength = inputStream.read(buffer)) != -1; ) {
                    stream.write(buffer, 0, byteLength);
                }
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "FAILED TO PARSE FILE");
            }

            // The output length is 4 characters for each started group of 3 bytes, plus line
            // breaks; for example, a 3-byte file encodes to 4 characters.
            base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FAILED TO FIND FILE");
        }

        return base64;
    }

    /**
     * Maps an audioSource name to its MediaRecorder constant. An unknown name falls back to
     * DEFAULT, and a null name throws NullPointerException from the String switch.
     */
    private int getAudioSourceFromString(String value) {
        switch (value) {
            case "UNPROCESSED":
                return MediaRecorder.AudioSource.UNPROCESSED;
            case "REMOTE_SUBMIX":
                return MediaRecorder.AudioSource.REMOTE_SUBMIX;
            case "VOICE_COMMUNICATION":
                return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            case "VOICE_RECOGNITION":
                return MediaRecorder.AudioSource.VOICE_RECOGNITION;
            case "CAMCORDER":
                return MediaRecorder.AudioSource.CAMCORDER;
            case "VOICE_CALL":
                return MediaRecorder.AudioSource.VOICE_CALL;
            case "VOICE_DOWNLINK":
                return MediaRecorder.AudioSource.VOICE_DOWNLINK;
            case "VOICE_UPLINK":
                return MediaRecorder.AudioSource.VOICE_UPLINK;
            case "MIC":
                return MediaRecorder.AudioSource.MIC;
        }
        return MediaRecorder.AudioSource.DEFAULT;
    }

    /**
     * An unknown format name falls back to OutputFormat.DEFAULT; a null name throws in the switch
     * just as in the source mapper.
     */
    private int getOutputFormatFromString(String value) {
        switch (value) {
            case "THREE_GPP":
                return MediaRecorder.OutputFormat.THREE_GPP;
            case "MPEG_4":
                return MediaRecorder.OutputFormat.MPEG_4;
            case "AMR_NB":
                return MediaRecorder.OutputFormat.AMR_NB;
            case "AMR_WB":
                return MediaRecorder.OutputFormat.AMR_WB;
            case "AAC_ADTS":
                return MediaRecorder.OutputFormat.AAC_ADTS;
            case "WEBM":
                return MediaRecorder.OutputFormat.WEBM;
        }
        return MediaRecorder.OutputFormat.DEFAULT;
    }

    /**
     * An unknown encoder name falls back to AudioEncoder.DEFAULT.
     */
    private int getAudioEncoderFromString(String value) {
        switch (value) {
            case "AMR_NB":
                return MediaRecorder.AudioEncoder.AMR_NB;
            case "AMR_WB":
                return MediaRecorder.AudioEncoder.AMR_WB;
            case "AAC":
                return MediaRecorder.AudioEncoder.AAC;
            case "HE_AAC":
                return MediaRecorder.AudioEncoder.HE_AAC;
            case "AAC_ELD":
                return MediaRecorder.AudioEncoder.AAC_ELD;
            case "VORBIS":
                return MediaRecorder.AudioEncoder.VORBIS;
        }
        return MediaRecorder.AudioEncoder.DEFAULT;
    }
}
