/*
 * A MIDlet for browsing country flags by first letter and for a three-choice flag quiz. Flag names
 * are read once from the resource "/0" into an array whose order the code treats as sorted by
 * first letter. Each letter's flags sit in one image resource, stacked vertically, and a single
 * flag is shown by drawing that strip shifted up into a 54-pixel-high image. commandAction
 * dispatches on which screen fired the command; each show method builds its screen once and then
 * makes it current. The fields currentLetter, letterChanged and flagImage are shared by
 * fillFlagForm and buildQuiz, so a quiz question forces the browse screen to reload its strip.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MIDlet implements CommandListener {
    /**
     * The order of these items matches cases 0 to 3 of the switch in commandAction.
     */
    private static final String[] menuItems = new String[] {"Флаги", "Викторина", "О программе", "Выход"};
    private Display display;
    private List mainList;
    private List letterList;
    private List flagList;
    private Form aboutForm;
    private Form flagForm;
    private Form quizForm;
    private ChoiceGroup answerGroup;
    private Image quizImage;

    private Command backCommand = new Command("Назад", Command.BACK, 1);
    private Command nextCommand = new Command("Далее", Command.OK, 1);

    /**
     * Only the first flagCount entries are filled, and entries with the same first letter are
     * expected to be adjacent.
     */
    private String[] flagNames;
    private int flagCount;

    /**
     * The value 0 matches no list letter, so the first filterByLetter call always builds the list.
     */
    private char currentLetter = 0;
    private Image flagImage;

    /**
     * When true, fillFlagForm reloads flagImage before cutting a flag from it.
     */
    private boolean letterChanged = true;
    private int imageWidth;
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Index, within answerGroup, of the name whose flag the quiz shows.
     */
    private int correctIndex;

    /**
     * The names must be loaded before any screen reads flagNames.
     */
    private void initDisplay() {
        display = Display.getDisplay(this);
        loadFlags();
    }

    private void showMenu() {
        if (mainList == null) {
            mainList = new List("World Flags", Choice.IMPLICIT, menuItems, null);
            mainList.addCommand(nextCommand);
            mainList.setCommandListener(this);
        }

        display.setCurrent(mainList);
    }

    private void showAbout() {
        if (aboutForm == null) {
            aboutForm = new Form("О программе");
            aboutForm.append("Флаги Мира v1.0\n(c) 2006 studio.example\nРусификация: translator.example\nE-mail: translator@mail.example");
            aboutForm.addCommand(backCommand);
            aboutForm.setCommandListener(this);
        }

        display.setCurrent(aboutForm);
    }

    private void showLetters() {
        if (letterList == null) {
            letterList = new List("", Choice.IMPLICIT);
            letterList.addCommand(backCommand);
            letterList.addCommand(nextCommand);
            letterList.setCommandListener(this);

            // filterByLetter reads the first character of the selected item.
            for (char c = 'A'; c <= 'Z'; c++)
                letterList.append(String.valueOf(c), null);
        }
        display.setCurrent(letterList);
    }

    private void showFlagList() {
        if (flagList == null) {
            flagList = new List("", Choice.IMPLICIT);
            flagList.addCommand(backCommand);
            flagList.addCommand(nextCommand);
            flagList.setCommandListener(this);
        }

        filterByLetter();
        display.setCurrent(flagList);
    }

    private void filterByLetter() {
        char c = letterList.getString(letterList.getSelectedIndex()).charAt(0);
        // Choosing the same letter again keeps the list as it is.
        if (c != currentLetter) {
            currentLetter = c;
            letterChanged = true;
            // Deleting from the end keeps the indices of the items still to be deleted valid.
            if (flagList.size() > 0)
                for (int i = flagList.size() - 1; i >= 0; i--) flagList.delete(i);

            // Names are sorted, so stop after the run of names starting with the letter
            boolean found = false;
            // For example, with the names "Albania", "Algeria", "Bahamas" and the letter 'A', the
            // first two are appended and the loop returns at "Bahamas".
            for (int i = 0; i < flagCount; i++) {
                if (flagNames[i].charAt(0) == currentLetter) {
                    flagList.append(flagNames[i], null);
                    found = true;
                } else if (found)
                    return;
            }
        }
    }

    private void showFlag() {
        if (flagForm == null) {
            flagForm = new Form("");
            flagForm.addCommand(backCommand);
            flagForm.setCommandListener(this);
        }
        fillFlagForm();
        display.setCurrent(flagForm);
    }

    private void fillFlagForm() {
        if (flagForm.size() > 0)
            for (int i = flagForm.size() - 1; i >= 0; i--) flagForm.delete(i);
        if (letterChanged) {
            try {
                // The strip for a letter is the resource named by its lower-case form, so 'B'
                // loads "/b". It is reloaded only when the letter changed or the quiz replaced it,
                // and otherwise the strip already held is reused.
                flagImage = Image.createImage(new StringBuffer("/").append(currentLetter).toString().toLowerCase());
                imageWidth = flagImage.getWidth();
                letterChanged = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // flagList was filled in array order from the start of the letter's run, so the selected
        // index is also the flag's row in the strip.
        int index = flagList.getSelectedIndex();
        String flagName = flagList.getString(index);
        flagForm.append(flagName + "\n");
        if (flagImage != null) {
            // Each letter's image is a vertical strip of flags, 54 pixels high each
            Image image = Image.createImage(imageWidth, 54);
            Graphics g = image.getGraphics();
            g.drawImage(flagImage, 0, -index * 54, Graphics.LEFT | Graphics.TOP);
            // MIDP forms accept only immutable images, so an immutable copy of the mutable drawing
            // is appended.
            flagForm.append(Image.createImage(image));
        }
    }

    private void showQuiz() {
        if (quizForm == null) {
            quizForm = new Form("Викторина");
            answerGroup = new ChoiceGroup("Это флаг", Choice.EXCLUSIVE);
            quizForm.addCommand(backCommand);
            quizForm.addCommand(nextCommand);
            quizForm.setCommandListener(this);
        }
        buildQuiz();
        display.setCurrent(quizForm);
    }

    private void buildQuiz() {
        if (quizForm.size() > 0)
            for (int i = quizForm.size() - 1; i >= 0; i--) quizForm.delete(i);

        // Pick one random name from each third of the list
        String[] answers = new String[3];
        // With 200 names, delta is 66 and the three answers come from indices 0–65, 66–131 and
        // 132–197, so they cannot be the same name.
        int delta = flagCount / 3;

        for (int i = 0; i < 3; i++)
            answers[i] = flagNames[randomIndex(delta) + i * delta];

        // Chooses which of the three answers is the right one, from 0 to 2.
        correctIndex = randomIndex(answers.length);
        int index = 0;
        boolean found = false;
        if (answerGroup.size() > 0) {
            // Deleting index 0 once for each item empties the group.
            for (int i = answerGroup.size() - 1; i >= 0; i--) answerGroup.delete(0);
        }
        for (int i = 0; i < answers.length; i++) answerGroup.append(answers[i], null);
        String flagName = answers[correctIndex];
        System.out.println(flagName);
        char letter = flagName.charAt(0);

        // Position of the flag within its letter's image strip
        for (int i = 0; i < flagCount && !found; i++)
            if (flagNames[i].charAt(0) == letter)
                if (flagNames[i].equals(flagName))
                    found = true;
                else
                    index++;
        try {
            flagImage = Image.createImage(new StringBuffer("/").append(letter).toString().toLowerCase());
            imageWidth = flagImage.getWidth();
            // flagImage now holds the quiz letter's strip, so the next fillFlagForm must reload
            // even if currentLetter is unchanged.
            letterChanged = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (flagImage != null) {
            quizImage = Image.createImage(imageWidth, 54);
            Graphics g = quizImage.getGraphics();
            g.drawImage(flagImage, 0, -index * 54, Graphics.LEFT | Graphics.TOP);
        }
        quizForm.append(Image.createImage(quizImage));
        quizForm.append(answerGroup);
    }

    private static final int randomIndex(int endIndex) {
        // nextInt() may be negative, so the remainder lies between -(endIndex-1) and endIndex-1,
        // and abs brings it into 0 to endIndex-1. For example, -7 % 3 is -1, which gives 1.
        return Math.abs(random.nextInt() % endIndex);
    }

    private void loadFlags() {
        flagNames = new String[262];
        flagCount = 0;

        // The resource is decoded with the platform's default character encoding.
        InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/0"));
        StringBuffer sb = new StringBuffer();
        // Any exception while reading ends loading silently, and the names read so far are kept.
        try {
            int c;
            // Names are separated by '\n' or '{'
            while ((c = reader.read()) > -1) {
                // Each separator closes the current name. Carriage returns and NUL characters are
                // dropped so they do not end up inside names.
                if (c == '\n' || c == '{') {
                    flagNames[flagCount++] = sb.toString();
                    sb = new StringBuffer();
                }
                else if (c != '\r' && c != 0) {
                    sb.append((char) c);
                }
            }

            // A last name with no separator after it is still stored, but an empty trailing
            // segment is not.
            if (sb.length() > 0) {
                flagNames[flagCount++] = sb.toString();
            }
        } catch (Exception ignored) {
        }
        try {
            reader.close();
        } catch (IOException e) {
        }
    }

    private void exitApp() {
        // notifyDestroyed does not make the platform call destroyApp, so it is called here first.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * The screens are distinct objects, so at most one of these branches runs for a given
     * displayable.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == mainList) {
            switch (mainList.getSelectedIndex()) {
                case 0:
                    showLetters();
                    break;
                case 1:
                    showQuiz();
                    break;
                case 2:
                    showAbout();
                    break;
                case 3:
                    exitApp();
                    break;
            }
        }

        if (displayable == letterList) {
            if (command == backCommand)
                showMenu();
            else
                showFlagList();
        }

        if (displayable == flagList) {
            if (command == backCommand)
                showLetters();
            else if (flagList.size() > 0)
                showFlag();
        }

        if (displayable == flagForm) {
            // flagForm carries only the back command.
            if (command == backCommand)
                showFlagList();
        }

        if (displayable == quizForm) {
            if (command == backCommand)
                showMenu();
            else {
                Alert alert = new Alert("Ответ", "", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                // The correct answer's text is read here, before buildQuiz replaces the choices.
                alert.setString(answerGroup.getSelectedIndex() == correctIndex ? "Правильно!" :
                        "Ох, нет:( Правильный ответ " + answerGroup.getString(correctIndex));
                // The alert stays up until the user dismisses it, and then quizForm is shown,
                // already refilled with the next question by the following line.
                display.setCurrent(alert, quizForm);
                buildQuiz();
            }

        }

        // Any command on the about screen returns to the menu.
        if (displayable == aboutForm) {
            showMenu();
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
    }

    /**
     * Each call rebuilds the name list and shows the menu.
     */
    public void startApp() throws MIDletStateChangeException {
        initDisplay();
        showMenu();
    }
}
