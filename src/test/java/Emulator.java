import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts the MIDlet Main in MicroEmulator's headless mode and works its screens
 * through the emulator's keys and commands, as a user would.
 */
class Emulator {
    private final Main midlet;
    private final DisplayAccess access;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Emulator() throws InterruptedException {
        System.setOut(new PrintStream(out, true));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        midlet = (Main) MIDletBridge.getCurrentMIDlet();
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        leave(null);
    }

    /** The lines printed to standard output since the start. */
    java.util.List printed() {
        return Arrays.asList(out.toString().split("\n"));
    }

    /** The last line printed to standard output. */
    String lastPrinted() {
        java.util.List lines = printed();
        return (String) lines.get(lines.size() - 1);
    }

    boolean running() {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    /** Pauses the MIDlet and starts it again, as the host does around a phone call. */
    void pauseAndResume() throws Exception {
        MIDletAccess midletAccess = MIDletBridge.getMIDletAccess(midlet);
        midletAccess.pauseApp();
        midletAccess.startApp();
    }

    Displayable screen() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Moves the selection of the list on screen to index with the arrow keys, then presses fire. */
    Displayable choose(int index) throws InterruptedException {
        List list = (List) screen();
        for (int i = list.getSelectedIndex(); i < index; i++)
            access.keyPressed(-2);
        for (int i = list.getSelectedIndex(); i > index; i--)
            access.keyPressed(-1);
        access.keyPressed(-5);
        return leave(list);
    }

    /** Fires the command with this label that the screen holds. */
    Displayable press(String label) throws InterruptedException {
        Displayable from = screen();
        Vector commands = access.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label))
                access.commandAction(command, from);
        }
        return leave(from);
    }

    /** Waits until the MIDlet shows another screen than from, or has ended. */
    private Displayable leave(Displayable from) throws InterruptedException {
        for (int i = 0; i < 50 && running() && screen() == from; i++)
            Thread.sleep(100);
        return running() ? screen() : null;
    }
}
