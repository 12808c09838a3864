package launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): starts the backend stand-in with its data file (-DbackendData, default
 * stubs/backend-data.json), then the launcher activity of the manifest, with its Application, as a person would,
 * lets it run, then writes a PNG of the screen it reaches (-Dscreenshot, default target/screenshot.png) and prints
 * the screen's visible text. Its name matches none of Surefire's test patterns, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendStub backend = BackendStub.start(System.getProperty("backendData", "stubs/backend-data.json"));
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private void run() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (launcher == null) {
            System.out.println("LaunchApp: the manifest has no launcher activity in the build yet; nothing to start.");
            return;
        }
        // A person grants the permissions that the app asks for at its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            System.out.println("LaunchApp: " + activity.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("screenshot", "target/screenshot.png");
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LaunchApp: screen " + activity.getClass().getName() + ", screenshot " + path);
        StringBuilder text = new StringBuilder();
        collectText(root, root, text);
        System.out.println("LaunchApp: visible text:\n" + text);
    }

    /**
     * Lets the app run for a while. The offline dialog (no probe host answers on this machine) is answered with
     * Cancel, which goes on to the screen the stored credentials lead to, as a person would.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("LaunchApp: dialog \"" + shadowOf(dialog).getTitle() + "\", pressing "
                        + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            }
        }
    }

    private static void collectText(View root, View view, StringBuilder out) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || at[0] >= root.getWidth() || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(root, ((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
