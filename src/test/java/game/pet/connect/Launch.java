package game.pet.connect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

/**
 * Starts the game as a device would and plays the user's input, given in the system property
 * "steps", in real time. Surefire's default patterns skip this class: run it with
 * mvn test -Dtest=Launch -Dsteps="tap:360,520 tap:360,1235 wait:2". A step is one of tap:X,Y, back,
 * ok[:NAME] or cancel[:NAME] (the name dialog's buttons, after typing NAME), dialog:LABEL (the
 * open dialog's button whose label starts with LABEL), background, restart and wait:SECONDS.
 * The device has Wi-Fi on. A PNG of the screen is written to target/screens/ after the start and after
 * each step. With -Dsteps=@FILE the steps are read from FILE line by line as they are appended,
 * while the game keeps running, until a line "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        Device device = new Device();
        device.step = 0;
        device.connectWifi();
        device.start();
        device.run(1);
        device.screenshot(new File(dir, "00-start.png"));
        String steps = System.getProperty("steps", "").trim();
        BufferedReader input = steps.startsWith("@")
                ? new BufferedReader(new FileReader(steps.substring(1)))
                : new BufferedReader(new StringReader(steps.replaceAll("\\s+", "\n") + "\nquit"));
        int n = 0;
        while (true) {
            String step = input.readLine();
            if (step == null) {
                device.run(0.2);
                continue;
            }
            step = step.trim();
            if (step.equals("quit")) {
                break;
            }
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            switch (parts[0]) {
                case "tap":
                    String[] xy = arg.split(",");
                    device.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "back":
                    device.back();
                    break;
                case "ok":
                case "cancel":
                    device.answer(arg, parts[0].equals("ok"));
                    break;
                case "dialog":
                    device.click(arg);
                    break;
                case "background":
                    device.background();
                    break;
                case "restart":
                    device.restart();
                    break;
                case "wait":
                    device.run(Double.parseDouble(arg));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            device.run(0.5);
            n++;
            String name = String.format("%02d-%s.png", n, step.replaceAll("[^A-Za-z0-9.,]", "_"));
            device.screenshot(new File(dir, name));
            System.out.println("step " + step + (device.activity.isFinishing() ? " (finished)" : ""));
        }
    }
}
