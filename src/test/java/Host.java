import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts EMidlet as MicroEmulator's headless launcher does (in-memory record store, 240 x 400
 * screen) and gives it input through the host's display, which calls the game's own handlers
 * on the host's event thread.
 */
class Host
{
	interface Check
	{
		boolean ok() throws Exception;
	}

	MIDlet midlet;
	GameScreen game;
	/** The screen states seen from the start to the menu. */
	String seen = "";

	/** Starts the host and waits for the main menu. */
	static Host start() throws Exception
	{
		// The 240 x 400 size fixes the coordinates the tests tap, such as (230, 390) near the
		// bottom right corner.
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "400", "EMidlet"});
		return attach(null);
	}

	/** Starts the MIDlet again in the same host, so with the same record store. */
	Host restart() throws Exception
	{
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return attach(midlet);
	}

	private static Host attach(final MIDlet old) throws Exception
	{
		final Host host = new Host();
		waitFor("the game screen", new Check()
		{
			public boolean ok()
			{
				MIDlet m = MIDletBridge.getCurrentMIDlet();
				// On a restart the old MIDlet can still be current, so only a new EMidlet showing
				// a GameScreen counts.
				if (m instanceof EMidlet && m != old && Display.getDisplay(m).getCurrent() instanceof GameScreen)
				{
					host.midlet = m;
					host.game = (GameScreen) Display.getDisplay(m).getCurrent();
				}
				return host.game != null;
			}
		}, 20000);
		long end = System.currentTimeMillis() + 20000;
		// Polls every 5 ms until the menu state 9 or 20 s. A state that lasts less than one poll
		// is missing from seen.
		for (int state = -1; state != 9 && System.currentTimeMillis() < end; Thread.sleep(5))
		{
			if (host.game.screenState != state)
				host.seen += (state = host.game.screenState) + " ";
		}
		host.seen = host.seen.trim();
		return host;
	}

	static void waitFor(String what, Check check, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (!check.ok())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	void waitState(final int state) throws Exception
	{
		waitFor("screen state " + state, new Check()
		{
			public boolean ok()
			{
				return game.screenState == state;
			}
		}, 20000);
	}

	/** The MIDlet's display, or null once the host has destroyed the MIDlet. */
	private DisplayAccess display()
	{
		MIDletContext context = MIDletBridge.getMIDletContext(midlet);
		return context == null ? null : context.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the host's event thread has handled everything queued before. */
	void sync() throws Exception
	{
		sync(null);
	}

	/** Runs an action on the host's event thread, as the host calls the game, and waits for it. */
	void sync(final Runnable action) throws Exception
	{
		if (display() == null)
			return;
		// Uses an array because the anonymous class can only read final locals, but it may set an
		// element.
		final boolean[] done = new boolean[1];
		// callSerially runs the action after the events already queued, so keys sent before it are
		// handled.
		Display.getDisplay(midlet).callSerially(new Runnable()
		{
			public void run()
			{
				if (action != null)
					action.run();
				done[0] = true;
			}
		});
		waitFor("the event thread", new Check()
		{
			public boolean ok()
			{
				// A destroyed MIDlet may never run the queued action, so its going also ends the
				// wait.
				return done[0] || display() == null;
			}
		}, 20000);
	}

	void down(int keyCode) throws Exception
	{
		display().keyPressed(keyCode);
		sync();
	}

	void up(int keyCode) throws Exception
	{
		// The key press may have ended the MIDlet, leaving no display to release on.
		if (display() != null)
			display().keyReleased(keyCode);
		sync();
	}

	/** Presses and releases a key given as a game action (Canvas.UP ...) or as a key code. */
	void key(int key) throws Exception
	{
		// Game actions are small (UP 1, FIRE 8, GAME_D 12) and key codes larger (KEY_POUND 35,
		// KEY_NUM0 48), so 20 splits them.
		int code = key < 20 ? game.getKeyCode(key) : key;
		down(code);
		up(code);
	}

	/** Moves the menu cursor down to a row and chooses it. */
	void choose(int row) throws Exception
	{
		// Starts from the current row. A cursor already at or past the row gets no move and
		// chooses where it is.
		for (int i = ((Integer) get("menuCursor")).intValue(); i < row; i++)
			key(Canvas.DOWN);
		key(Canvas.FIRE);
	}

	/** Starts a run from the menu and waits until it has gone some way and taken a pickup. */
	void run() throws Exception
	{
		key(Canvas.FIRE);
		// key has waited for the event thread, so the state is already set.
		org.junit.Assert.assertEquals(2, game.screenState);
		waitFor("a pickup", new Check()
		{
			public boolean ok()
			{
				return game.distance > 10 && game.score > 0;
			}
		}, 60000);
	}

	void tap(int x, int y) throws Exception
	{
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		sync();
	}

	Object get(String name) throws Exception
	{
		return field(name).get(game);
	}

	void set(String name, Object value) throws Exception
	{
		field(name).set(game, value);
	}

	private Field field(String name) throws Exception
	{
		// Walks up the superclasses, so fields of GameCanvas and Canvas are found too. Object ends
		// the search.
		for (Class c = game.getClass(); ; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
				if (c == Object.class)
					throw e;
			}
		}
	}

	Object call(String name) throws Exception
	{
		// Finds only methods that GameScreen itself declares and that take no arguments.
		Method m = GameScreen.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(game);
	}

	/**
	 * Ends the game through its EXIT screen, so its loop and timer stop, and waits until the host
	 * has put its launcher in the MIDlet's place.
	 */
	void stop() throws Exception
	{
		if (((Boolean) get("running")).booleanValue())
		{
			// State 7 is the EXIT screen, which stops the loop and the timer.
			game.screenState = 7;
			game.repaint();
		}
		waitFor("the exit", new Check()
		{
			public boolean ok() throws Exception
			{
				// Both must hold: the loop flag is off and the host has switched away from this
				// MIDlet.
				return !((Boolean) get("running")).booleanValue() && MIDletBridge.getCurrentMIDlet() != midlet;
			}
		}, 20000);
	}
}
