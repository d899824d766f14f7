package start;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A start's input: preference values as key=value, and user actions, one per line (words split by
 * blanks). Blank lines and lines starting with # are skipped.
 */
public final class Input {
    public final Map<String, String> prefs = new LinkedHashMap<>();
    public final List<String[]> actions = new ArrayList<>();

    public static Input read(String path) throws IOException {
        Input input = new Input();
        for (String line : Files.readAllLines(Paths.get(path))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            int eq = line.indexOf('=');
            if (eq > 0 && line.indexOf(' ') < 0 || eq > 0 && line.indexOf(' ') > eq)
                input.prefs.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            else
                input.actions.add(line.split("\\s+"));
        }
        return input;
    }

    /**
     * Stores the preferences in the default file: true/false as booleans, int:N as ints (sliders and
     * colours, e.g. int:-3 or int:0xff336699), anything else as a string (lists).
     */
    public void storePrefs(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (Map.Entry<String, String> e : prefs.entrySet()) {
            String v = e.getValue();
            if (v.equals("true") || v.equals("false"))
                editor.putBoolean(e.getKey(), Boolean.parseBoolean(v));
            else if (v.startsWith("int:"))
                editor.putInt(e.getKey(), Long.decode(v.substring(4)).intValue());
            else
                editor.putString(e.getKey(), v);
        }
        editor.commit();
    }
}
