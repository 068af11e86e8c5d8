/*
 * Plays one quiz round against the names file in resources. The MIDlet prints each question's
 * right name, and the test reads it back to pick a right answer, then a wrong one, and to check
 * both alerts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 3: the quiz. */
public class QuizTest {
    @Test
    public void answersAreJudgedAndTheNextQuestionFollows() throws Exception {
        List names = Files.readAllLines(Paths.get("src/main/resources/0"));
        Emulator emulator = new Emulator();
        Form quiz = (Form) emulator.choose(1);
        String dismiss = Alert.DISMISS_COMMAND.getLabel();
        ChoiceGroup answers = (ChoiceGroup) quiz.get(1);
        assertEquals(3, answers.size());
        for (int i = 0; i < 3; i++)
            assertEquals(i, names.indexOf(answers.getString(i)) / (names.size() / 3));

        // Dismissing the alert must print exactly one new line, the next question's right name.
        int asked = emulator.printed().size();
        answers.setSelectedIndex(indexOf(answers, emulator.lastPrinted()), true);
        assertEquals("Правильно!", ((Alert) emulator.press("Далее")).getString());
        assertSame(quiz, emulator.press(dismiss));
        assertEquals(asked + 1, emulator.printed().size());

        String right = emulator.lastPrinted();
        // Takes the answer after the right one, wrapping around, so a right answer at 2 gives 0.
        answers.setSelectedIndex((indexOf(answers, right) + 1) % 3, true);
        assertEquals("Ох, нет:( Правильный ответ " + right, ((Alert) emulator.press("Далее")).getString());
        assertSame(quiz, emulator.press(dismiss));
        assertEquals("World Flags", emulator.press("Назад").getTitle());
    }

    private static int indexOf(ChoiceGroup answers, String name) {
        for (int i = 0; i < answers.size(); i++)
            if (answers.getString(i).equals(name))
                return i;
        // Fails the test when the printed name is not one of the answers.
        throw new AssertionError(name + " is not among the answers");
    }
}
