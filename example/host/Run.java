// Start of the example: `host.Run A|B script.txt` plays the script against that variant (see README).
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Run {
    public static void main(String[] args) {
        // args[1] reaches Script as the "script" property.
        System.setProperty("script", args[1]);
        // args[0] is also the name of the Script test method run, so only "A" or "B" select a
        // test.
        Result result = new JUnitCore().run(Request.method(Script.class, args[0]));
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTrace());
        }
        // The exit status is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
