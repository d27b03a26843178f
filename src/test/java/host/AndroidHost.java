package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.meltatec.sdk.ui.gallery.FakeMediaStore;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the program under Robolectric as Android would (the manifest's Application, the launcher, each
 * activity that is started in turn) and stands in for the Unity engine, reading Unity's calls from standard input,
 * one per line: a MainActivity method and its arguments ({@code pay 1 u1 60 o1 6 e1 gem}, quotes for spaces).
 * Also {@code tap <view id>}, {@code type <view id> <text>}, {@code back} and {@code show}, on the dialog or screen on
 * top, {@code allow} or {@code deny} for the last permission request, and {@code call <class> <method> [arguments]}
 * for the SDKs' own public calls (see {@link #call}). It prints each activity started, each dialog,
 * toast, notification and permission request; the Unity stand-in prints each message Unity receives. The device has a
 * few pictures in two albums. Only the host's part: the program's own code does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHost {

    private static final String UNITY_ACTIVITY = "com.garnonor.mergefantasy.MainActivity";
    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final List<Dialog> dialogsSeen = new ArrayList<>();
    private final Set<Notification> notificationsSeen = new HashSet<>();
    private int toastsSeen;
    /** Each activity's last permission request that was printed, and the one waiting for an answer. */
    private final Map<Activity, ShadowActivity.PermissionsRequest> requestsSeen = new IdentityHashMap<>();
    private Activity asking;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AndroidHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        ShadowAlarmManager.setAutoSchedule(true); // alarms go off when the clock reaches them
        // the manifest's install-time permissions, which Android grants at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // the manifest's content providers (WorkManager's initializer among them), which Android installs at start
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // the device's pictures, in two albums
        FakeMediaStore.install();
        long now = System.currentTimeMillis() / 1000;
        String[] albums = {"Camera", "Camera", "Screenshots"};
        for (int i = 0; i < albums.length; i++) {
            FakeMediaStore.add(albums[i].hashCode(), albums[i], new File(app.getCacheDir(), "DCIM/" + albums[i] + "/IMG_" + i + ".png"), now - i, 40 + 20 * i);
        }
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        pump(50);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            List<String> words = new ArrayList<>();
            Matcher m = ARG.matcher(line);
            while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
            if (words.isEmpty()) continue;
            try {
                command(words);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            pump(50);
        }
        pump(150); // the last replies
    }

    private void command(List<String> words) throws Exception {
        String verb = words.get(0);
        Dialog dialog = topDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (verb.equals("back")) {
            if (dialog != null) dialog.onBackPressed();
            else top().onBackPressed();
        } else if (verb.equals("show")) {
            System.out.println((dialog != null ? "dialog: " + dialog.getClass().getName() : "screen: " + top().getClass().getName()) + texts(root));
        } else if (verb.equals("allow") || verb.equals("deny")) {
            answerPermissions(verb.equals("allow"));
        } else if (verb.equals("call")) {
            call(Class.forName(words.get(1)), null, words.get(2), words.subList(3, words.size()));
        } else if (verb.equals("tap") || verb.equals("type")) {
            Application app = RuntimeEnvironment.getApplication();
            // a full name (android:id/message) names Android's own ids
            View view = root.findViewById(app.getResources().getIdentifier(words.get(1), "id", app.getPackageName()));
            if (view == null) throw new IllegalArgumentException("no view " + words.get(1) + " on top");
            if (verb.equals("tap")) {
                // as a touch does: the nearest clickable view at or above it takes the tap
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
            } else {
                ((TextView) view).setText(String.join(" ", words.subList(2, words.size())));
            }
        } else {
            Activity unity = null;
            for (ActivityController<? extends Activity> c : screens) {
                if (c.get().getClass().getName().equals(UNITY_ACTIVITY)) unity = c.get();
            }
            if (unity == null) throw new IllegalStateException("the Unity activity is not running");
            call(unity.getClass(), unity, verb, words.subList(1, words.size()));
        }
    }

    /** Android's permission dialog: grants or refuses what was asked, then tells the activity that asked. */
    private void answerPermissions(boolean allow) {
        if (asking == null) throw new IllegalStateException("no permission request");
        ShadowActivity.PermissionsRequest request = requestsSeen.get(asking);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Activity activity = asking;
        asking = null;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * A public method of the class on the instance given, else static or on its getInstance(), or without an instance
     * and with {@code new} its constructor (a dialog made so is shown): of those with that many arguments, the first
     * whose arguments all convert.
     */
    private void call(Class<?> type, Object instance, String name, List<String> given) throws Exception {
        boolean make = instance == null && name.equals("new");
        for (Executable candidate : make ? type.getConstructors() : type.getMethods()) {
            if (!(make || candidate.getName().equals(name)) || candidate.getParameterCount() != given.size()) continue;
            Object[] args = new Object[given.size()];
            try {
                for (int i = 0; i < args.length; i++) args[i] = convert(candidate.getParameterTypes()[i], given.get(i));
            } catch (IllegalArgumentException e) {
                continue; // NumberFormatException too: the next overload
            }
            if (candidate instanceof Constructor) {
                Object made = ((Constructor<?>) candidate).newInstance(args);
                if (made instanceof Dialog) ((Dialog) made).show();
                return;
            }
            Method method = (Method) candidate;
            Object target = instance != null || Modifier.isStatic(method.getModifiers()) ? instance : type.getMethod("getInstance").invoke(null);
            Object answer = method.invoke(target, args);
            if (method.getReturnType() != void.class) System.out.println("= " + answer);
            return;
        }
        throw new IllegalArgumentException("no public " + name + " of " + type.getName() + " with " + given.size() + " arguments that convert");
    }

    /**
     * A word as the type: a number, true or false, text; the activity on top (any word) for an Activity or Context; an
     * enum's constant; for an interface of the SDKs a callback that prints each call; another class of theirs filled
     * from key=value,key=value through its setters.
     */
    private Object convert(Class<?> type, String word) throws Exception {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == String.class) return word;
        if (Context.class.isAssignableFrom(type) && type.isInstance(top())) return top();
        if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), word);
        if (!type.getName().startsWith("com.meltatec.") && !type.getName().startsWith("com.telvonix.")) {
            throw new IllegalArgumentException("no " + type.getName() + " from " + word);
        }
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "callback " + type.getSimpleName();
                }
                System.out.println("callback " + type.getSimpleName() + "." + method.getName() + Arrays.deepToString(args == null ? new Object[0] : args));
                return null;
            });
        }
        Object made = type.getConstructor().newInstance();
        for (String pair : word.split(",")) {
            String[] keyValue = pair.split("=", 2);
            call(type, made, "set" + Character.toUpperCase(keyValue[0].charAt(0)) + keyValue[0].substring(1), Arrays.asList(keyValue[1]));
        }
        return made;
    }

    /** Lets the main looper and the program's background threads run, and follows what they started. */
    private void pump(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) start(next);
            screens.removeIf(c -> c != screens.peek() && c.get().isFinishing() && finished(c.destroy()));
            while (!screens.isEmpty() && top().isFinishing()) finishTop();
        }
        for (ActivityController<? extends Activity> c : screens) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && requestsSeen.get(c.get()) != request) {
                requestsSeen.put(c.get(), request);
                asking = c.get();
                System.out.println("permission request: " + Arrays.toString(request.requestedPermissions));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !dialogsSeen.contains(dialog)) {
                dialogsSeen.add(dialog);
                System.out.println("dialog: " + dialog.getClass().getName() + texts(dialog.getWindow().getDecorView()));
            }
        }
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : posted) {
            // Android (13 and later) shows none without the permission
            if (notificationsSeen.add(n) && RuntimeEnvironment.getApplication()
                    .checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("notification: [" + n.extras.get(Notification.EXTRA_TITLE) + "] [" + n.extras.get(Notification.EXTRA_TEXT) + "]");
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            System.out.println("toast:" + (toast.getView() != null ? texts(toast.getView()) : " " + ShadowToast.getTextOfLatestToast()));
        }
    }

    private void start(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        Class<? extends Activity> type = null;
        try {
            if (name != null) type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            type = null;
        }
        if (type == null) {
            // a permission request prints as such (pump)
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
            }
            return;
        }
        if (!screens.isEmpty()) screens.peek().pause().stop();
        System.out.println("activity: " + name);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private static boolean finished(ActivityController<? extends Activity> done) {
        System.out.println("finished: " + done.get().getClass().getName());
        return true;
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = screens.pop();
        Activity finished = done.get();
        finished(done.pause().stop().destroy());
        if (screens.isEmpty()) return;
        Activity caller = screens.peek().get();
        if (shadowOf(finished).getResultIntent() != null || shadowOf(finished).getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        screens.peek().restart().resume();
    }

    private Activity top() {
        return screens.peek().get();
    }

    /** The last dialog shown of the activity on top: a finished activity's windows are gone, as Android removes them. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            if (shown.get(i).isShowing() && (!(context instanceof Activity) || context == top())) return shown.get(i);
        }
        return null;
    }

    /** The texts of the visible views, in order (a toast's view too, which is never on screen here). */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
