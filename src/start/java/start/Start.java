package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start outside a device: runs one component under Robolectric as the Android system
 * would, with preferences and user actions read from a file, and prints what a user would see.
 * Usage: Start <component> <input file>. The component names a class start.<Component>Start.
 */
public final class Start {
    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: Start <component> <input file>");
            System.exit(2);
        }
        System.setProperty("start.component", args[0]);
        System.setProperty("start.input", args[1]);
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
