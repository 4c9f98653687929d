/*
 * Runs the application's top-level flow on a canvas. It loads fonts, text, images and saved
 * settings behind a progress bar, shows each logo frame and an opening text, asks whether to play
 * music, then loops every 75 until mainState becomes 10. mainState is shared by every entry point:
 * runScreen and updateState move it forward on the loop, handleKey changes it on key presses, and
 * paintScreen picks what to draw from it. Menus, message boxes and the shooting scene run as
 * separate screens from inside updateState, and their results decide the next state. The highest
 * unlocked level and a one-time flag persist in a record store between runs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * mainState selects the screen: 0 progress bar, 1 logo, 2 opening text, 3 cover, 4 main menu, 5
 * message box, 6 play a level, 7 cover with buttons, 8 after a level, 9 music prompt, 10 exit.
 */
public final class GameScreen extends BaseCanvas {
    // declaracoes, atributos e constantes
    private int mainState;
    /**
     * Outcome from the shooting scene's getOutcome; 2 is handled in handleLoadGame as a request to
     * quit, and handleLevelSelect treats 0 as a cleared level and anything else as a failure.
     */
    private int menuResult;
    /**
     * Set by the music prompt or the options menu and handed to the engine by applyMusicSetting.
     */
    public static boolean musicOn;
    public static ImageSet logoImage;
    private ImageSet coverImage;
    private ImageSet copyrightImage;
    public static ImageSet buttonsImage;
    public static ImageSet arrowsImage;
    /**
     * Logo frame index drawn by paintScreen in state 1.
     */
    private int introFrame;
    public static int backgroundColor;
    /**
     * Index into menuOptions for the music prompt, kept within 0..1 by handleKey.
     */
    private int optionCursor;
    private String[] menuOptions;
    /**
     * Progress bar geometry filled by initLayout: 0 and 1 are the top-left corner, 2 and 3 width
     * and height, 4 and 5 their halves, 6 pixels per step, 8 outline colour, 9 fill colour; 7 is
     * not set.
     */
    private int[] barLayout = new int[10];
    private int barSteps;
    /**
     * Steps completed so far; advanceFrame raises it and drawProgressBar fills that many step
     * widths.
     */
    private int animStep;
    /**
     * Counts loop frames in updateState and wraps to 0 once it reaches 10000.
     */
    private int introTimer = 0;
    /**
     * Lets the music prompt's key handler defer the engine call to the next updateState.
     */
    private boolean musicPending = false;
    /**
     * Saved with the level so the final-level message in handleLevelSelect appears at most once
     * per save.
     */
    private boolean lastLevelMessageShown;
    /**
     * Highest unlocked level, zero-based, capped at 9 by handleLevelSelect and stored as a single
     * byte.
     */
    private int savedLevelIndex = 0;
    /**
     * Zero-based level to play next; messages show it plus one.
     */
    private int currentLevelIndex = 0;

    // declaracao de vetores e paletas
    // cores de paleta
    public static final int[] paletteMain = {
            6710886, 10894900, 4419271, 4498048, 16777062,
            16750950, 6750207, 16738047, 16736255, 14277081,
            13684944, 16027021
    };
    /**
     * One of three 12-entry colour tables indexed alike; entry 9 is the background for loading and
     * the logo, entry 8 outlines the progress bar and fills ScrollMenu boxes.
     */
    public static final int[] paletteAlt = {
            0, 9512476, 1656484, 2657127, 16776960,
            16736308, 65535, 16711935, 11862197, 16777215,
            9934743, 15073280
    };
    /**
     * Entry 8 becomes the background from the opening text on and highlights the selected
     * ScrollMenu row.
     */
    public static final int[] paletteDark = {
            3355443, 7738121, 274054, 1076299, 10066176,
            10040064, 39321, 10027161, 7995514, 10066329,
            6250335, 11338499
    };
    // Indices dos textos dos menus
    private static final int[] mainMenuIds = {
            1, 2, 3,
            4, 5
    };
    /**
     * Two-choice confirmation; picking entry 0 sets state 10 and ends the main loop.
     */
    private static final int[] confirmIds = {
            7, 8
    };
    /**
     * Choice 0 turns music on in the options menu.
     */
    public static final int[] soundMenuIds = { 9, 10 };
    /**
     * Choice 0 replays the current level; any other choice returns to the cover.
     */
    private static final int[] retryMenuIds = {
            11, 5
    };
    /**
     * Choice 0 advances one level, 1 replays, 2 or cancel returns to the cover.
     */
    private static final int[] nextLevelMenuIds = { 12, 11, 5 };
    public static final int[] pauseMenuIds = { 12, 3, 5 };
    /**
     * Raised to 10000 for one step when a font fails to load, then left at 300 for every later
     * step.
     */
    public static int frameDelay = 75; // Delay apos cada repaint do carregamento
    private static final String[] textFile = { "txt.str" };
    /**
     * Each entry is loaded in loadResources and adds a progress step; entry 0 is the font for all
     * text drawn here.
     */
    public static final String[] fontNames = { "font" };

    // metodos

    private void initLayout(int count) {
        // Builds a bar centred on the screen whose width equals ScreenConfig.centerX and whose
        // height is 6.
        barSteps = count;
        barLayout[2] = ScreenConfig.centerX;
        barLayout[3] = 6;
        // Step width is width over steps rounded up: a width of 120 and 9 steps gives 13 remainder
        // 3, so 14, and the ninth step reaches 126, which the clip in drawProgressBar trims to the
        // bar.
        barLayout[6] = barLayout[2] / barSteps + (barLayout[2] % barSteps != 0 ? 1 : 0);
        barLayout[4] = barLayout[2] / 2;
        barLayout[5] = barLayout[3] / 2;
        barLayout[0] = ScreenConfig.centerX - barLayout[4];
        barLayout[1] = ScreenConfig.centerY - barLayout[5];
        barLayout[8] = GameScreen.paletteAlt[8];
        barLayout[9] = GameScreen.paletteMain[8];
        animStep = 0;
    }

    /**
     * Moves the bar one step, repaints and waits frameDelay; loadResources calls it once before
     * each loading stage.
     */
    private void advanceFrame() {
        animStep++;
        redraw();
        GameEngine.waitFrame(GameScreen.frameDelay);
    }

    private void loadResources() throws Exception {
        // Steps are 8 plus one per font, matching the advanceFrame calls below: with one font that
        // is 9, so the bar ends full.
        initLayout(8 + GameScreen.fontNames.length);
        busy = true;
        mainState = 0;
        advanceFrame();
        logoImage = new ImageSet("logo");
        for (int i = 0; i < fontNames.length; i++) {
            try {
                advanceFrame();
                Strings.loadFont(fontNames[i]);
            } catch (Exception e) {
                // A font failure does not stop loading: this step waits 10000 and the remaining
                // steps wait 300 instead of 75.
                GameScreen.frameDelay = 10000;
                advanceFrame();
                GameScreen.frameDelay = 300;
            }
        }
        advanceFrame();
        Strings.loadText(textFile[0]);
        advanceFrame();
        coverImage = new ImageSet("cover");
        advanceFrame();
        copyrightImage = new ImageSet("copyright");
        advanceFrame();
        new ImageSet("menuBorders.ibs");
        advanceFrame();
        buttonsImage = new ImageSet("buttons.ibs");
        advanceFrame();
        arrowsImage = new ImageSet("arrows.ibs");
        advanceFrame();
        initSaveStore();
        busy = false;
    }

    public final boolean isSaveMissing() {
        if (!SaveFile.storeExists())
            return true;
        return false;
    }

    /**
     * Creates the store on first run, then opens it before loadSettings reads from it.
     */
    public final void initSaveStore() throws Exception {
        if (isSaveMissing())
            SaveFile.createStore("mfs.bin", 1);
        SaveFile.openStore();
        loadSettings();
    }

    /**
     * Called once at exit by runScreen; settings are written before the store is closed.
     */
    public final void shutdownStorage() {
        saveSettings();
        SaveFile.closeStore();
    }

    /**
     * Reads two bytes in the order saveSettings writes them: the unlocked level index, then the
     * message flag, non-zero meaning true.
     */
    private void loadSettings() throws Exception {
        SaveFile saveFile = new SaveFile("sd.dat");
        saveFile.open();
        DataInputStream dataInputStream = saveFile.getInput();
        savedLevelIndex = dataInputStream.readByte();
        lastLevelMessageShown = dataInputStream.readByte() != 0;
        dataInputStream.close();
        saveFile.close();
    }

    private void saveSettings() {
        try {
            SaveFile saveFile = new SaveFile("sd.dat");
            saveFile.open();
            DataOutputStream dataOutputStream = saveFile.getOutput();
            dataOutputStream.writeByte((byte) savedLevelIndex);
            dataOutputStream.writeByte(lastLevelMessageShown ? 1 : 0);
            dataOutputStream.close();
            saveFile.close();
        } catch (Exception exception) {
            // Failures are printed and ignored, so shutdown continues even if settings cannot be
            // written.
            exception.printStackTrace();
        }
    }

    /**
     * Runs the main menu once while mainState is 4; each branch except Play sets the next state,
     * Play leaves it to handleContinue, and cancel (-1) returns to the cover.
     */
    private void handleMainMenu() throws Exception {
        switch (showMenuIds(GameScreen.mainMenuIds, 3, null)) {
            case -1: // Nada
                mainState = 3;
                return;
            case 0: // Play
                handleContinue();
                return;
            case 1:
                showMessageKey(18, 2);
                mainState = 3;
                return;
            case 2: // Menu Opcoes, que so possui som
                // Choice 0 turns music on; any other choice, cancel included, turns it off.
                musicOn = showMenuIds(GameScreen.soundMenuIds, 2, Strings.getText(3)) == 0;
                applyMusicSetting();
                mainState = 3;
                return;
            case 3: // Credite
                // Credits text joins texts 19 and 20 around the MIDlet-Version application
                // property, with ~ characters passed to MessageBox as they are.
                showMessage(new StringBuffer().append(Strings.getText(19)).append("~v.").append(AppLink.instance.getAppProperty("MIDlet-Version")).append("~").append(Strings.getText(20)).toString(), 2);
                mainState = 3;
                return;
            case 4: // ... Se Clicou em Sair
                if (showMenuIds(GameScreen.confirmIds, 2, Strings.getText(13)) == 0)
                    mainState = 10;
                else
                    mainState = 3;
                return;
            default:
                return;
        }
    }

    private void applyMusicSetting() throws Exception {
        GameEngine.setMusicEnabled(GameScreen.musicOn);
        if (GameScreen.musicOn)
            GameEngine.playMusic("game.mid", true);
    }

    private void handleLoadGame() throws Exception {
        if (mainState == 6) {
            busy = false;
            coverImage = null;
            copyrightImage = null;
            System.gc();
            ShootingScene shootingScene = new ShootingScene(currentLevelIndex);
            shootingScene.show();
            menuResult = shootingScene.getOutcome();
            System.gc();
            coverImage = new ImageSet("cover");
            copyrightImage = new ImageSet("copyright");
            busy = true;
            if (menuResult != 2) {
                if (menuResult == 0)
                    showMessage(Strings.getText(14), 1);
                else
                    showMessage(Strings.getText(16), 0);
                mainState = 8;
            } else {
                mainState = 3;
                if (showMenuIds(GameScreen.confirmIds, 2, Strings.getText(13)) == 0)
                    mainState = 10;
            }
        }
    }

    // Decide o proximo nivel a partir do resultado da fase jogada
    private void handleLevelSelect() throws Exception {
        // Outcome 0 is a cleared level. Example: clearing index 2 with savedLevelIndex 2 raises
        // the save to 3; choosing 0 then moves to index 3 and the message reads level 4.
        if (menuResult == 0) {
            if (currentLevelIndex == savedLevelIndex) {
                // Index 9 is the last level: nothing more unlocks, text 15 is shown once per save,
                // and only replay or leave is offered.
                if (savedLevelIndex != 9) {
                    savedLevelIndex++;
                    switch (showMenuIds(GameScreen.nextLevelMenuIds, 3, null)) {
                        case -1:
                        case 2:
                            mainState = 3;
                            break;
                        case 0:
                            // Falls through into case 1 so advancing and replaying share the
                            // message and the switch to state 6.
                            currentLevelIndex++;
                        case 1:
                            showMessage(new StringBuffer().append(Strings.getText(21)).append(currentLevelIndex + 1).toString(), 1);
                            mainState = 6;
                            break;
                    }
                } else {
                    if (!lastLevelMessageShown) {
                        lastLevelMessageShown = true;
                        showMessage(Strings.getText(15), 1);
                    }
                    switch (showMenuIds(GameScreen.retryMenuIds, 2, null)) {
                        case 0:
                            showMessage(new StringBuffer().append(Strings.getText(21)).append(currentLevelIndex + 1).toString(), 1);
                            mainState = 6;
                            break;
                        case -1:
                        case 1:
                            mainState = 3;
                            break;
                    }
                }
            } else {
                // Replaying an already passed level unlocks nothing; advancing stays possible
                // because currentLevelIndex is below savedLevelIndex here.
                switch (showMenuIds(GameScreen.nextLevelMenuIds, 3, null)) {
                    case -1:
                    case 2:
                        mainState = 3;
                        break;
                    case 0:
                        currentLevelIndex++;
                    case 1:
                        showMessage(new StringBuffer().append(Strings.getText(21)).append(currentLevelIndex + 1).toString(), 1);
                        mainState = 6;
                        break;
                }
            }
        } else if (showMenuIds(GameScreen.retryMenuIds, 2, null) == 0) {
            // A failed level can be retried at the same index or left for the cover.
            showMessage(new StringBuffer().append("Nivel: ").append(currentLevelIndex + 1).toString(), 1);
            mainState = 6;
        } else
            mainState = 3;
    }

    /**
     * With nothing unlocked past level 0, text 17 is shown and the current level starts. Otherwise
     * levels are listed highest first: savedLevelIndex 3 gives entries 4, 3, 2, 1, and picking
     * entry 1 sets currentLevelIndex to 4 - 1 - 1 = 2, shown as level 3. At most three rows are
     * visible.
     */
    private void handleContinue() throws Exception {
        if (savedLevelIndex == 0) {
            showMessageKey(17, 1);
            showMessage(new StringBuffer().append(Strings.getText(21)).append(currentLevelIndex + 1).toString(), 1);
            mainState = 6;
            return;
        }
        String[] levelNames = new String[savedLevelIndex + 1];
        for (int index = 0; index < levelNames.length; index++)
            levelNames[index] = new StringBuffer().append(Strings.getText(21)).append(levelNames.length - index).toString();
        int index = showMenu(levelNames, levelNames.length < 3 ? levelNames.length : 3, null);
        if (index != -1) {
            currentLevelIndex = levelNames.length - index - 1;
            showMessage(new StringBuffer().append(Strings.getText(21)).append(currentLevelIndex + 1).toString(), 1);
            mainState = 6;
        } else
            mainState = 3;
    }

    /**
     * State 5 matches no case in paintScreen, updateState or handleKey, so the canvas stays idle
     * while the box is up; callers set the real next state afterwards.
     */
    private void showMessage(String text, int mode) throws Exception {
        mainState = 5;
        busy = false;
        MessageBox messageBox = new MessageBox(text, mode);
        messageBox.show();
        busy = true;
    }

    private void showMessageKey(int keyIndex, int mode) throws Exception {
        showMessage(Strings.getText(keyIndex), mode);
    }

    /**
     * The selection is read right after show and the menu disposed; -1 means cancelled.
     */
    private int showMenu(String[] options, int count, String title) throws Exception {
        ScrollMenu scrollMenu = new ScrollMenu(options, count, title);
        scrollMenu.show();
        byte result = scrollMenu.getResult();
        scrollMenu.dispose();
        return result;
    }

    /**
     * Resolves each id through Strings.getText, so the returned index is a position in ids.
     */
    private int showMenuIds(int[] ids, int count, String title) throws Exception {
        String[] options = new String[ids.length];
        for (int index = 0; index < options.length; index++)
            options[index] = Strings.getText(ids[index]);
        return showMenu(options, count, title);
    }

    /**
     * Called once per loop frame; a pending music choice is applied first, and only states 4, 6
     * and 8 do work here while the others wait for keys.
     */
    private void updateState() throws Exception {
        if (musicPending) {
            applyMusicSetting();
            musicPending = false;
        }
        switch (mainState) {
            case 4:
                handleMainMenu();
                break;
            case 6:
                handleLoadGame();
                break;
            case 8:
                handleLevelSelect();
                break;
            default:
                break;
        }
        introTimer = introTimer < 10000 ? introTimer + 1 : 0;
    }

    /**
     * State 10 is set first so paintScreen draws nothing before loading. After loading, each logo
     * frame waits 2000 and the opening text 1500, then the music prompt starts the main loop,
     * which runs until a handler sets 10. On exit logo frame 0 is redrawn, settings saved, the
     * store closed and the engine shut down after a 1000 wait.
     */
    protected final void runScreen() throws Exception {
        mainState = 10;
        GameScreen.backgroundColor = GameScreen.paletteAlt[9];
        loadResources();
        busy = true;
        mainState = 1;
        GameScreen.backgroundColor = GameScreen.paletteAlt[9];
        for (int i = 0; i < logoImage.frameCount(); i++) {
            GameEngine.markFrame();
            introFrame = i;
            redraw();
            GameEngine.waitFrame(2000);
        }
        GameScreen.backgroundColor = GameScreen.paletteDark[8];
        mainState = 2;
        GameEngine.markFrame();
        redraw();
        GameEngine.waitFrame(1500);
        optionCursor = 0;
        // Entry 0 (text 9) turns music on when confirmed; each arrow points toward the other
        // entry.
        menuOptions = new String[] {
                new StringBuffer().append(Strings.getText(9)).append(" >>").toString(),
                new StringBuffer().append("<< ").append(Strings.getText(10)).toString()
        };
        mainState = 9;
        do {
            GameEngine.markFrame();
            redraw();
            updateState();
            GameEngine.waitFrame(75);
        } while (mainState != 10);
        GameEngine.markFrame();
        mainState = 1;
        GameScreen.backgroundColor = GameScreen.paletteAlt[9];
        introFrame = 0;
        redraw();
        shutdownStorage();
        coverImage = null;
        System.gc();
        GameEngine.waitFrame(1000);
        GameEngine.shutdown();
        busy = false;
    }

    /**
     * Fills step width times animStep, then draws the outline; the clip is one pixel larger than
     * the bar so the outline's right and bottom edges show, and it cuts any fill beyond the bar
     * before being reset to the full screen.
     */
    public final void drawProgressBar(Graphics graphics) {
        graphics.setClip(barLayout[0], barLayout[1], barLayout[2] + 1, barLayout[3] + 1);
        graphics.setColor(barLayout[9]);
        graphics.fillRect(barLayout[0], barLayout[1], barLayout[6] * animStep, barLayout[3]);
        graphics.setColor(barLayout[8]);
        graphics.drawRect(barLayout[0], barLayout[1], barLayout[2], barLayout[3]);
        graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
    }

    /**
     * Most states clear the screen with backgroundColor first; state 7 draws over what is there,
     * and states 5, 6 and 10 draw nothing.
     */
    public final void paintScreen(Graphics g, boolean b) {
        switch (mainState) {
            default:
                break;
            case 0:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
                drawProgressBar(g);
                break;
            case 1:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
                logoImage.drawFrame(g, introFrame, ScreenConfig.centerX, ScreenConfig.centerY, Graphics.HCENTER | Graphics.VCENTER, 0);
                break;
            case 2:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
                Strings.setFont(fontNames[0]);
                // Wrapped to the screen width minus 12 and centred.
                Strings.drawString(g, ScreenConfig.centerX, ScreenConfig.centerY, Graphics.HCENTER | Graphics.VCENTER, Strings.wrapText(Strings.getText(0), ScreenConfig.width - 12));
                break;
            case 3:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
                coverImage.drawFrame(g, 0, ScreenConfig.centerX, ScreenConfig.centerY, Graphics.HCENTER | Graphics.VCENTER, 0);
                copyrightImage.drawFrame(g, 0, 0, ScreenConfig.height, Graphics.BOTTOM | Graphics.LEFT, 0);
                buttonsImage.drawFrame(g, 0, ScreenConfig.width, ScreenConfig.height, Graphics.BOTTOM | Graphics.RIGHT, 0);
                break;
            case 4:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
                coverImage.drawFrame(g, 0, ScreenConfig.centerX, ScreenConfig.centerY, Graphics.HCENTER | Graphics.VCENTER, 0);
                buttonsImage.drawFrame(g, 2, 0, ScreenConfig.height, Graphics.BOTTOM | Graphics.LEFT, 2);
                break;
            case 7:
                coverImage.drawFrame(g, 0, ScreenConfig.centerX, ScreenConfig.centerY, Graphics.HCENTER | Graphics.VCENTER, 0);
                buttonsImage.drawFrame(g, 0, ScreenConfig.width, ScreenConfig.height, Graphics.BOTTOM | Graphics.RIGHT, 0);
                break;
            case 8:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
                break;
            case 9:
                g.setColor(GameScreen.backgroundColor);
                g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
                Strings.setFont(fontNames[0]);
                // Prompt title (text 3) sits at a quarter of the height and the current choice at
                // three quarters.
                Strings.drawString(g, ScreenConfig.centerX, ScreenConfig.centerY / 2, Graphics.HCENTER | Graphics.VCENTER, Strings.wrapText(Strings.getText(3), ScreenConfig.width - 12));
                Strings.drawString(g, ScreenConfig.centerX, ScreenConfig.centerY + ScreenConfig.centerY / 2, Graphics.HCENTER | Graphics.VCENTER, Strings.wrapText(menuOptions[optionCursor], ScreenConfig.width - 12));
                buttonsImage.drawFrame(g, 1, ScreenConfig.width, ScreenConfig.height, Graphics.BOTTOM | Graphics.RIGHT, 0);
                break;
        }
    }

    /**
     * Keys only change mainState or the prompt cursor; the work they trigger runs later in
     * updateState.
     */
    public final void handleKey(int key) {
        switch (mainState) {
            default:
                return;
            case 9:
                switch (key) {
                    case Canvas.KEY_NUM4:
                        // No break
                    case Canvas.LEFT:
                        // The cursor stops at 0 and at menuOptions.length - 1 without wrapping.
                        optionCursor = optionCursor > 0 ? optionCursor - 1 : 0;
                        break;
                    case Canvas.KEY_NUM6:
                        // No break
                    case Canvas.RIGHT:
                        optionCursor = optionCursor < menuOptions.length - 1 ? optionCursor + 1 : menuOptions.length - 1;
                        break;
                    case -7:
                        // No break
                    case -5:
                        GameScreen.musicOn = (optionCursor == 0);
                        musicPending = true;
                        // Leaving the prompt goes straight to the cover. Music is started by
                        // updateState through musicPending.
                        mainState = 3;
                        break;
                }
                break;
            // Key codes -5 and -7 open the main menu from the cover; in state 4 they return to the
            // cover and in state 7 they move to state 8.
            case 3:
                switch (key) {
                    case -7:
                        // No break;
                    case -5:
                        mainState = 4;
                        break;
                }
                break;
            case 4:
                switch (key) {
                    case -7:
                        // No break;
                    case -5:
                        mainState = 3;
                        break;
                }
                break;
            case 7:
                switch (key) {
                    case -7:
                        // No break;
                    case -5:
                        mainState = 8;
                        break;
                }
                break;
        }
    }
}
