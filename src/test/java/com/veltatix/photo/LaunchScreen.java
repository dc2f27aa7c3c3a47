package com.veltatix.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.libasset.asset.base.AssetType;
import com.example.libasset.ui.AssetDownActivity;
import com.veltatix.photo.asset.LocalAssetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher (the host's part): starts one activity under Robolectric, prints the texts on screen and
 * the activity it started next, and saves the window as target/screens/NAME.png. The asset store's replacement
 * server runs on 127.0.0.1 meanwhile, and the app's "asset.host" setting points at it (TestMSBaseApp).
 * mvn test -Dtest=LaunchScreen [-Dactivity=CLASS] [-Dextras=key=value,...] [-Dclick=viewIdName]
 * Extras: true/false become booleans, whole numbers ints, the rest strings. A click names a view id, or else a text
 * on screen (its view or nearest clickable parent is clicked, e.g. a tab: -Dclick=Online).
 * The asset store screen: -Dactivity=com.example.libasset.ui.AssetDownActivity -Dextras=assetType=41,titleCenter=Filter
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        Class<?> cls = Class.forName(System.getProperty("activity", "com.veltatix.photo.MainActivity"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        if (cls == AssetDownActivity.class) {
            // Nothing in the app opens the asset store screen: it is opened through its own helper, with the asset
            // type LocalAssetUtils gives for the code in the extra "assetType" (default 60, photo albums) and its
            // search bar when the extra "searchFlag" is true.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AssetType type = LocalAssetUtils.getAssetType(intent.getIntExtra("assetType", 60));
            AssetDownActivity.startActivity(host, intent.getIntExtra("ratio", 0), intent.getIntExtra("ratioFlag", 0),
                    intent.getStringExtra("titleCenter"), type.getNetAssetType(), type,
                    intent.getBooleanExtra("searchFlag", false));
            intent = shadowOf(host).getNextStartedActivity();
        }
        Activity activity = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        settle();
        String click = System.getProperty("click");
        if (click != null && !click.isEmpty()) {
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            (id != 0 ? activity.findViewById(id) : withText(activity.getWindow().getDecorView(), click)).performClick();
            settle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + cls.getName() + ":");
        printTexts(root);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started next: " + (next == null || next.getComponent() == null ? "none" : next.getComponent().getClassName()));

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    /** Runs the main looper for a second of its clock, with real time between for network answers. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The view showing the text, or its nearest clickable parent; null when none shows it. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
