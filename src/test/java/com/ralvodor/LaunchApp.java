/*
 * Launches the app's start-up activity under Robolectric, prints each screen it reaches and
 * renders it to a PNG. launch drives the flow: it resolves the launcher by name, starts the
 * Backend, builds the activity and, if asked, taps the dialog's agree button and builds whatever
 * activity that started. settle pumps the looper between steps. show calls dump to print the view
 * tree, then draws the activity window with any dialog window composited on top.
 */
package com.ralvodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Starts the app" under Robolectric: the backend stand-in, then MyApplication (the manifest's
 * application) and the launcher WelcomeActivity. Prints the view tree with its texts of the screen
 * it reaches (the privacy dialog's window too on a first run) and writes target/screenshot.png.
 * With -Daccept.privacy=true it taps the dialog's agree button and prints and writes the next
 * screen (target/screenshot-2.png). Named so that surefire's default includes skip it; started by
 * {@link RunApp}. The launcher is looked up by name, so this compiles while the start-up classes
 * are still outside the build (it then says which one is missing).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * The fully qualified name is kept as a string because RunApp reads it too, to check that the
     * class loads before the test runs.
     */
    static final String LAUNCHER = "com.ralvodor.activity.WelcomeActivity";

    @Test
    public void launch() throws Exception {
        Class<? extends Activity> launcher;
        try {
            // A missing class becomes a readable assertion here. asSubclass throws
            // ClassCastException if the class is not an Activity.
            launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(LAUNCHER + " is not in the build yet (see the README: files still excluded)");
        }
        // The Backend is started before the activity is built, so requests made from the first
        // screen have somewhere to go.
        Backend.start();
        // Boolean.getBoolean reads a system property and is true only for a case-insensitive
        // "true"; RunApp sets that property from the environment or from a flag.
        boolean accept = Boolean.getBoolean("accept.privacy");
        String shot = System.getProperty("screenshot", "target/screenshot.png");

        // setup() takes the activity through create, start, resume and visible, so the first
        // screen is laid out before settle runs.
        ActivityController<? extends Activity> welcome = Robolectric.buildActivity(launcher).setup();
        settle();
        Activity activity = welcome.get();
        // The latest dialog may already have been dismissed, so only one that is still showing
        // counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && !dialog.isShowing()) {
            dialog = null;
        }
        show(activity, dialog, shot);

        if (!accept) {
            if (dialog != null) {
                System.out.println("(run with ACCEPT_PRIVACY=true to agree to the dialog and go on)");
            }
            return;
        }
        if (dialog == null) {
            System.out.println("No privacy dialog is showing; nothing to agree to.");
            return;
        }
        // The agree button is looked up by resource name at run time. If the layout has no view
        // with that id, the view is null and the cast or click below throws.
        View agree = dialog.findViewById(activity.getResources()
                .getIdentifier("business_btn_right", "id", activity.getPackageName()));
        System.out.println("Tapping \"" + ((TextView) agree).getText() + "\"");
        agree.performClick();
        settle();

        // Robolectric records started intents instead of launching them, so the next screen has to
        // be built here from that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            System.out.println("No next screen was started; the welcome screen stays.");
            // replace changes every ".png" in the path, so target/screenshot.png becomes
            // target/screenshot-2.png.
            show(activity, null, shot.replace(".png", "-2.png"));
            return;
        }
        Class<? extends Activity> nextClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed in so the next activity's getIntent() carries its extras.
        ActivityController<? extends Activity> nextScreen = Robolectric.buildActivity(nextClass, next).setup();
        settle();
        Dialog nextDialog = ShadowDialog.getLatestDialog();
        // A dialog is drawn with the next screen only if it differs from the agreed privacy dialog
        // and is still showing.
        show(nextScreen.get(), nextDialog != null && nextDialog != dialog && nextDialog.isShowing() ? nextDialog : null,
                shot.replace(".png", "-2.png"));
    }

    /** Runs the main looper and lets background (network) threads deliver, about a second. */
    private static void settle() throws InterruptedException {
        // Each of the 25 turns runs an idle and then sleeps 40 ms, giving network threads about a
        // second to post their replies. Unlike Await.settle, this does not move the looper clock,
        // so delayed messages keep waiting.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the window's view tree, renders the decor view into a bitmap of its own size and
     * writes that bitmap as a PNG.
     */
    private static void show(Activity activity, Dialog dialog, String png) throws Exception {
        System.out.println("Screen: " + activity.getClass().getName()
                + " (application " + activity.getApplication().getClass().getName() + ")");
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        View dialogRoot = null;
        if (dialog != null) {
            dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("Dialog window:");
            dump(dialogRoot, "  ");
        }
        // Math.max stops createBitmap from getting a zero size when the decor view was never laid
        // out; the result is then a 1x1 image.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null && dialogRoot.getWidth() > 0) {
            // A translucent black wash stands for the dim behind a dialog, and the dialog is then
            // drawn centred. For example, a 1080x1920 screen with a 900x600 dialog gives an offset
            // of (90, 660).
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            canvas.translate((w - dialogRoot.getWidth()) / 2f, (h - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        // A bare file name has no parent, so it is written to the working directory.
        File file = new File(png);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
    }

    /**
     * Prints one line per view, depth first, with the indent growing by two spaces per level. Each
     * line holds the class, the id name, the position within the parent and the size, visibility,
     * and the text of a TextView.
     */
    static void dump(View v, String indent) {
        // A GONE view is skipped together with its whole subtree, while an INVISIBLE view is still
        // listed and marked.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() == View.INVISIBLE) {
            sb.append(" invisible");
        }
        // Buttons and EditTexts extend TextView, so their text is printed as well.
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
