/*
 * Drives the ad SDK under Robolectric from a script of actions. run starts the local ad server and
 * opens a calling activity with the SDK initialized. It then sends each action to act and calls
 * report after it. Asynchronous work is waited out by polling: waitFor and idle advance the main
 * looper's clock in 100 ms steps and sleep 20 ms, so the SDK's threads and the HTTP server can
 * make progress. report keeps a cursor, received, into the server's request list, so each request
 * prints once. adScreen carries the ad activity opened by offerwall or video into later pick and
 * close actions.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import com.jalreno.ads.AdJalrenoActivity;
import com.jalreno.ads.AdJalrenoSDK;
import com.jalreno.ads.IVideoStateEvents;
import com.jalreno.ads.NotificationScheduler;

import adserver.AdServer;

/**
 * The ad SDK is a library for other apps: this is its example, a calling app's part. It starts the
 * ad server stand-in, opens a plain activity as the calling app, calls
 * AdJalrenoSDK.initialize(activity, false) and plays the actions: "offerwall TITLE", "pick N" (the
 * offerwall's item N), "close" (the ad screen), "video", "notification HOUR MINUTE DAYS",
 * "referrer STRING" (the store's INSTALL_REFERRER broadcast), "reopen" (the activity finishes, a
 * new one initializes). Prints the SDK's answers, the activities started and what the stand-in
 * received.
 */
public class AdSdkStart implements StartRun.Runner {
    /**
     * Every shadow query goes through this application, so broadcasts, started activities and
     * notifications are seen whichever activity produced them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PrintStream out;
    private AdServer adServer;
    /**
     * Count of server requests already printed; it only grows, so a reopen does not print earlier
     * requests again.
     */
    private int received;
    /**
     * Kept as a controller rather than a bare activity so that reopen can drive its pause, stop
     * and destroy lifecycle.
     */
    private ActivityController<Activity> caller;
    /**
     * Null until offerwall or video builds an ad activity, and null again after close; pick reads
     * its list from it.
     */
    private Activity adScreen;

    @Override
    public void run(Input input, PrintStream out) throws Exception {
        this.out = out;
        // Registers the app's token and points the SDK's BASE_URL meta-data at the server, so it
        // has to run before initialize in openCaller.
        adServer = WallpaperSettingsStart.startAdServer();
        // the device's free space: the video unit wants 25 MiB in the cache
        ShadowStatFs.registerStats(app.getCacheDir(), 100_000, 100_000, 100_000);
        openCaller();
        for (String[] action : input.actions) {
            out.println("> " + String.join(" ", action));
            try {
                // rest is every word after the verb, joined by single spaces: "offerwall Daily
                // Picks" gives "Daily Picks", and a one-word action gives an empty string because
                // subList(1, 1) is empty.
                act(action, String.join(" ", List.of(action).subList(1, action.length)));
            } catch (Exception e) {
                // A failing action is printed and the loop goes on; report still runs, so output
                // from the part that ran before the failure shows.
                out.println("  error: " + e);
            }
            report();
        }
        adServer.stop();
    }

    /** The calling activity, with the SDK initialized on it (the SDK's "initialized" broadcast). */
    private void openCaller() throws InterruptedException {
        // setup runs create, start and resume; the focus change is what a device gives a shown
        // window.
        caller = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        // The broadcast count is taken before initialize, and the wait below skips that many, so
        // an initialized broadcast left from before a reopen cannot end the wait early.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        AdJalrenoSDK.initialize(caller.get(), false);
        // If no such broadcast arrives within 15 s the wait simply ends, and the run goes on as if
        // it had.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().skip(broadcasts).anyMatch(i -> "com.jalreno.ads.initialized".equals(i.getAction())));
        out.println("initialize(activity, false)");
        report();
    }

    private void act(String[] action, String rest) throws Exception {
        switch (action[0]) {
            case "offerwall":
                out.println("  showOfferwall: " + AdJalrenoSDK.showOfferwall(rest));
                Intent shown = started();
                if (shown == null)
                    return;
                // The SDK only asks for the activity to start; Robolectric does not create it, so
                // it is built here from the started intent.
                adScreen = Robolectric.buildActivity(AdJalrenoActivity.class, shown).setup().windowFocusChanged(true).get();
                ListView list = findList(adScreen.getWindow().getDecorView());
                // Also ends when the ad activity finishes itself, so an offerwall that closes at
                // once does not hold the run for the full 15 s.
                waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 || adScreen.isFinishing());
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    // Each row's item is read as a map with title and package keys; any other item
                    // type throws, and run prints that as an error.
                    Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
                    out.println("  " + (i + 1) + ". " + item.get("title") + " (" + item.get("package") + ")");
                }
                break;
            case "pick":
                ListView offers = adScreen == null ? null : findList(adScreen.getWindow().getDecorView());
                if (offers == null || offers.getAdapter() == null) {
                    out.println("  no offerwall open");
                    return;
                }
                // pick is 1-based: "pick 1" clicks position 0, which is passed as the row id too;
                // a bad number throws and is printed by run.
                int position = Integer.parseInt(action[1]) - 1;
                offers.performItemClick(offers.getAdapter().getView(position, null, offers), position, position);
                // The started intent is only peeked at, so report prints it afterwards.
                waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
                break;
            case "close":
                if (adScreen != null)
                    adScreen.finish();
                adScreen = null;
                break;
            case "video":
                List<String> events = new ArrayList<>();
                // The callbacks only add to events; the waits below poll that list.
                AdJalrenoSDK.requestVideo(new IVideoStateEvents() {
                    @Override public void onReady() { events.add("ready"); }
                    @Override public void onFail(String error) { events.add("fail: " + error); }
                    @Override public void onInterrupted() { events.add("interrupted"); }
                });
                // Completes the video unit's page load so the SDK can report ready; it gives up as
                // soon as any event has arrived.
                String page = WallpaperSettingsStart.playPage("videoController", () -> !events.isEmpty());
                if (page != null)
                    out.println("  end card page loaded: " + page);
                waitFor(() -> !events.isEmpty());
                out.println("  events: " + events);
                // The callback passed to showVideo prints when the video screen closes.
                out.println("  showVideo: " + AdJalrenoSDK.showVideo(() -> out.println("  video closed")));
                Intent video = started();
                // Unlike the offerwall, the video screen is built without a focus change.
                if (video != null)
                    adScreen = Robolectric.buildActivity(AdJalrenoActivity.class, video).setup().get();
                break;
            case "notification":
                AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                // The three words are hour, minute and days; a non-number throws, and run prints
                // the error.
                AdJalrenoSDK.setNotification(Integer.parseInt(action[1]), Integer.parseInt(action[2]), Integer.parseInt(action[3]),
                        NotificationScheduler.INTERVAL_1_DAY, true);
                waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
                // getNextScheduledAlarm removes the alarm from the shadow's queue; after a 15 s
                // wait with none it is null and the action ends.
                ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
                if (alarm == null)
                    return;
                out.println("  alarm at " + new Date(alarm.getTriggerAtMs()) + ", fired");
                // Sending the alarm's PendingIntent delivers what the alarm would, without moving
                // the clock to its trigger time.
                alarm.operation.send();
                NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
                for (android.app.Notification posted : shadowOf(notifications).getAllNotifications())
                    out.println("  notification: " + posted.extras.get(android.app.Notification.EXTRA_TITLE) + " | "
                            + posted.extras.get(android.app.Notification.EXTRA_TEXT));
                break;
            case "referrer":
                // setPackage limits the broadcast to this app's receivers; the referrer extra is
                // the rest of the action line.
                app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", rest));
                break;
            case "reopen":
                // finish comes before the lifecycle steps, so the activity is finishing when it is
                // destroyed, as after a user closes it.
                caller.get().finish();
                caller.pause().stop().destroy();
                // A fresh activity, with the SDK initialized again on it.
                openCaller();
                break;
            default:
                out.println("  unknown action");
        }
    }

    /** The activity started, if one starts soon. */
    private Intent started() throws InterruptedException {
        // Peek leaves the intent queued while waiting; getNext below takes it off the queue, so
        // report does not print it a second time.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null)
            out.println("  started: " + WallpaperSettingsStart.describe(intent));
        return intent;
    }

    /** The activities started and the requests the stand-in received, once no more come. */
    private void report() throws InterruptedException {
        // quiet counts rounds in a row with no new server request and drops to 0 whenever one
        // arrives; ten quiet rounds, at least 1 s of looper time, end the loop.
        for (int quiet = 0, seen = adServer.received.size(); quiet < 10; quiet = seen == adServer.received.size() ? quiet + 1 : 0) {
            seen = adServer.received.size();
            idle();
        }
        // Drains every queued activity start.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;)
            out.println("  started: " + WallpaperSettingsStart.describe(intent));
        // Prints only the requests that arrived since the last report.
        for (; received < adServer.received.size(); received++)
            out.println("  server received: " + adServer.received.get(received).path + " " + adServer.received.get(received).params);
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 15 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, so an already-true condition returns at once;
        // a timeout ends quietly without an error.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end;)
            idle();
    }

    private static void idle() throws InterruptedException {
        // Advances Robolectric's main-looper clock by 100 ms, running the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Real sleep, so that threads outside the looper, such as network calls and the server,
        // get to run.
        Thread.sleep(20);
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null)
                return list;
        }
        return null;
    }
}
