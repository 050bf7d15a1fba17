/*
 * MIDP entry point: the constructor stores itself and its Display in public static fields and
 * shows SplashScreen.getInstance(); the lifecycle callbacks are empty.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainGame extends MIDlet {
    public static Display display;
    public static MIDlet midlet;

    public MainGame() {
        midlet = this;
        display = Display.getDisplay(this);
        display.setCurrent(SplashScreen.getInstance());
    }

    protected void startApp() throws MIDletStateChangeException {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws
        MIDletStateChangeException {
    }
}
