/*
 * Checks the start menu, About, Exit and a pause-then-start cycle, each on a fresh Emulator that
 * starts Main headless and waits for its first screen. The tests rely on the menu items staying at
 * indexes 0 to 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Jobs 1, 4 and 5: the menu that the MIDlet starts with, About and Exit. */
public class MenuTest {
    @Test
    public void startShowsTheMenu() throws Exception {
        List menu = (List) new Emulator().screen();
        assertEquals("World Flags", menu.getTitle());
        String[] items = {"Флаги", "Викторина", "О программе", "Выход"};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++)
            assertEquals(items[i], menu.getString(i));
    }

    /** A start after a pause reads the names again in place of the ones it holds. */
    @Test
    public void aResumedMidletStillListsTheNames() throws Exception {
        Emulator emulator = new Emulator();
        // pauseApp and then startApp, so the names must be present again before the letters are
        // browsed.
        emulator.pauseAndResume();
        emulator.choose(0);
        // Index 0 opens the letters. Letter 5 is the one BrowseTest uses for F, which has three
        // names.
        assertEquals(3, ((List) emulator.choose(5)).size());
    }

    @Test
    public void aboutShowsTheTextAndBackReturnsToTheMenu() throws Exception {
        Emulator emulator = new Emulator();
        List menu = (List) emulator.screen();
        Form about = (Form) emulator.choose(2);
        assertEquals("О программе", about.getTitle());
        assertTrue(((StringItem) about.get(0)).getText().startsWith("Флаги Мира v1.0\n"));
        // press waits until the About form leaves the screen, so the same menu instance must come
        // back.
        assertSame(menu, emulator.press("Назад"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emulator emulator = new Emulator();
        // Выход is at index 3. choose returns once the MIDlet context is gone.
        emulator.choose(3);
        assertFalse(emulator.running());
    }
}
