/*
 * The device's part under Robolectric, for the start and the tests: the Google account the app
 * reads, background work run to its end, and the activities that the app asks for started.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class Device {

    private final PausedExecutorService executor = new PausedExecutorService();

    public Device(String email) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the AsyncTasks' background work and the main looper until neither has any left. */
    public void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Starts, and settles, the activity that the given one asked for; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }
}
