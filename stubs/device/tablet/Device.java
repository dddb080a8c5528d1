/*
 * Keeps an ordered list of Entry records as the back stack, a map of running service controllers
 * by class name, and the pending camera or gallery requests. boot() and every tick() hand control
 * to follow(), which drains what Robolectric recorded (started and finished activities, service
 * starts and stops, permission requests) and idles the main looper, repeating until a round
 * changes nothing. windows(), dialogOf() and popupOf() then read the screen from the top entry and
 * the window manager.
 */
package tablet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * Stand-in for the student tablet, hosting the app in Robolectric: the device side. It installs the app (granting the
 * permissions its manifest asks for), starts the launcher activity and then follows the app as Android would: started
 * activities are created and resumed over the one that started them, finished ones destroyed and the one below
 * resumed (with its activity result), started services created and run, stopped ones destroyed, and the main looper
 * and the clock advance with real time. Requests for the camera and the gallery wait for the user's answer.
 */
class Device {

    /** An activity on the back stack, with the one that started it for a result. */
    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity, requester;
        Intent intent;
        int requestCode;
        boolean started, resumed, stopped;
        ShadowActivity.PermissionsRequest answered;
    }

    /** A request for another app ("camera" or "pick") waiting for the user. */
    static class Request {
        String kind;
        Intent intent;
        Activity requester;
    }

    final Application app = RuntimeEnvironment.getApplication();
    final String pkg = app.getPackageName();
    final List<Entry> stack = new ArrayList<>();
    final List<Request> pending = new ArrayList<>();
    final Gallery gallery = new Gallery();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private long lastNanos = System.nanoTime();
    private int toastsSeen;

    /** Installs the app as a user allowing all it asks for, and starts its launcher activity. */
    void boot() throws Exception {
        String[] permissions = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
        List<String> asked = permissions == null ? new ArrayList<>() : Arrays.asList(permissions);
        shadowApp.grantPermissions(asked.toArray(new String[0]));
        ShadowSettings.setCanDrawOverlays(asked.contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(asked.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        // The speaker: any sound the app plays lasts two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        String launcher = launchers.get(0).activityInfo.name;
        main.setClassName(pkg, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        say("tablet: " + pkg + " installed, starting " + launcher);
        try {
            launch(launcher, main, -1, null);
            follow();
        } catch (RuntimeException e) {
            crashed(e);
        }
    }

    /** Lets the clock and the main looper catch up with real time, then follows what the app did. */
    void tick() {
        long elapsed = (System.nanoTime() - lastNanos) / 1_000_000;
        lastNanos += elapsed * 1_000_000;
        try {
            shadowMainLooper().idleFor(Duration.ofMillis(elapsed));
            follow();
        } catch (RuntimeException e) {
            crashed(e);
        }
    }

    /** Runs the clock for real seconds, the app's timers and callbacks running meanwhile. */
    void waitFor(double seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            Thread.sleep(Math.max(1, Math.min(20, (end - System.nanoTime()) / 1_000_000)));
            tick();
        }
    }

    /** Prints what the app threw, down to where the tablet called it, and goes on. */
    void crashed(Throwable e) {
        // Android would end the app's process on an uncaught exception; here the error is printed
        // and the session keeps its activities and services.
        say("app error (the tablet goes on):");
        for (String prefix = "  "; e != null; e = e.getCause(), prefix = "  caused by: ") {
            say(prefix + e);
            for (StackTraceElement frame : e.getStackTrace()) {
                if (frame.getClassName().startsWith("tablet.")) {
                    break;
                }
                say("    at " + frame);
            }
        }
    }

    private void follow() {
        boolean changed = true;
        // Unlike a device, following gives up after 100 rounds, so an app that keeps starting or
        // finishing activities is left mid-change until the next tick.
        for (int round = 0; changed && round < 100; round++) {
            changed = false;
            for (ShadowActivity.IntentForResult s; (s = shadowApp.getNextStartedActivityForResult()) != null; changed = true) {
                started(s.intent, s.requestCode);
            }
            for (Entry e : new ArrayList<>(stack)) {
                if (e.activity.isFinishing()) {
                    finished(e);
                    changed = true;
                }
            }
            changed |= followServices() | answerPermissions();
            if (changed) {
                shadowMainLooper().idle();
            }
        }
        for (List<Toast> toasts = shadowApp.getShownToasts(); toastsSeen < toasts.size(); toastsSeen++) {
            say("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
    }

    private void started(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // answered by answerPermissions
        }
        Activity requester = top() == null ? null : top().activity;
        ComponentName component = intent.getComponent();
        ResolveInfo info = component == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (info != null) {
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component != null && component.getPackageName().equals(pkg)) {
            launch(component.getClassName(), intent, requestCode, requester);
            return;
        }
        String action = String.valueOf(intent.getAction());
        Request request = new Request();
        request.kind = action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? "camera"
                : action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT) ? "pick" : null;
        if (request.kind != null && requestCode >= 0 && requester != null) {
            request.intent = intent;
            request.requester = requester;
            pending.add(request);
            say("(" + requester.getClass().getSimpleName() + " asks for " + (request.kind.equals("camera") ? "a photo" : "a gallery image")
                    + ": answer with `" + request.kind + " IMAGEFILE`)");
        } else {
            // Where Android's startActivity would throw ActivityNotFoundException, this only
            // prints the intent and hands a waiting requester RESULT_CANCELED.
            say("(no app on this tablet for " + intent + ")");
            if (requestCode >= 0 && requester != null) {
                shadowOf(requester).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
        }
    }

    private void launch(String className, Intent intent, int requestCode, Activity requester) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say("error: no activity class " + className);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.forEach(e -> e.activity.finish());
        }
        Entry below = top();
        if (below != null && below.resumed) {
            below.controller.userLeaving().pause();
            below.resumed = false;
        }
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(type, intent);
        entry.activity = entry.controller.get();
        entry.intent = intent;
        entry.requestCode = requestCode;
        entry.requester = requester;
        stack.add(entry);
        say("-> " + type.getSimpleName());
        try {
            entry.controller.create();
            if (!entry.activity.isFinishing()) {
                entry.controller.start().postCreate(null).resume().postResume().visible().windowFocusChanged(true);
                entry.started = entry.resumed = true;
            }
        } catch (RuntimeException e) {
            // an activity that crashes while starting is dropped, and the one below comes back
            stack.remove(entry);
            if (below != null && below.started) {
                below.controller.resume().postResume().windowFocusChanged(true);
                below.resumed = true;
            }
            say("<- " + type.getSimpleName() + " failed to start");
            throw e;
        }
        if (below != null && below.started && !below.stopped) {
            below.controller.saveInstanceState(new Bundle()).stop();
            below.stopped = true;
        }
    }

    private void finished(Entry e) {
        boolean wasTop = e == top();
        stack.remove(e);
        if (e.resumed) {
            e.controller.pause();
        }
        Entry back = wasTop ? top() : null;
        if (back != null && back.stopped) {
            back.controller.restart();
            back.stopped = false;
        }
        if (e.requestCode >= 0 && stack.stream().anyMatch(s -> s.activity == e.requester)) {
            shadowOf(e.requester).receiveResult(e.intent, shadowOf(e.activity).getResultCode(), shadowOf(e.activity).getResultIntent());
        }
        if (back != null && back.started && !back.resumed) {
            back.controller.resume().postResume().windowFocusChanged(true);
            back.resumed = true;
        }
        if (e.started && !e.stopped) {
            e.controller.stop();
        }
        e.controller.destroy();
        say("<- " + e.activity.getClass().getSimpleName() + " finished" + (back != null
                ? ", back to " + back.activity.getClass().getSimpleName() : stack.isEmpty() ? ": no activity left (home screen)" : ""));
    }

    private boolean followServices() {
        boolean changed = false;
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; changed = true) {
            String name = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    say("(no service on this tablet for " + name + ")");
                    continue;
                }
                services.put(name, service);
                say("service " + service.get().getClass().getSimpleName() + " started");
            }
            // The start id passed is the number of running services, not the running count of
            // start requests for this service that Android gives.
            service.withIntent(intent).startCommand(0, services.size());
        }
        for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; changed = true) {
            stopService(intent.getComponent() == null ? null : intent.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                stopService(name);
                changed = true;
            }
        }
        return changed;
    }

    private void stopService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
            say("service " + service.get().getClass().getSimpleName() + " stopped");
        }
    }

    /** A permission request gets the answer the platform gives: what the user allowed at install. */
    private boolean answerPermissions() {
        // No permission dialog is shown: only the top activity's latest request is answered, once,
        // from the grants made at install.
        Entry e = top();
        ShadowActivity.PermissionsRequest request = e == null ? null : shadowOf(e.activity).getLastRequestedPermission();
        if (request == null || request == e.answered) {
            return false;
        }
        e.answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = e.activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        e.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The windows on the screen, bottom first: the top activity's, then its dialogs and popups and any overlay. */
    List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (View root : top() == null ? new ArrayList<View>() : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            boolean own = stack.stream().anyMatch(e -> e.activity.getWindow().peekDecorView() == root);
            if (root.getVisibility() == View.VISIBLE && (root == top().activity.getWindow().peekDecorView()
                    || context == top().activity || !(context instanceof Activity) && !own)) {
                windows.add(root);
            }
        }
        return windows;
    }

    static Dialog dialogOf(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().peekDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    static PopupWindow popupOf(View root) {
        for (PopupWindow popup : Tablet.Popups.shown) {
            if (popup.isShowing() && popup.getContentView() != null && popup.getContentView().getRootView() == root) {
                return popup;
            }
        }
        return null;
    }

    static void say(String line) {
        System.out.println(line);
    }
}
