import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Job 2: letters, the names under a letter and a name's flag. */
public class BrowseTest {
    private static final int F = 5, S = 18, W = 22;

    @Test
    public void aLetterListsItsNamesAndANameShowsItsFlag() throws Exception {
        Emulator emulator = new Emulator();
        List letters = (List) emulator.choose(0);
        List names = (List) emulator.choose(F);
        String[] expected = {"Fiji", "Finland", "France"};
        assertEquals(expected.length, names.size());
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], names.getString(i));

        Form flag = (Form) emulator.choose(1);
        assertEquals("Finland\n", ((StringItem) flag.get(0)).getText());
        assertEquals(54, ((ImageItem) flag.get(1)).getImage().getHeight());
        assertSame(names, emulator.press("Назад"));
        assertEquals(expected.length, names.size());
        assertSame(letters, emulator.press("Назад"));

        // A letter without names: Далее on its empty list leaves the list on screen
        List none = (List) emulator.choose(W);
        assertEquals(0, none.size());
        assertSame(none, emulator.press("Далее"));
    }

    /** The form draws the chosen letter's grey strip, after the same letter and after a quiz. */
    @Test
    public void theFlagIsAlwaysTheChosenLettersStrip() throws Exception {
        Emulator emulator = new Emulator();
        emulator.choose(0);
        emulator.choose(0);
        emulator.press("Назад");
        emulator.choose(0);
        assertGrey((Form) emulator.choose(0));

        // Syria, the 26th name under S: no other letter's strip reaches down to it
        emulator.press("Назад");
        emulator.press("Назад");
        emulator.choose(S);
        emulator.choose(25);
        emulator.press("Назад");
        emulator.press("Назад");
        emulator.press("Назад");
        // A quiz whose flag is of another letter than S
        do {
            emulator.choose(1);
            emulator.press("Назад");
        } while (emulator.lastPrinted().startsWith("S"));
        emulator.choose(0);
        emulator.choose(S);
        assertGrey((Form) emulator.choose(25));
    }

    private static void assertGrey(Form flag) {
        Image image = ((ImageItem) flag.get(1)).getImage();
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 40, 27, 1, 1);
        assertEquals(0xd3d3d3, pixel[0] & 0xffffff);
    }
}
