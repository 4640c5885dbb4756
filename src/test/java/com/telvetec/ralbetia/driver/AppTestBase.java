package com.telvetec.ralbetia.driver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.activity.SignInActivity;
import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.manager.DeviationAlertManager;
import com.telvetec.ralbetia.driver.manager.RoadMapManager;
import com.telvetec.ralbetia.driver.utility.PlacesHelper;
import com.telvetec.ralbetia.sdk.TestHttpServer;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in: the stand-in is the active server that Server
 * Settings saved, so the app reaches it through its own server setting.
 */
public abstract class AppTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        java.lang.reflect.Field context = DeviationAlertManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(DeviationAlertManager.getInstance(), RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        ServerManager.INSTANCE.setActiveServer(new CustomServer("Local stand-in", backend.url()));
    }

    @After
    public void stopBackend() throws Exception {
        Driver.resetInstance();
        backend.stop();
        // The app's singletons outlive a test in the same sandbox: the next test starts a new app.
        PlacesHelper.clearStoredPlace();
        for (Class<?> type : new Class<?>[]{AppLocationManager.class, RoadMapManager.class, EventBus.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == EventBus.class ? "defaultInstance" : "ourInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The deviation alert is one instance for the whole run: its timer stops and it is given the next app.
        DeviationAlertManager alerts = DeviationAlertManager.getInstance();
        alerts.stop();
        java.lang.reflect.Field context = DeviationAlertManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(alerts, null);
        // A debounced click re-enables clicks from a task on the main looper, which a test may end before.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    protected SplashActivity splash;
    /** The main screen that signInToMain opened, to pause and resume it as another screen comes and goes. */
    protected ActivityController<MainActivity> mainScreen;

    /** Starts the app from the launcher and opens sign-in, as nobody is signed in. */
    protected SignInActivity openSignIn() {
        splash = start(SplashActivity.class, new Intent());
        return start(SignInActivity.class, nextStarted(splash, SignInActivity.class));
    }

    protected static void signIn(SignInActivity activity, String email, String password) {
        type(activity, R.id.activity_signin_editText_email, email);
        type(activity, R.id.activity_signin_editText_password, password);
        click(activity, R.id.activity_signin_button_login);
    }

    /** Signs the driver in from the launcher and returns the main screen that Splash opens. */
    protected MainActivity signInToMain(String email) {
        SignInActivity signIn = openSignIn();
        signIn(signIn, email, "driver-pass");
        await(signIn::isFinishing);
        shadowOf(splash).receiveResult(new Intent(splash, SignInActivity.class), Activity.RESULT_OK, null);
        mainScreen = Robolectric.buildActivity(MainActivity.class, nextStarted(splash, MainActivity.class)).setup();
        return mainScreen.get();
    }

    protected static void await(BooleanSupplier condition) {
        TestHttpServer.idleUntil(condition);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> activity) {
        return start(activity, intent);
    }

    /** The activity that this one started last, checked to be of the given class. */
    protected static Intent nextStarted(Activity activity, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).peekNextStartedActivity()) != null);
        if (next[0] == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next[0]);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog that the app's alert helpers show, or "" for any other. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(com.telvetec.ralbetia.sdk.R.id.textView_message);
        return message == null ? "" : message.getText().toString();
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE, _NEGATIVE) of the latest dialog. */
    protected static void clickDialog(int which) {
        int button = which == android.content.DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2;
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Location on and allowed, as on a driver's phone. */
    protected static void locationOn(boolean enabled) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, enabled);
    }

    /** Makes an app that handles this intent known to the package manager, as if installed. */
    protected static void installAppFor(Intent intent) {
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.example." + intent.getScheme();
        app.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A GPS fix at this position, taken now. */
    protected static android.location.Location fix(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    protected static String appString(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
