package com.alrenix.publicnumber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.publicnumber.stubserver.BackendServer;
import com.alrenix.publicnumber.webmamager.WebManager;

import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests and the start runner: the backend stand-in and the screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the backend stand-in on 127.0.0.1 and points the app's requests at it. */
    public static BackendServer startServer() {
        // The base URL reaches the app through the system property keyed by
        // WebManager.SERVER_PROPERTY.
        BackendServer server = BackendServer.start();
        System.setProperty(WebManager.SERVER_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Drops the app's singletons (DAOs, managers), which outlive one test's application and
     * database under Robolectric.
     */
    public static void resetSingletons() {
        // Each class file in these packages has its static mInstance set to null, so the next
        // getInstance builds a new one for the current test. A class without that field throws
        // NoSuchFieldException and is skipped.
        for (String pkg : new String[]{"db", "webmamager", "imcloudy"}) {
            File[] classes = new File(AppTestSupport.class.getClassLoader()
                    .getResource("com/alrenix/publicnumber/" + pkg).getFile()).listFiles();
            for (File file : classes) {
                try {
                    Class<?> type = Class.forName("com.alrenix.publicnumber." + pkg + "."
                            + file.getName().replace(".class", ""));
                    Field field = type.getDeclaredField("mInstance");
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (ReflectiveOperationException e) {
                    // a class without a singleton
                }
            }
        }
    }

    /** Posts a form to the backend stand-in and returns its answer. */
    public static String call(BackendServer server, String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Keys and values alternate, so an odd count throws. Only values are URL-encoded. For
            // example, "a", "x y" gives "a=x+y".
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes getInputStream throw, which surfaces as IllegalStateException.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a user on the backend stand-in only (code, then register with it). */
    public static UserComponment register(BackendServer server, String mobile, String password, String nickname) {
        // The code is requested first so that codeFor has one to return for this mobile.
        call(server, "/user/sendcode", "mobile", mobile);
        return new Gson().fromJson(call(server, "/user/register", "mobile", mobile, "password", password,
                "nickname", nickname, "code", server.codeFor(mobile)), UserComponment.class);
    }

    /**
     * Registers a user on the backend stand-in and stores the user as
     * logged in with its accounts, as a login does.
     */
    public static UserComponment registerAndStore(android.content.Context context, BackendServer server,
                                                  String mobile, String password) {
        // The nickname is "u" plus the mobile, for example "u123".
        UserComponment answer = register(server, mobile, password, "u" + mobile);
        UserDAO.getInstance(context).editorUserTable(answer.getWanjiaToken(), answer.getUser());
        UserDAO.getInstance(context).updateLoginStatus(answer.getUser());
        AccountDAO.getInstance(context).insertAccountTable(answer.getmAccountInfoList());
        return answer;
    }

    /**
     * Lets the main looper run until no request of the app's client is out and no answer waits in
     * the looper (thirty seconds at the most), so that the answers of the requests sent, and of
     * those that they send (also a request sent and answered while the looper ran), have arrived.
     */
    public static void awaitRequests() {
        // Requests are checked before idling, because posting answers can send new ones. Looping
        // goes on while a request was or still is out, or the looper has work. The wait between
        // rounds happens only while requests are out, so the client's threads can progress. An
        // interrupt ends the wait early.
        long limit = System.currentTimeMillis() + 30000;
        boolean out;
        do {
            out = requestsOut();
            shadowOf(Looper.getMainLooper()).idle();
            if (out) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } while ((out || requestsOut() || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < limit);
    }

    /** Lets requests answer, and the app's other threads work, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        // done is checked before each round. The 10 s limit applies between rounds only, since one
        // awaitRequests can take up to 30 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            awaitRequests();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Whether the strip of a release screen shows each of its pictures as uploaded: the screen
     * compresses them on a thread of its own, and only then sends their uploads.
     */
    public static boolean uploaded(Activity release, int pictures) {
        // With limit -1, trailing empty parts are kept, so n occurrences split into n + 1 parts.
        // For example, "a ok b ok" gives 3 parts for 2 pictures.
        return texts(release.findViewById(R.id.hsv_picture))
                .split(release.getString(R.string.upload_success), -1).length > pictures;
    }

    /** Whether a request sent through the app's client has not yet posted all its answers. */
    private static boolean requestsOut() {
        Object manager = ReflectionHelpers.getStaticField(WebManager.class, "mInstance");
        // No manager means nothing has been sent since the last reset.
        if (manager == null) {
            return false;
        }
        AsyncHttpClient client = ReflectionHelpers.getField(manager, "mAsyncHttpClient");
        Map<Object, List<RequestHandle>> requests = ReflectionHelpers.getField(client, "requestMap");
        // The map and each list are iterated under their own locks, because the client's threads
        // change them.
        synchronized (requests) {
            for (List<RequestHandle> handles : requests.values()) {
                synchronized (handles) {
                    for (RequestHandle handle : handles) {
                        if (!handle.isFinished()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Advances the main looper's clock, so animations and delayed posts run. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen that the activity asked for, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The visible texts of a view tree, one after the other. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        // Every text is followed by " | ", so after trimming the result ends in "|". For example,
        // "a | b |".
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view is skipped along with all its children. Empty texts add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
