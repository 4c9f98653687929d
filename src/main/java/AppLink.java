import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp creates the GameScreen once and runs its screen loop on a thread of its
 * own. pauseApp asks a level in play to open its pause menu.
 */
public final class AppLink extends MIDlet implements Runnable {
    public static AppLink instance;
    private GameScreen screen;

    protected void startApp() {
        if (screen != null)
            return;
        instance = this;
        screen = new GameScreen();
        ScreenConfig.init(screen);
        new Thread(this).start();
    }

    public void run() {
        try {
            screen.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void pauseApp() {
        ShootingScene.pauseRequested = true;
    }

    protected void destroyApp(boolean unconditional) {
    }
}
