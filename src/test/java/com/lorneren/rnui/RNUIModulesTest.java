/*
 * Robolectric tests of the RNUI native modules, reached through JsSide as the JS side would reach
 * them. Constants come from getConstants, @ReactMethod calls get a recording Promise, and emitted
 * events land in js.events. setUp builds a new JsSide before each test, and with it new module
 * instances. Started activities are read back from the shadow application, and the recorder's
 * private field is read by reflection. One test swaps in a shadow whose MediaRecorder.stop fails.
 */
package com.lorneren.rnui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.pritelin.JsSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNUIModulesTest {

    /**
     * Rebuilt before every test, so no module state, such as a running recorder, carries across
     * tests.
     */
    private JsSide js;
    private File cache;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        js = new JsSide();
        // The tests create their files under this directory.
        cache = js.context.getExternalCacheDir();
        // Activities that modules start are queued here and read back in order with
        // getNextStartedActivity.
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deviceInfoConstants() {
        Map<String, Object> constants = js.constants("RNUIDeviceInfo");
        // The UUID is expected as exactly 32 uppercase hexadecimal digits, with no dashes.
        assertTrue(((String) constants.get("UUID")).matches("[0-9A-F]{32}"));
        // BRAND is expected in upper case, whatever case the build reports.
        assertEquals(Build.BRAND.toUpperCase(), constants.get("BRAND"));
        assertEquals("1.0.17", constants.get("APP_VERSION"));
        assertEquals(Build.VERSION.RELEASE, constants.get("SYSTEM_VERSION"));
    }

    @Test
    public void fileSystemCopiesChecksAndDeletes() throws Exception {
        Map<String, Object> constants = js.constants("RNUIFileSystem");
        assertEquals(cache.getAbsolutePath(), constants.get("CACHE_DIRECTORY"));
        assertEquals(cache.getParent(), constants.get("DATA_DIRECTORY"));
        // The destination's folders x and y don't exist yet, so the copy is expected to create
        // them.
        File source = write(new File(cache, "a.txt"), "hello");
        String folder = constants.get("DOCUMENT_DIRECTORY") + "/x";
        String dest = folder + "/y/b.txt";

        assertEquals(true, js.call("RNUIFileSystem", "copyFile", "file://" + source, dest));
        assertEquals("hello", Files.readString(new File(dest).toPath()));
        // A missing source resolves false rather than rejecting.
        assertEquals(false, js.call("RNUIFileSystem", "copyFile", cache + "/missing.txt", dest));
        assertEquals(true, js.call("RNUIFileSystem", "hasFile", "file://" + dest));
        // hasFile is false for a directory, even one that exists.
        assertEquals(false, js.call("RNUIFileSystem", "hasFile", folder));

        assertEquals(true, js.call("RNUIFileSystem", "deleteFile", "file://" + source));
        assertFalse(source.exists());
        // folder still holds y/b.txt, so deleteFile is expected to remove a non-empty directory
        // tree.
        assertEquals(true, js.call("RNUIFileSystem", "deleteFile", folder));
        assertFalse(new File(folder).exists());
    }

    @Test
    public void checkPathStripsOnlyTheFileScheme() {
        File file = new File("/a/b.mp4");
        assertEquals(file, new File(FileSystemModule.checkPath("file:///a/b.mp4")));
        assertEquals("/a/b.mp4", FileSystemModule.checkPath("/a/b.mp4"));
        // null passes through unchanged.
        assertNull(FileSystemModule.checkPath(null));
        assertEquals(file, new File(MediaModule.checkPath("file:///a/b.mp4")));
        assertEquals("", MediaModule.checkPath(""));
    }

    @Test
    public void linkingStartsIntents() throws Exception {
        js.call("RNUILinking", "sendIntent", Intent.ACTION_DIAL);
        assertEquals(Intent.ACTION_DIAL, app.getNextStartedActivity().getAction());

        // The extras string is split on & and =: a=1 becomes extra a with value "1", and b, having
        // no =, becomes extra b with an empty value.
        assertEquals(true, js.call("RNUILinking", "openApp", "com.example.other", "com.example.other.Main", "a=1&b"));
        Intent open = app.getNextStartedActivity();
        assertEquals("com.example.other.Main", open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("a"));
        assertEquals("", open.getStringExtra("b"));

        // canOpenApp is true for the test app's own package, which Robolectric installs, and false
        // for a package that is not installed.
        assertEquals(true, js.call("RNUILinking", "canOpenApp", "com.gxxxzx.pritelin"));
        assertEquals(false, js.call("RNUILinking", "canOpenApp", "com.example.other"));

        js.call("RNUILinking", "openApplicationDetailsSettings");
        // The details screen is opened with a package: URI naming this app.
        assertEquals("package:com.gxxxzx.pritelin", app.getNextStartedActivity().getDataString());

        File video = write(new File(js.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4"), "mp4");
        js.call("RNUILinking", "openVideo", "file://" + video);
        Intent view = app.getNextStartedActivity();
        assertEquals("content://com.gxxxzx.pritelin.provider/files/Movies/clip.mp4", view.getDataString());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void mediaReadsDurationAndWritesThumbBesideTheVideo() throws Exception {
        File video = write(new File(cache, "clip.mp4"), "mp4");
        // The shadow retriever looks data up by the source it is handed, so the entries are keyed
        // by checkPath's output, the path the module is expected to pass.
        String path = MediaModule.checkPath("file://" + video);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1001");
        ShadowMediaMetadataRetriever.addFrame(path, 1L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // A duration of 1001 ms is expected to report 2, so just over one second rounds up to two.
        assertEquals(2, js.call("RNUIMedia", "getVideoDuration", "file://" + video));
        assertEquals("file://" + cache + "/clip_thumb.png", js.call("RNUIMedia", "getVideoThumb", "file://" + video));
        assertTrue(new File(cache, "clip_thumb.png").length() > 0);
        // other.mp4 has no registered metadata, so the call is expected to reject.
        assertTrue(js.call("RNUIMedia", "getVideoDuration", cache + "/other.mp4") instanceof JsSide.Rejected);
    }

    @Test
    public void recorderRecordsPausesResumesAndStops() throws Exception {
        String path = cache + "/rec/a.m4a";
        // Source, format and encoder are given as constant names that the module maps to
        // MediaRecorder values; includeBase64 asks for the file's content in the stop result.
        JavaOnlyMap options = JavaOnlyMap.of("audioSource", "MIC", "outputFormat", "MPEG_4", "audioEncoder", "AAC",
                "audioChannels", 1, "audioSamplingRate", 44100, "audioEncodingBitRate", 96000, "includeBase64", true);
        // startRecording resolves with the output path, even though the rec folder does not exist
        // beforehand.
        assertEquals(path, js.call("RNUIMediaRecorder", "startRecording", path, options));
        ShadowMediaRecorder recorder = shadowOf(recorder());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());

        // Advancing the main looper by 250 ms is expected to yield two amplitude events through
        // emit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(2, js.events.stream().filter(e -> e[0].equals("amplitude")).count());
        assertNull(js.call("RNUIMediaRecorder", "pauseRecording"));
        assertNull(js.call("RNUIMediaRecorder", "resumeRecording"));

        byte[] audio = {1, 2, 3, 4};
        // The test writes these bytes just before stop, so the base64 in the result can be checked
        // against known content.
        Files.write(new File(path).toPath(), audio);
        ReadableMap result = (ReadableMap) js.call("RNUIMediaRecorder", "stopRecording", true);
        assertEquals("file://" + path, result.getString("audioUri"));
        assertEquals(0, result.getInt("audioLength"));
        // The expected string is built with the same Base64.DEFAULT flag, so line breaks match.
        assertEquals(Base64.encodeToString(audio, Base64.DEFAULT), result.getString("base64"));
        // After stopRecording(true), the recording file is expected to be deleted.
        assertFalse(new File(path).exists());
    }

    @Test
    public void recorderRefusesStopBeforeStartAndASecondStartAndDefaultsUnknownNames() throws Exception {
        // Stopping with nothing started rejects.
        assertTrue(js.call("RNUIMediaRecorder", "stopRecording", false) instanceof JsSide.Rejected);
        // Unknown names fall back to the DEFAULT source, format and encoder rather than failing
        // the start.
        JavaOnlyMap options = JavaOnlyMap.of("audioSource", "X", "outputFormat", "X", "audioEncoder", "X",
                "audioChannels", 1, "audioSamplingRate", 8000, "audioEncodingBitRate", 8000, "includeBase64", false);
        js.call("RNUIMediaRecorder", "startRecording", cache + "/b.3gp", options);
        ShadowMediaRecorder recorder = shadowOf(recorder());
        assertEquals(MediaRecorder.AudioSource.DEFAULT, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.DEFAULT, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.DEFAULT, recorder.getAudioEncoder());
        // A second start while the first is still recording rejects.
        assertTrue(js.call("RNUIMediaRecorder", "startRecording", cache + "/c.3gp", options) instanceof JsSide.Rejected);
        ReadableMap result = (ReadableMap) js.call("RNUIMediaRecorder", "stopRecording", false);
        // With includeBase64 false, the result has no base64 key at all.
        assertFalse(result.hasKey("base64"));
    }

    /** A device that delivered no audio data: its recorder's stop throws, as Android's does then. */
    @Implements(MediaRecorder.class)
    public static class ShadowSilentMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowSilentMediaRecorder.class)
    public void recorderReleasesTheRecorderWhenStopFails() throws Exception {
        JavaOnlyMap options = JavaOnlyMap.of("audioSource", "MIC", "outputFormat", "MPEG_4", "audioEncoder", "AAC",
                "audioChannels", 1, "audioSamplingRate", 8000, "audioEncodingBitRate", 8000, "includeBase64", false);
        js.call("RNUIMediaRecorder", "startRecording", cache + "/d.m4a", options);
        ShadowMediaRecorder recorder = shadowOf(recorder());
        assertTrue(js.call("RNUIMediaRecorder", "stopRecording", false) instanceof JsSide.Rejected);
        // The stop was rejected, yet the recorder is expected to be released, and the next start
        // succeeds, so the module does not keep the failed recording as running.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(cache + "/e.m4a", js.call("RNUIMediaRecorder", "startRecording", cache + "/e.m4a", options));
    }

    @Test
    public void notificationChannelsPostsAndSettings() throws Exception {
        NotificationManager manager = (NotificationManager) js.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The importance constants are exported under their names.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, js.constants("RNUINotification").get("IMPORTANCE_HIGH"));
        assertEquals(true, js.call("RNUINotification", "enableNotification"));

        // The channel is described by names: importance HIGH and lockscreenVisibility PUBLIC are
        // mapped to NotificationManager and Notification constants.
        js.call("RNUINotification", "createChannel", JavaOnlyMap.of("channelId", "calls", "channelName", "Calls",
                "importance", "HIGH", "lockscreenVisibility", "PUBLIC", "showBadge", true));
        // Each channel comes back as a map with keys such as id, importance and canShowBadge.
        ReadableMap channel = ((ReadableArray) js.call("RNUINotification", "getAllChannels")).getMap(0);
        assertEquals("calls", channel.getString("id"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getInt("importance"));
        assertEquals(true, channel.getBoolean("canShowBadge"));
        assertEquals("calls", ((ReadableArray) js.call("RNUINotification", "getAllChannelIds")).getString(0));
        // A channel of the app's made without a sound has no audio attributes
        NotificationChannel quiet = new NotificationChannel("quiet", "Quiet", NotificationManager.IMPORTANCE_LOW);
        quiet.setSound(null, null);
        manager.createNotificationChannel(quiet);
        ReadableArray channels = (ReadableArray) js.call("RNUINotification", "getAllChannels");
        // Both channels are expected in the listing.
        assertEquals(2, channels.size());
        // Removed so that later checks see only the calls channel.
        manager.deleteNotificationChannel("quiet");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes activity the context's current activity; the notification's content
        // intent is expected to target that activity's class.
        js.context.onHostResume(activity);
        js.call("RNUINotification", "presentLocalNotification", JavaOnlyMap.of("id", 7, "title", "Hi", "channelId", "calls"));
        Notification notification = shadowOf(manager).getNotification(7);
        // The small icon is expected to be the app's launcher icon.
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(Activity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The content PendingIntent is expected to be immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        js.call("RNUINotification", "clearAllNotification");
        assertEquals(0, shadowOf(manager).size());

        assertNull(js.call("RNUINotification", "setBadge", 3));
        // setBadge resolves null and posts nothing.
        assertEquals(0, shadowOf(manager).size());
        // The device's notification sound, as the ringtone's player finds it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(js.context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // No assertion follows: the call must only complete, since JsSide.call rethrows any
        // exception from the module.
        js.call("RNUINotification", "playRingtone");

        js.call("RNUINotification", "deleteChannel", "calls");
        // No ids remain, since quiet was deleted earlier.
        assertEquals(0, ((ReadableArray) js.call("RNUINotification", "getAllChannelIds")).size());

        js.call("RNUINotification", "openNotificationSettings");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.getNextStartedActivity().getAction());
        js.call("RNUINotification", "openChannelNotificationSettings", "calls");
        // The channel's settings screen receives the channel id as EXTRA_CHANNEL_ID.
        assertEquals("calls", app.getNextStartedActivity().getStringExtra(Settings.EXTRA_CHANNEL_ID));
        js.call("RNUINotification", "openApplicationDetailsSettings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getNextStartedActivity().getAction());
    }

    @Test
    public void notificationNamesMapToConstantsWithDefaults() {
        NotificationModule module = (NotificationModule) js.module("RNUINotification");
        assertEquals(NotificationManager.IMPORTANCE_MIN, module.getImportanceFromString("MIN"));
        assertEquals(NotificationManager.IMPORTANCE_NONE, module.getImportanceFromString("NONE"));
        // An empty name falls back to IMPORTANCE_DEFAULT.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, module.getImportanceFromString(""));
        assertEquals(Notification.VISIBILITY_SECRET, module.getVisibilityFromString("SECRET"));
        // An empty name falls back to VISIBILITY_PRIVATE, not PUBLIC.
        assertEquals(Notification.VISIBILITY_PRIVATE, module.getVisibilityFromString(""));
        assertEquals(NotificationCompat.PRIORITY_MAX, module.getPriorityFromString("MAX"));
        // An unknown name falls back to PRIORITY_DEFAULT.
        assertEquals(NotificationCompat.PRIORITY_DEFAULT, module.getPriorityFromString("other"));
    }

    private MediaRecorder recorder() throws Exception {
        // getDeclaredField with setAccessible reaches the private field; if the module renames the
        // field, this throws NoSuchFieldException.
        Field field = MediaRecorderModule.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(js.module("RNUIMediaRecorder"));
    }

    private static File write(File file, String text) throws Exception {
        // Parent directories are created first, so callers can name files in folders that do not
        // exist yet.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }
}
