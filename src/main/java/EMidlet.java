import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**The start class the host calls: it creates the game screen and shows it.*/
public class EMidlet extends MIDlet
{
	private GameScreen gameScreen = null;

	protected void startApp()
	{
		if (gameScreen == null)
			gameScreen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
