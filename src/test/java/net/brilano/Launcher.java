/*
 * A command-line driver that starts SolitaireJS through Host, optionally from a link given by
 * -Durl. It then replays a file of script calls, one JSON array per line. Each call is made by
 * reflection: the class is looked up by name, the first declared method with the same name and
 * argument count is chosen, the JSON arguments are converted to its parameter types, and the
 * method is invoked statically or on the class's getInstance(). Results and errors are printed,
 * and the loopers are idled after every line so posted work finishes before the next call.
 */
package net.brilano;

import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: mvn -q test -Dtest=Launcher -Dcalls=examples/calls.txt
 * Starts SolitaireJS, then plays the script's part: each line of the calls file is a JSON array
 * ["class", "method", args...]; '#' lines are comments. A returned value is printed as "-> value".
 * Optional -Durl=... starts the app from a link (the launch intent's data).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("url") != null) {
            intent.setData(Uri.parse(System.getProperty("url")));
        }
        Host.start(intent);
        String callsFile = System.getProperty("calls");
        if (callsFile == null) {
            System.out.println("SolitaireJS started; no -Dcalls file given");
            return;
        }
        for (String line : Files.readAllLines(Paths.get(callsFile), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and '#' lines are skipped before being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println(line);
            try {
                Object result = call(new JSONArray(line));
                // void methods return the sentinel, so a method that returns null still prints "->
                // null".
                if (result != NO_VALUE) {
                    System.out.println("-> " + result);
                }
            } catch (Exception e) {
                // Reflection wraps the thrown exception in InvocationTargetException, so its cause
                // is printed; parse errors have no cause and are printed as they are.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("-> error: " + cause);
            }
            // An error does not stop the run; the next line still follows after the loopers go
            // idle.
            Host.idle();
        }
    }

    /**
     * Compared by identity only; no method can return this object.
     */
    private static final Object NO_VALUE = new Object();

    private static Object call(JSONArray line) throws Exception {
        Class<?> target = Class.forName(line.getString(0));
        String name = line.getString(1);
        // The first two entries are class and method, so ["C","m",1,"a"] has 2 arguments.
        int argc = line.length() - 2;
        for (Method method : target.getDeclaredMethods()) {
            // Only methods declared on the class itself are searched, matched by name and argument
            // count; parameter types are not compared.
            if (!method.getName().equals(name) || method.getParameterCount() != argc) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[argc];
            for (int i = 0; i < argc; i++) {
                args[i] = convert(line.get(i + 2), types[i]);
            }
            // Makes private methods callable too.
            method.setAccessible(true);
            Object self = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                // Instance methods need a public static getInstance on the same class to supply
                // the receiver.
                self = target.getMethod("getInstance").invoke(null);
            }
            Object result = method.invoke(self, args);
            return method.getReturnType() == void.class ? NO_VALUE : result;
        }
        // Reached only when no declared method has that name and argument count.
        throw new NoSuchMethodException(target.getName() + "." + name + " with " + argc + " arguments");
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        // JSON null becomes Java null for any parameter type.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            // Any JSON value is accepted for a String parameter, so 5 is passed as "5".
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // The JSON value must be a number; 3.7 passed as an int becomes 3, because intValue
            // truncates.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        if (type == JSONObject.class) {
            // The value is rebuilt from its text, so a JSON string holding an object is accepted
            // too.
            return new JSONObject(value.toString());
        }
        if (type == java.util.Map.class) {
            // Map parameters take a JSON object and are converted by jsonToMap.
            return com.peltavo.tools.JSONUtils.jsonToMap((JSONObject) value);
        }
        if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            // Arrays are built element by element with the same conversion, so [1, 2] for an int[]
            // parameter becomes int {1, 2}.
            Object result = java.lang.reflect.Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                java.lang.reflect.Array.set(result, i, convert(array.get(i), type.getComponentType()));
            }
            return result;
        }
        // Any other parameter type cannot be filled from JSON and fails this line.
        throw new IllegalArgumentException("cannot pass " + value + " as " + type.getSimpleName());
    }
}
