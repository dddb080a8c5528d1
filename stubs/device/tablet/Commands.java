/*
 * Parses each command line, finds its target view in the top activity's windows (top window first)
 * and acts on it directly through the view API, with waits going through the Device's clock; a
 * failed command prints an error line and the run goes on.
 */
package tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the student tablet, hosting the app in Robolectric: what the user does. Each command line is echoed,
 * then run against the top activity's windows (a showing dialog or popup before the activity under it); a command
 * that fails prints an error line and the session goes on. IDs are resource names (`login`, `android:id/button1`);
 * ID[N] names the N-th (from 0) visible view with that id.
 *   tap ID | type ID TEXT | item ID INDEX | draw ID x1,y1 x2,y2 ... | press ID SECONDS | back | wait SECONDS
 *   show | screen FILE.png | camera IMAGEFILE | pick IMAGEFILE | mic SOUNDFILE | quit
 */
class Commands {

    /** A command that cannot be done; its message is the error line. */
    static class Failed extends Exception {
        Failed(String message) {
            super(message);
        }
    }

    private final Device device;

    Commands(Device device) {
        this.device = device;
    }

    /** Runs one command line; false once the user quits. */
    boolean run(String line) throws InterruptedException {
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        Device.say("> " + line);
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "quit": return false;
                case "tap": press(view(words, 2), 0.05, "tap"); break;
                case "type": type(view(words, 2), words.length > 2 ? line.split("\\s+", 3)[2] : ""); break;
                case "item": item(view(words, 3), (int) number(words[2])); break;
                case "draw": draw(view(words, 3), words); break;
                case "press": press(view(words, 3), number(words[2]), "press"); break;
                case "back": back(); break;
                case "wait": device.waitFor(number(argument(words))); break;
                case "show": show(); break;
                case "screen": screen(new File(argument(words))); break;
                case "camera": camera(file(argument(words))); break;
                case "pick": pick(file(argument(words))); break;
                case "mic": mic(file(argument(words))); break;
                default: throw new Failed("unknown command " + words[0]);
            }
        } catch (Failed e) {
            Device.say("error: " + e.getMessage());
        } catch (RuntimeException e) {
            device.crashed(e);
        }
        device.tick();
        return true;
    }

    /** Touch down in the middle of the view, hold while the clock runs, touch up. */
    private void press(View view, double seconds, String what) throws InterruptedException {
        Device.say(what + " " + describe(view));
        long down = SystemClock.uptimeMillis();
        // The touch goes straight to the chosen view, at its centre in its own coordinates. On a
        // real touchscreen the event enters the top window in screen coordinates and reaches
        // whichever view lies under the finger, so here a view that overlaps the target cannot
        // catch the tap.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, down);
        device.waitFor(seconds);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, down);
    }

    /** One stroke through the points (the view's own px), with real event times. */
    private void draw(View view, String[] words) throws Failed, InterruptedException {
        float[][] points = new float[words.length - 2][];
        for (int i = 0; i < points.length; i++) {
            String[] xy = words[i + 2].split(",");
            if (xy.length != 2) {
                throw new Failed("a point is x,y: " + words[i + 2]);
            }
            points[i] = new float[]{(float) number(xy[0]), (float) number(xy[1])};
        }
        Device.say("draw on " + describe(view) + " through " + points.length + " points");
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], down);
        for (int i = 1; i < points.length; i++) {
            device.waitFor(0.02);
            touch(view, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], down);
        }
        device.waitFor(0.02);
        float[] last = points[points.length - 1];
        touch(view, MotionEvent.ACTION_UP, last[0], last[1], down);
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void type(View view, String text) throws Failed {
        // a field made without an id (a dialog's setView): name its holder, e.g. `custom`
        while (!(view instanceof TextView) && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        if (!(view instanceof TextView)) {
            throw new Failed(name(view) + " takes no text");
        }
        view.requestFocus();
        ((TextView) view).setText(text);
        Device.say("typed into " + describe(view));
    }

    private void item(View view, int index) throws Failed {
        if (!(view instanceof AdapterView)) {
            throw new Failed(name(view) + " is no list");
        }
        AdapterView<?> list = (AdapterView<?>) view;
        Adapter adapter = list.getAdapter();
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            throw new Failed(name(view) + " has no row " + index);
        }
        View row = list.getChildAt(index - list.getFirstVisiblePosition());
        Device.say("item " + index + " of " + name(view));
        // performItemClick calls the list's click listener directly, with no touch at all. A row
        // that is off screen or disabled is still clicked, and an off-screen row is built fresh
        // from the adapter.
        list.performItemClick(row != null ? row : adapter.getView(index, null, list), index, adapter.getItemId(index));
    }

    /** The back key goes to the top window that takes keys: a focusable popup, a dialog, or the activity. */
    private void back() throws Failed {
        List<View> windows = device.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            PopupWindow popup = Device.popupOf(root);
            if (popup != null && !popup.isFocusable()) {
                continue;
            }
            Device.say("back key to " + kind(root));
            long now = SystemClock.uptimeMillis();
            // The key goes straight to the window's root view and skips the system's input
            // dispatch. A popup that is not focusable was passed over above, as it takes no keys
            // on a device either.
            root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            root.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            return;
        }
        throw new Failed("no window on the screen");
    }

    private void show() {
        Device.Entry top = device.top();
        String toast = ShadowToast.getTextOfLatestToast();
        Device.say("activity: " + (top == null ? "none" : top.activity.getClass().getSimpleName()));
        Device.say("toast: " + (toast == null ? "none" : toast));
        List<View> windows = device.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Device.say("[" + kind(windows.get(i)) + "]");
            list(windows.get(i));
        }
    }

    private void list(View view) {
        if (!view.isShown()) {
            return;
        }
        if (name(view) != null) {
            Device.say("  " + describe(view)
                    + (view instanceof Checkable ? " checked=" + ((Checkable) view).isChecked() : "")
                    + (view.isEnabled() ? "" : " enabled=false"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws the top activity's window and the dialogs and popups over it, each at its place, to a PNG file. */
    private void screen(File file) throws Failed {
        List<View> windows = device.windows();
        if (windows.isEmpty()) {
            throw new Failed("no window on the screen");
        }
        DisplayMetrics metrics = device.app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        int[] at = new int[2];
        for (View root : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root != windows.get(0) && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Dimming is drawn here as black at dimAmount alpha over everything already drawn;
                // for example, dimAmount 0.6 gives alpha 153. On a device the system does the
                // dimming instead.
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new Failed("cannot write " + file + ": " + e);
        }
        Device.say("screen " + metrics.widthPixels + "x" + metrics.heightPixels + " written to " + file);
    }

    /** The camera app's answer: the photo goes to the request's EXTRA_OUTPUT, or comes back as a thumbnail. */
    private void camera(File image) throws Failed {
        Device.Request request = pending("camera");
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        if (output == null) {
            Bitmap photo;
            try (InputStream in = new FileInputStream(image)) {
                photo = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                photo = null;
            }
            if (photo == null) {
                throw new Failed(image + " is no image");
            }
            // The thumbnail's longer side is cut to at most 320 px and never enlarged: a 4000x3000
            // photo gives scale 0.08 and 320x240, while a 200x100 photo stays as it is. Real
            // camera apps pick their own thumbnail size.
            float scale = Math.min(1f, 320f / Math.max(photo.getWidth(), photo.getHeight()));
            data = new Intent().putExtra("data", Bitmap.createScaledBitmap(photo,
                    Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true));
        } else {
            File target = fileOf(output);
            target.getParentFile().mkdirs();
            try {
                Files.copy(image.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new Failed("the camera cannot write " + target + ": " + e);
            }
        }
        device.pending.remove(request);
        Device.say("camera: photo " + image.getName() + (output == null ? " returned" : " saved to " + output));
        shadowOf(request.requester).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The file behind a file:// Uri or a FileProvider's content Uri (the provider maps it through its paths). */
    private File fileOf(Uri uri) throws Failed {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentProvider provider = ShadowContentResolver.getProvider(uri);
        for (Class<?> type = provider == null ? null : provider.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method strategyOf = type.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                strategyOf.setAccessible(true);
                Object strategy = strategyOf.invoke(null, device.app, uri.getAuthority());
                Method fileFor = strategy.getClass().getMethod("getFileForUri", Uri.class);
                fileFor.setAccessible(true);
                return (File) fileFor.invoke(strategy, uri);
            } catch (NoSuchMethodException e) {
                // not the FileProvider class itself: try its superclass
            } catch (ReflectiveOperationException e) {
                throw new Failed("no file behind " + uri + ": " + e.getCause());
            }
        }
        throw new Failed("no file behind " + uri);
    }

    private void pick(File image) throws Failed {
        Device.Request request = pending("pick");
        device.pending.remove(request);
        Uri uri = device.gallery.add(image);
        Device.say("gallery: picked " + image.getName() + " as " + uri);
        shadowOf(request.requester).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void mic(File sound) {
        Tablet.Microphone.sound = sound;
        Device.say("microphone: recordings now hold " + sound);
    }

    /** The latest waiting request of this kind whose activity is still there. */
    private Device.Request pending(String kind) throws Failed {
        return device.pending.stream().filter(r -> r.kind.equals(kind) && device.stack.stream().anyMatch(e -> e.activity == r.requester))
                .reduce((earlier, later) -> later)
                .orElseThrow(() -> new Failed("nothing is asking for " + (kind.equals("camera") ? "a photo" : "a gallery image")));
    }

    /**
     * The view named by words[1], looked up in the top window first: the first visible one with that id, or with
     * ID[N] the N-th (from 0) of the visible ones, in layout order (grid tiles, a list of fields).
     */
    private View view(String[] words, int count) throws Failed {
        if (words.length < count) {
            throw new Failed(words[0] + " needs " + (count - 1) + " arguments");
        }
        Resources resources = device.app.getResources();
        String name = words[1];
        int index = 0;
        if (name.matches(".+\\[\\d+]")) {
            index = Integer.parseInt(name.substring(name.lastIndexOf('[') + 1, name.length() - 1));
            name = name.substring(0, name.lastIndexOf('['));
        }
        int id = name.startsWith("android:id/") ? resources.getIdentifier(name.substring(11), "id", "android")
                : resources.getIdentifier(name, "id", device.pkg);
        if (id == 0) {
            throw new Failed("unknown id " + name);
        }
        List<View> windows = device.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            find(windows.get(i), id, found);
            if (!found.isEmpty()) {
                found.removeIf(view -> !view.isShown());
                if (found.size() > index) {
                    return found.get(index);
                }
                throw new Failed(found.isEmpty() ? name + " is not visible" : name + " has " + found.size() + " visible");
            }
        }
        throw new Failed("no view " + name + " on the screen");
    }

    /** Every view with this id under the given one, in layout order. */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static String argument(String[] words) throws Failed {
        if (words.length < 2) {
            throw new Failed(words[0] + " needs an argument");
        }
        return words[1];
    }

    private static double number(String text) throws Failed {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Failed("not a number: " + text);
        }
    }

    private static File file(String path) throws Failed {
        File file = new File(path).getAbsoluteFile();
        if (!file.isFile()) {
            throw new Failed("no file " + path);
        }
        return file;
    }

    /** The view's id as a command names it, or null if it has none. */
    private static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            Resources resources = view.getResources();
            String name = resources.getResourceEntryName(view.getId());
            return "android".equals(resources.getResourcePackageName(view.getId())) ? "android:id/" + name : name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String describe(View view) {
        return name(view) + " " + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }

    private String kind(View root) {
        Dialog dialog = Device.dialogOf(root);
        if (dialog != null) {
            return "dialog " + dialog.getClass().getSimpleName();
        }
        PopupWindow popup = Device.popupOf(root);
        if (popup != null) {
            return "popup " + popup.getClass().getSimpleName();
        }
        Activity activity = device.top().activity;
        return root == activity.getWindow().peekDecorView() ? "activity " + activity.getClass().getSimpleName()
                : "window " + root.getClass().getSimpleName();
    }
}
