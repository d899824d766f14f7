package start;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs inside Robolectric's sandbox: hands the input to the component's runner. */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /** A component's runner: class start.<Component>Start with a public no-argument constructor. */
    public interface Runner {
        void run(Input input, PrintStream out) throws Exception;
    }

    @Test
    public void run() throws Exception {
        String component = System.getProperty("start.component");
        String name = "start." + Character.toUpperCase(component.charAt(0)) + component.substring(1) + "Start";
        Runner runner = (Runner) Class.forName(name).getDeclaredConstructor().newInstance();
        runner.run(Input.read(System.getProperty("start.input")), System.out);
        System.out.flush();
    }
}
