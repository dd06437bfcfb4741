package mailserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import graph.LocalGraphServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: the local mail server (mailboxes and mails of stubs/mailserver/local-mail.txt)
 * and the Graph stand-in (the same mailboxes) on free loopback ports, then the app under Robolectric as Android starts it: BaseApplication,
 * then the manifest's launcher activity, then every activity those start. Prints the screen it
 * reaches: visible texts and view ids, top to bottom, and a dialog shown over it.
 * System properties signin.account / signin.password go on to the sign-in stand-ins;
 * start.click=id,id... taps those views in turn, each once the app is quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        LocalMailServer server = LocalMailServer.start(0, 0);
        String file = args.length > 0 ? args[0] : "stubs/mailserver/local-mail.txt";
        LocalGraphServer graph = LocalGraphServer.start(0);
        for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("user ")) continue;
            String user = line.substring(5).trim();
            server.apply("user", user);
            graph.addUser(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
        }
        for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("mail ")) server.apply("mail", line.substring(5).trim());
        }
        System.setProperty("local.mail.server", server.setting());
        System.setProperty("local.graph.server", graph.setting());
        System.out.println("local.mail.server=" + server.setting());
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        server.stop();
        graph.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int requestCode = -1;
        List<Activity[]> waiting = new ArrayList<>();
        List<ShadowActivity.IntentForResult> pending = new ArrayList<>();
        Activity top = null;
        // Each started activity is created and resumed in turn, and a result goes back to the
        // activity that asked for it; the app's background work runs on its own threads, so the
        // main looper is idled until nothing new happens for a while.
        List<String> clicks = new ArrayList<>(List.of(System.getProperty("start.click", "").split(",")));
        clicks.remove("");
        for (long quietSince = System.currentTimeMillis(); System.currentTimeMillis() - quietSince < 5000
                || !clicks.isEmpty(); ) {
            if (System.currentTimeMillis() - quietSince >= 5000) {
                // -Dstart.click=id,id... : views tapped in turn, each once the app is quiet.
                String name = clicks.remove(0);
                System.out.println("click " + name);
                int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
                Dialog shown = ShadowDialog.getLatestDialog();
                View view = shown != null && shown.isShowing() ? shown.findViewById(id) : null;
                (view != null ? view : top.findViewById(id)).performClick();
                quietSince = System.currentTimeMillis();
            }
            if (intent != null && intent.getComponent() == null) {
                // An intent for another app (browser, store, system settings) is only shown.
                System.out.println("outside the app: " + intent);
                intent = null;
            }
            if (intent != null) {
                System.out.println("start " + intent.getComponent().getClassName());
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity started = Robolectric.buildActivity(type, intent).setup().get();
                if (requestCode >= 0 && top != null) waiting.add(new Activity[]{top, started});
                if (!started.isFinishing()) top = started;
                quietSince = System.currentTimeMillis();
            }
            for (Activity[] pair : new ArrayList<>(waiting)) {
                if (pair[1].isFinishing()) {
                    waiting.remove(pair);
                    shadowOf(pair[0]).receiveResult(pair[1].getIntent(), shadowOf(pair[1]).getResultCode(),
                            shadowOf(pair[1]).getResultIntent());
                    if (top == pair[1]) top = pair[0];
                    quietSince = System.currentTimeMillis();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // Robolectric hands the most recent start first: take the oldest.
            List<ShadowActivity.IntentForResult> batch = new ArrayList<>();
            while (shadowOf(app).peekNextStartedActivityForResult() != null) {
                batch.add(0, shadowOf(app).getNextStartedActivityForResult());
            }
            pending.addAll(batch);
            ShadowActivity.IntentForResult next = pending.isEmpty() ? null : pending.remove(0);
            intent = next == null ? null : next.intent;
            requestCode = next == null ? -1 : next.requestCode;
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + top.getClass().getName());
        print(top.getWindow().getDecorView(), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog");
            print(dialog.getWindow().getDecorView(), 1);
        }
    }

    private static void print(View view, int depth) {
        if (!view.isShown() || view.getAlpha() == 0) return;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view.getId() != View.NO_ID || !text.isEmpty()) {
            String id = view.getId() != View.NO_ID && view.getResources() != null
                    ? safeName(view) : "";
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName()
                    + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
