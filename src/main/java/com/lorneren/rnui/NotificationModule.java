/*
 * Exposes Android notification features to React Native JavaScript as RNUINotification. It can
 * report whether notifications are enabled, open system settings screens, list, create and delete
 * notification channels, post a local notification, clear notifications, set a launcher badge and
 * play the default notification sound. Options arrive as ReadableMaps, read through
 * ReadableMapHelper with defaults, and string options go through the three mappers at the end to
 * become platform constants. Channel methods act only from Android O and otherwise resolve with an
 * empty result. The settings openers and playRingtone return nothing; every other bridge method
 * reports through a promise.
 */
package com.lorneren.rnui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorneren.rnui.helper.BrandHelper;
import com.lorneren.rnui.helper.ReadableMapHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationModule extends ReactContextBaseJavaModule {
    private final String TAG = "NotificationModule";
    private final ReactApplicationContext reactContext;

    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("IMPORTANCE_MIN", NotificationManager.IMPORTANCE_MIN);
        constants.put("IMPORTANCE_LOW", NotificationManager.IMPORTANCE_LOW);
        constants.put("IMPORTANCE_NONE", NotificationManager.IMPORTANCE_NONE);
        constants.put("IMPORTANCE_HIGH", NotificationManager.IMPORTANCE_HIGH);
        constants.put("IMPORTANCE_DEFAULT", NotificationManager.IMPORTANCE_DEFAULT);
        return constants;
    }

    @NonNull
    @Override
    public String getName() {
        return "RNUINotification";
    }

    @ReactMethod
    private void enableNotification(Promise promise) {
        // Resolves true or false for whether the user allows this app's notifications at all.
        promise.resolve(NotificationManagerCompat.from(reactContext.getApplicationContext()).areNotificationsEnabled());
    }

    @ReactMethod
    public void openNotificationSettings() {
        // The per-app notification settings screen exists from Android O; older versions fall back
        // to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            // The activity is started from a non-Activity context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
            reactContext.startActivity(intent);
        } else {
            openApplicationDetailsSettings();
        }
    }

    @ReactMethod
    public void openChannelNotificationSettings(String channelId) {
        // From Android O this opens the settings page of one channel. Older versions have no
        // channels, so the app details screen opens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            reactContext.startActivity(intent);
        } else {
            openApplicationDetailsSettings();
        }
    }

    @ReactMethod
    public void openApplicationDetailsSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI selects which app's details screen opens.
        intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
        reactContext.startActivity(intent);
    }

    @ReactMethod
    private void getAllChannels(Promise promise) {
        try {
            // The array starts empty, so below Android O the promise resolves with no channels.
            WritableArray channels = Arguments.createArray();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) this.reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
                List<NotificationChannel> notificationChannels = manager.getNotificationChannels();

                for (NotificationChannel nc : notificationChannels) {
                    WritableMap channel = Arguments.createMap();
                    channel.putInt("lightColor", nc.getLightColor());
                    channel.putInt("importance", nc.getImportance());
                    channel.putString("id", nc.getId());
                    // getName returns a CharSequence, which is converted to a String for the
                    // bridge.
                    channel.putString("name", nc.getName().toString());
                    channel.putString("group", nc.getGroup());
                    channel.putString("description", nc.getDescription());

                    // These three getters exist only from Android Q (API 29). A channel made
                    // without a sound has no audio attributes, and no areHapticChannelsMuted key.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        channel.putBoolean("canBubble", nc.canBubble());
                        channel.putBoolean("hasUserSetImportance", nc.hasUserSetImportance());
                        if (nc.getAudioAttributes() != null) {
                            channel.putBoolean("areHapticChannelsMuted", nc.getAudioAttributes().areHapticChannelsMuted());
                        }
                    }

                    // Only the path part of the sound URI is reported, and the key is left out
                    // when the channel has no sound.
                    if (nc.getSound() != null) {
                        channel.putString("soundPath", nc.getSound().getPath());
                    }

                    channel.putBoolean("canShowBadge", nc.canShowBadge());
                    channel.putBoolean("canBypassDnd", nc.canBypassDnd());
                    channel.putBoolean("shouldVibrate", nc.shouldVibrate());

                    channels.pushMap(channel);
                }
            }
            promise.resolve(channels);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    private void getAllChannelIds(Promise promise) {
        try {
            WritableArray ids = Arguments.createArray();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) this.reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
                List<NotificationChannel> notificationChannels = manager.getNotificationChannels();

                // Collects only the ids, in the order the system returns the channels.
                for (NotificationChannel nc : notificationChannels) {
                    ids.pushString(nc.getId());
                }
            }
            promise.resolve(ids);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    private void createChannel(ReadableMap options, Promise promise) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Missing keys take the defaults given below: an empty importance maps to
                // IMPORTANCE_DEFAULT, an empty visibility maps to VISIBILITY_PRIVATE, and the four
                // booleans become false.
                ReadableMapHelper opts = new ReadableMapHelper(options);

                String channelId = opts.getString("channelId", null);
                String importance = opts.getString("importance", "");
                String channelName = opts.getString("channelName", null);
                String channelDesc = opts.getString("channelDescription", null);
                String visibility = opts.getString("lockscreenVisibility", "");
                boolean showBadge = opts.getBoolean("showBadge", false);
                boolean allowBubbles = opts.getBoolean("allowBubbles", false);
                boolean enableLights = opts.getBoolean("enableLights", false);
                boolean enableVibration = opts.getBoolean("enableVibration", false);

                // Importance is fixed when the channel is constructed; the setters below apply the
                // remaining options.
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        channelName,
                        getImportanceFromString(importance)
                );

                // setAllowBubbles exists only from Android Q, so allowBubbles has no effect on
                // older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    channel.setAllowBubbles(allowBubbles);
                }

                channel.setShowBadge(showBadge);
                channel.enableLights(enableLights);
                channel.enableVibration(enableVibration);
                channel.setDescription(channelDesc);
                channel.setLockscreenVisibility(getVisibilityFromString(visibility));

                NotificationManager manager = this.reactContext.getSystemService(NotificationManager.class);
                // The system stores the channel under channelId. Calling this again with an
                // existing id does not reset settings the user has changed for that channel.
                manager.createNotificationChannel(channel);
            }
            // Below Android O nothing is created, but the promise still resolves.
            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void deleteChannel(String channelId, Promise promise) {
        try {
            // Below Android O there are no channels, so this resolves without doing anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) this.reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.deleteNotificationChannel(channelId);
            }
            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void presentLocalNotification(ReadableMap options, final Promise promise) {
        try {
            ReadableMapHelper helper = new ReadableMapHelper(options);
            // Posting again with the same id replaces the earlier notification, so calls that pass
            // no id all share id 0 and replace each other.
            int id = helper.getInt("id", 0);
            String title = helper.getString("title", null);
            String message = helper.getString("message", null);
            String priority = helper.getString("priority", "");
            String channelId = helper.getString("channelId", null);
            String visibility = helper.getString("visibility", "");
            boolean autoCancel = helper.getBoolean("autoCancel", false);

            // A foreground activity is required: without one, getClass throws and the promise
            // rejects. Because of CLEAR_TASK, tapping the notification starts that activity class
            // in a fresh task.
            Activity activity = this.reactContext.getCurrentActivity();
            Intent intent = new Intent(this.reactContext, activity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification from here shares
            // one PendingIntent, updated in place on each post. From Android 12 one without
            // FLAG_IMMUTABLE or FLAG_MUTABLE is refused.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.reactContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // From Android O, channelId must name an existing channel (see createChannel) for the
            // notification to appear.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.reactContext, channelId);
            // The launcher icon is looked up by resource name; getIdentifier returns 0 when no
            // mipmap named ic_launcher exists.
            int iconId = this.reactContext.getResources().getIdentifier("ic_launcher", "mipmap", this.reactContext.getPackageName());

            // DEFAULT_ALL requests the default sound, vibration and lights; from Android O the
            // channel settings govern these.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(iconId);
            builder.setAutoCancel(autoCancel);
            builder.setContentIntent(pendingIntent);
            // Priority takes effect below Android O; from O the channel importance decides
            // instead.
            builder.setPriority(getPriorityFromString(priority));
            // An empty or missing title or message is left unset rather than shown blank.
            if (title != null && !title.equals("")) builder.setContentTitle(title);
            if (message != null && !message.equals("")) builder.setContentText(message);
            // With the empty-string default, a missing visibility key gives VISIBILITY_PRIVATE.
            if (visibility != null) builder.setVisibility(getVisibilityFromString(visibility));

            NotificationManagerCompat.from(this.reactContext).notify(id, builder.build());
            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void clearAllNotification(Promise promise) {
        try {
            // Cancels every notification this app has posted, whatever its id.
            NotificationManagerCompat.from(this.reactContext).cancelAll();

            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void setBadge(int number, Promise promise) {
        try {
            // Only the two brand branches below act; on any other device the promise resolves with
            // no badge change.
            Log.d("setBadge", BrandHelper.getBrand());

            if (BrandHelper.isHuawei()) {
                Bundle extra = new Bundle();
                // The class name is the package of the current activity's class plus
                // .MainActivity, so it only matches a launcher activity with that name in that
                // package. It also needs a foreground activity.
                String className = this.reactContext.getCurrentActivity().getClass().getPackage().getName();
                extra.putString("package", this.reactContext.getPackageName());
                extra.putString("class", className + ".MainActivity");
                extra.putInt("badgenumber", number);
                // The launcher's content provider is called with the package, the class and the
                // count in the extras bundle.
                this.reactContext.getApplicationContext().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            }
            else if (BrandHelper.isXiaomi()) {
                Log.d("setBadge", "isXiaomi");
                Notification notification = new Notification.Builder(this.reactContext.getApplicationContext())
                        .setContentTitle("title")
                        .setContentText("text")
                        .setSmallIcon(R.drawable.redbox_top_border_background)
                        .build();
                // The count is applied through reflection on the notification's extraNotification
                // field and its setMessageCount method; if either is absent, the reflection
                // exception rejects the promise.
                Field field = notification.getClass().getDeclaredField("extraNotification");

                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, number);
            }
            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void playRingtone() {
        // Plays the user's default notification sound once, without posting any notification.
        Uri defaultNotificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RingtoneManager.getRingtone(this.reactContext.getApplicationContext(), defaultNotificationUri).play();
    }

    /**
     * Maps an importance name to its NotificationManager level; any other value, including the
     * empty default from createChannel, gives IMPORTANCE_DEFAULT.
     */
    public int getImportanceFromString(String value) {
        switch (value) {
            case "MIN":
                return NotificationManager.IMPORTANCE_MIN;
            case "LOW":
                return NotificationManager.IMPORTANCE_LOW;
            case "NONE":
                return NotificationManager.IMPORTANCE_NONE;
            case "HIGH":
                return NotificationManager.IMPORTANCE_HIGH;
        }
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    /**
     * Only PUBLIC and SECRET are recognised; every other value, including an empty one, gives
     * VISIBILITY_PRIVATE, which hides the content on a secure lock screen.
     */
    public int getVisibilityFromString(String value) {
        switch (value) {
            case "PUBLIC":
                return Notification.VISIBILITY_PUBLIC;
            case "SECRET":
                return Notification.VISIBILITY_SECRET;
        }
        return Notification.VISIBILITY_PRIVATE;
    }

    /**
     * Unknown names, including the empty default from presentLocalNotification, give
     * PRIORITY_DEFAULT.
     */
    public int getPriorityFromString(String value) {
        switch (value) {
            case "LOW":
                return NotificationCompat.PRIORITY_LOW;
            case "MIN":
                return NotificationCompat.PRIORITY_MIN;
            case "HIGH":
                return NotificationCompat.PRIORITY_HIGH;
            case "MAX":
                return NotificationCompat.PRIORITY_MAX;
        }
        return NotificationCompat.PRIORITY_DEFAULT;
    }
}
