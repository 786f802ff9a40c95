import java.util.TimerTask;

/**Scheduled every 100 ms while a run is on: asks the main loop for a frame and advances the
 * player's animation.*/
public class FrameTask extends TimerTask
{
	private GameScreen gameScreen;

	public FrameTask(GameScreen gameScreen)
	{
		this.gameScreen = gameScreen;
	}

	public void run()
	{
		// Only counts here, so nothing is drawn on the timer thread.
		gameScreen.redrawRequest++;
		gameScreen.animCount++;
	}
}
