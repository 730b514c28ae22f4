package com.renbetix.grenada;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbetix.grenada.host.StubBackend;
import com.renbetix.grenada.parsing.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the stub backend, the main looper pump, the stub's database, the screen's texts. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub backend once per JVM (call before any app class reads Constants) and gives the device an id. */
    public static void backend() {
        StubBackend.start();
        Constants.IS_INTERNET = true;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    /** Runs the main looper (loopj posts its answers there) until the condition holds, for at most 15 s. */
    public static void pumpUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for " + what + "; toast: " + ShadowToast.getTextOfLatestToast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Rows of a parameterised query on the stub's database, each row's columns as strings. */
    public static List<String[]> query(String sql, String... params) {
        List<String> args = new ArrayList<>(Arrays.asList("python3", "-c",
                "import sqlite3,sys\n"
                        + "db=sqlite3.connect(sys.argv[1])\n"
                        + "rows=db.execute(sys.argv[2],sys.argv[3:]).fetchall()\n"
                        + "db.commit()\n"
                        + "for r in rows: print('\\t'.join('' if v is None else str(v) for v in r))",
                System.getProperty("backend.dir") + "/grid.db", sql));
        args.addAll(Arrays.asList(params));
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            List<String[]> rows = new ArrayList<>();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = out.readLine()) != null)
                    rows.add(line.split("\t", -1));
            }
            if (process.waitFor() != 0)
                fail("query failed: " + sql + " " + rows.stream().map(r -> String.join(" ", r)).reduce("", String::concat));
            return rows;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets up the activity that the given one started last, with the Intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The shown view whose text is exactly the given one. */
    public static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        if (found.isEmpty())
            fail("no view shows \"" + text + "\"; on screen: " + texts(root));
        return found.get(0);
    }

    private static void find(View view, String text, List<View> found) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), text, found);
    }
}
