/*
 * A reader thread queues input lines and ends them with quit, while the test loop waits at most 20
 * ms per line, so ticks keep the app's clock moving when no command arrives.
 */
package tablet;

import android.media.MediaRecorder;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the student tablet, hosting the app in Robolectric (sdk 35, a 1280x800 landscape screen). main() runs
 * one device session through JUnit: Device installs and starts the app, then Commands runs the user's commands, one a
 * line, from the script file given as the first argument or from standard input, while the main looper and the clock
 * run in step with real time. Its microphone and popup windows are the two shadows below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {Tablet.Microphone.class, Tablet.Popups.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Tablet {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("tablet.script", args[0]);
        }
        // windows of WRAP_CONTENT size (dialogs, popups) get their own size and place, as on a device
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Result result = JUnitCore.runClasses(Tablet.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("tablet stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        String script = System.getProperty("tablet.script");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (InputStream in = script == null ? System.in : new FileInputStream(script)) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = r.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            lines.add("quit");
        }, "tablet-input");
        reader.setDaemon(true);

        Device device = new Device();
        Commands commands = new Commands(device);
        device.boot();
        reader.start();
        while (true) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            device.tick();
            if (line != null && !commands.run(line.trim())) {
                break;
            }
        }
    }

    /** The microphone: after `mic SOUNDFILE`, a MediaRecorder that stops leaves that file's bytes in its output. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static File sound;

        @Implementation(minSdk = 26)
        protected void setOutputFile(File file) {
            setOutputFile(file.getPath());
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            if (sound != null) {
                try (OutputStream out = getOutputPath() != null ? new FileOutputStream(getOutputPath())
                        : new FileOutputStream(getOutputFileDescriptor())) {
                    // The chosen file's bytes are copied as they are, unlike a real MediaRecorder,
                    // which writes the audio it captured in the configured format.
                    Files.copy(sound.toPath(), out);
                    Device.say("(microphone: " + sound.getName() + " recorded)");
                } catch (Exception e) {
                    Device.say("error: the microphone cannot write the recording: " + e);
                }
            }
        }
    }

    /** Popup windows: Robolectric only records a shown PopupWindow; here it is also added to the window manager. */
    @Implements(PopupWindow.class)
    public static class Popups extends ShadowPopupWindow {
        static final List<PopupWindow> shown = new ArrayList<>();

        @RealObject
        private PopupWindow popup;

        @Override
        @Implementation
        protected void invokePopup(WindowManager.LayoutParams params) {
            super.invokePopup(params);
            shown.removeIf(p -> !p.isShowing());
            shown.add(popup);
            reflector(PopupWindowReflector.class, popup).invokePopup(params);
        }
    }

    @ForType(PopupWindow.class)
    interface PopupWindowReflector {
        @Direct
        void invokePopup(WindowManager.LayoutParams params);
    }
}
