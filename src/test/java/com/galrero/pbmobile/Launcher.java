/*
 * Walks the chain of screens the app opens on its own. Each pass builds the activity named by the
 * current intent and prints its visible texts. It then advances the main looper in 500 ms steps
 * until some screen starts another activity or 60 seconds of looper time pass. It prints again and
 * carries on with the new intent.
 */
package com.galrero.pbmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start on this host (README: mvn -B test -Dtest=Launcher): starts the manifest's launcher
 * activity as Android does, runs the main looper until the screen opens the next one, starts that
 * one when its class exists, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity; with none it is null and the
        // loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            System.out.println("start " + intent + " " + intent.getExtras());
            Class<? extends Activity> screen;
            try {
                // The intent must name its class explicitly; a class that is not an Activity fails
                // with ClassCastException.
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("  (no class " + intent.getComponent().getClassName() + " in this build)");
                return;
            }
            // setup drives the activity through create, start and resume and makes it visible, as
            // a real launch would.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            print(activity);
            intent = null;
            // 120 steps of 500 ms each; when nothing is started within them, intent stays null and
            // the walk ends after the second print.
            for (int i = 0; i < 120 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Consumes the recorded start, so each started intent is followed once.
                intent = shadowOf(app).getNextStartedActivity();
            }
            print(activity);
        }
    }

    private static void print(Activity activity) {
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println(" dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews and print their label; empty texts and indeterminate progress bars
        // print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            System.out.println("  progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
