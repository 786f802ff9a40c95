/*
 * Drives the game through Host as a user would, with one test per job: each test starts a host,
 * presses keys or taps the 240 x 400 screen, then checks screen states, the menu cursor, the run's
 * counters and the saved records. The @After method ends the game through its exit path before the
 * next test starts its own host.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job the game offers (../shared/jobs.md), driven as a user drives it. */
public class JobsTest
{
	private Host host;

	@After
	public void stop() throws Exception
	{
		if (host != null)
			host.stop();
	}

	/** Reads the record store on the event thread, between two of the menu's own reads. */
	private Vector records() throws Exception
	{
		final Vector records = new Vector();
		// The lambda uses the game's own store object and runs on the host's event thread through
		// callSerially; records is filled there and read here only after sync has seen the action
		// finish.
		host.sync(() -> {
			host.game.store.openStore("GoldRush");
			records.addAll(host.game.store.readRecords());
			host.game.store.closeStore();
		});
		return records;
	}

	@Test
	public void startShowsLogoThenSplashThenMenu() throws Exception
	{
		long start = System.currentTimeMillis();
		host = Host.start();
		// seen adds each new screenState once, so the start must end with states 8, 10 and then 9,
		// the state Host.start waits for.
		assertTrue(host.seen, host.seen.endsWith("8 10 9"));
		// Reaching that state must take at least 3.5 seconds from launch.
		assertTrue(System.currentTimeMillis() - start >= 3500);
		assertEquals("NEW GAME", ((String[]) host.get("labels"))[1]);
	}

	@Test
	public void menuMovesAndOpensScreens() throws Exception
	{
		host = Host.start();
		// The cursor starts on row 2 (see RulesTest), so DOWN gives 3; NUM2 and NUM8 then move it
		// up and down as UP and DOWN do, and FIRE on row 3 opens screen state 3.
		host.key(Canvas.DOWN);
		assertEquals(3, host.get("menuCursor"));
		host.key(Canvas.KEY_NUM2);
		assertEquals(2, host.get("menuCursor"));
		host.key(Canvas.KEY_NUM8);
		host.key(Canvas.FIRE);
		assertEquals(3, host.game.screenState);
		host.key(Canvas.FIRE);
		host.waitState(9);
		// Back on the menu, a tap at (10, 250) must open screen state 4.
		host.tap(10, 250);
		assertEquals(4, host.game.screenState);
	}

	@Test
	public void runScoresJumpsAndDucks() throws Exception
	{
		host = Host.start();
		host.run();
		// Each scoring pickup adds 500 or 1000 (see RulesTest), so the score stays a multiple of
		// 500.
		assertEquals(0, host.game.score % 500);
		host.key(Canvas.UP);
		assertTrue((Boolean) host.get("isJumping"));
		// Ducking is tried only after both the jump and the fall have ended.
		Host.waitFor("the landing", () -> !(Boolean) host.get("isJumping") && !(Boolean) host.get("isFalling"), 10000);
		int duck = host.game.getKeyCode(Canvas.DOWN);
		host.down(duck);
		assertTrue(host.game.holdingKey);
		host.up(duck);
		assertFalse(host.game.holdingKey);
		// A tap near the bottom-right corner must also start a jump.
		host.tap(230, 390);
		assertTrue((Boolean) host.get("isJumping"));
	}

	@Test
	public void gameOverShowsResultsAndSaves() throws Exception
	{
		host = Host.start();
		host.key(Canvas.FIRE);
		// No key is pressed, so the run goes on until a crash; up to three minutes are allowed.
		Host.waitFor("a crash", () -> host.game.resultsShown, 180000);
		assertTrue(host.game.recordable && host.game.menuShown);
		// The run's total, score plus distance, must have become the high score.
		int best = host.game.score + host.game.distance;
		assertEquals(best, host.game.highScore);
		host.key(Canvas.FIRE);
		host.waitState(9);
		Vector records = records();
		// The store then holds three records: distance, score, then the best total.
		assertEquals(3, records.size());
		assertEquals(String.valueOf(best), records.elementAt(2));
	}

	@Test
	public void pauseFreezesAndResumes() throws Exception
	{
		host = Host.start();
		host.run();
		host.key(Canvas.KEY_STAR);
		assertTrue(host.game.pausedGame && host.game.menuShown);
		// While paused, distance must not grow over half a second of timer ticks.
		int distance = host.game.distance;
		Thread.sleep(500);
		assertEquals(distance, host.game.distance);
		host.key(Canvas.KEY_STAR);
		assertFalse(host.game.pausedGame);
		Host.waitFor("the run to go on", () -> host.game.distance > distance, 10000);
	}

	@Test
	public void backToMenuSavesAndContinueResumes() throws Exception
	{
		host = Host.start();
		host.run();
		// POUND during a run returns to the menu and saves distance and score as records 0 and 1.
		host.key(Canvas.KEY_POUND);
		host.waitState(9);
		int distance = host.game.distance, score = host.game.score;
		Vector records = records();
		assertEquals(String.valueOf(distance), records.elementAt(0));
		assertEquals(String.valueOf(score), records.elementAt(1));
		// With a saved run, UP from row 2 reaches row 1, which resumes the run at no less than the
		// saved distance and score.
		host.key(Canvas.UP);
		assertEquals(1, host.get("menuCursor"));
		host.key(Canvas.FIRE);
		host.waitState(2);
		assertTrue(host.game.distance >= distance && host.game.score >= score);
	}

	@Test
	public void helpShowsWrappedTextAndScrolls() throws Exception
	{
		host = Host.start();
		host.choose(3);
		assertEquals(3, host.game.screenState);
		// The test polls until wrappedLines is non-null rather than reading it right after the
		// key.
		Host.waitFor("the help text", () -> host.get("wrappedLines") != null, 10000);
		String[] lines = (String[]) host.get("wrappedLines");
		assertTrue(lines.length > 1);
		assertEquals("Run down the hill and pick up", lines[0]);
		host.key(Canvas.DOWN);
		// One DOWN scrolls by one line; POUND then leaves for state 9.
		assertEquals(1, host.get("scrollOffset"));
		host.key(Canvas.KEY_POUND);
		assertEquals(9, host.game.screenState);
	}

	@Test
	public void highScoreShowsTheBest() throws Exception
	{
		host = Host.start();
		host.run();
		host.key(Canvas.KEY_POUND);
		host.waitState(9);
		host.choose(4);
		assertEquals(4, host.game.screenState);
		Host.waitFor("the high score", () -> host.game.highScore == host.game.score + host.game.distance, 10000);
		host.key(Canvas.KEY_NUM5);
		assertEquals(9, host.game.screenState);
	}

	@Test
	public void soundSetsTheVolume() throws Exception
	{
		host = Host.start();
		host.choose(5);
		assertEquals(5, host.game.screenState);
		// LEFT lowers volumeLevel from 5 to 4 and the player's level follows at 20 per step, so 4
		// gives 80; a tap near the right edge brings 5, which gives 100.
		assertNotNull(host.game.menuMusic);
		host.key(Canvas.LEFT);
		assertEquals(4, host.game.volumeLevel);
		assertEquals(80, host.game.musicVolume.getLevel());
		host.tap(230, 200);
		assertEquals(5, host.game.volumeLevel);
		assertEquals(100, host.game.musicVolume.getLevel());
		host.key(Canvas.FIRE);
		assertEquals(9, host.game.screenState);
	}

	@Test
	public void aboutShowsWrappedTextAndGoesBack() throws Exception
	{
		host = Host.start();
		host.choose(6);
		assertEquals(6, host.game.screenState);
		Host.waitFor("the about text", () -> host.get("wrappedLines") != null, 10000);
		StringBuffer text = new StringBuffer();
		String[] lines = (String[]) host.get("wrappedLines");
		for (int i = 0; i < lines.length; i++)
			text.append(lines[i]).append(' ');
		// The about text is labels[16] with each & turned into a space, so joining the wrapped
		// lines with single spaces must rebuild it exactly.
		assertEquals(((String[]) host.get("labels"))[16].replace('&', ' '), text.toString().trim());
		host.tap(230, 390);
		assertEquals(9, host.game.screenState);
	}

	@Test
	public void hiddenRunAsksAndResumes() throws Exception
	{
		host = Host.start();
		host.run();
		int distance = host.game.distance, score = host.game.score;
		// hideNotify runs on the event thread, as the host calls it; the run must then ask to
		// confirm exit with the menu shown, and STAR must dismiss that and let the run go on.
		host.sync(() -> host.game.hideNotify());
		assertTrue(host.game.confirmingExit && host.game.menuShown);
		host.key(Canvas.KEY_STAR);
		assertFalse(host.game.confirmingExit || host.game.menuShown);
		assertTrue(host.game.distance >= distance && host.game.score >= score);
		Host.waitFor("the run to go on", () -> host.game.distance > distance, 10000);
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception
	{
		host = Host.start();
		host.key(Canvas.UP);
		// From row 2, UP wraps to row 7, whose FIRE must end the MIDlet and stop the game's loop.
		assertEquals(7, host.get("menuCursor"));
		host.key(Canvas.FIRE);
		Host.waitFor("the MIDlet to go", () -> MIDletBridge.getCurrentMIDlet() != host.midlet, 20000);
		assertFalse((Boolean) host.get("running"));
	}

	@Test
	public void recordsAreKeptOverARestart() throws Exception
	{
		host = Host.start();
		host.run();
		host.key(Canvas.KEY_POUND);
		host.waitState(9);
		int distance = host.game.distance, score = host.game.score, best = host.game.highScore;
		// stop ends this MIDlet and restart launches a new one in the same host, so with the same
		// in-memory store; the new game must load the saved distance, score and best.
		host.stop();
		host = host.restart();
		assertEquals(distance, host.game.distance);
		assertEquals(score, host.game.score);
		assertEquals(best, host.game.highScore);
	}
}
