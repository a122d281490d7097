/*
 * The start: runs the app as a device would, under Robolectric, against the backend stand-in.
 * It gives the device a Google account (-Demail), serves the catalog (-Dcatalog), launches
 * ActivitySplash, starts each activity the app asks for until none is asked for, lets the loads
 * finish, prints the texts on the screen and saves a picture of it as target/start-screen.png.
 * Its name matches no test pattern, so only the README's start command runs it.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrador.in.ActivitySplash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogServer server = new CatalogServer(new File(System.getProperty("catalog", "stubs/catalog.json")));
        server.start();
        try {
            Device device = new Device(System.getProperty("email", "asha@example.com"));
            Activity activity = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            device.settle();
            for (Activity next = device.follow(activity); next != null; next = device.follow(activity)) {
                activity = next;
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(screen);
            System.out.println("== registrations: " + server.received("/app/gcm/gcm_update.php"));
            System.out.println("== install reports: " + server.received("/app/callbacks/install.php"));

            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
