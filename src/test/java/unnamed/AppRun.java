/*
 * Boots the launcher activity under Robolectric with native graphics and lets main-thread work run
 * for ten simulated seconds. It then lays the window out at 1080×1920, renders it into a bitmap
 * saved as a PNG, and prints the tree of visible views.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start, run by the README's start command (not part of the test suite): saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void start() throws Exception {
        System.out.println("Loopback server: " + TestServer.point().url());
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        // idleFor moves the paused main looper's clock ahead and runs every post due within ten
        // seconds, so content posted with a delay after start-up shows in the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY and laying out at the same fixed size makes the drawn view fill
        // the 1080×1920 bitmap, whatever the emulated display size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + activity.getClass().getSimpleName() + ", saved target/screen.png");
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree, so the printout lists only
        // what can be seen.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, such as a Button, also prints its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
