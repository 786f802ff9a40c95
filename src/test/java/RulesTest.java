/*
 * Checks the rules under the jobs by reaching into GameScreen through Host's reflection helpers:
 * menu wrapping with and without a saved run, how each pickup image changes score, sliding, speed
 * and hit count, the volume's 0 to 5 range, scroll limits, and saving and reloading the records.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Test;

/** The rules the jobs rest on: menu wrap, pickups, volume, scrolling, saved records. */
public class RulesTest
{
	private Host host;

	@After
	public void stop() throws Exception
	{
		if (host != null)
			host.stop();
	}

	private int cursor() throws Exception
	{
		return ((Integer) host.get("menuCursor")).intValue();
	}

	@Test
	public void menuCursorWrapsOverTheRowsShown() throws Exception
	{
		host = Host.start();
		// LEFT on the menu changes neither the screen nor the cursor, which starts on row 2.
		host.key(Canvas.LEFT);
		assertEquals(9, host.game.screenState);
		assertEquals(2, cursor());
		// Without a saved run the wrap joins rows 2 and 7: UP from 2 gives 7, and DOWN from 7
		// gives 2.
		host.key(Canvas.UP);
		assertEquals(7, cursor());
		host.key(Canvas.DOWN);
		assertEquals(2, cursor());

		// with a saved run the CONTINUE row is in the wrap
		host.run();
		host.key(Canvas.KEY_POUND);
		host.waitState(9);
		// Now row 1 is the top: UP from 2 gives 1, UP again wraps to 7, and DOWN goes back to 1.
		host.key(Canvas.UP);
		assertEquals(1, cursor());
		host.key(Canvas.UP);
		assertEquals(7, cursor());
		host.key(Canvas.DOWN);
		assertEquals(1, cursor());
	}

	/** Puts a pickup of the given image on the player and lets the game judge the contact. */
	private void pickUp(String image, int frames) throws Exception
	{
		Sprite player = (Sprite) host.get("player");
		Sprite[] coins = (Sprite[]) host.get("coins");
		// All coins are hidden so only coins[0] can touch the player.
		for (int i = 0; i < coins.length; i++)
			coins[i].setVisible(false);
		Image img = Image.createImage(image);
		// The image is cut into frames of its width divided by frames, and the sprite sits 15 px
		// right of and 10 px below the player's corner so the two overlap.
		coins[0].setImage(img, img.getWidth() / frames, img.getHeight());
		coins[0].setFrame(0);
		coins[0].setPosition(player.getX() + 15, player.getY() + 10);
		coins[0].setVisible(true);
		player.setFrame(0);
		player.setVisible(true);
		// collectPickups is invoked straight from the test thread, with the run paused so no frame
		// moves the sprites in between.
		host.call("collectPickups");
	}

	@Test
	public void pickupsCountByFrameWidth() throws Exception
	{
		host = Host.start();
		host.key(Canvas.FIRE);
		Host.waitFor("a run", () -> host.game.distance > 10, 20000);
		host.key(Canvas.KEY_STAR);
		assertTrue(host.game.pausedGame);
		int score = host.game.score;

		// The image decides the pickup: coin1 at one frame adds 500, diamond at two frames with
		// isDiamond set adds 1000, and pow1 at two frames adds nothing but sets isSliding.
		pickUp("/coin1.png", 1);
		assertEquals(score += 500, host.game.score);
		assertFalse(((Sprite[]) host.get("coins"))[0].isVisible());
		host.set("isDiamond", Boolean.TRUE);
		pickUp("/diamond.png", 2);
		assertEquals(score += 1000, host.game.score);
		host.set("isDiamond", Boolean.FALSE);
		pickUp("/pow1.png", 2);
		assertEquals(score, host.game.score);
		assertTrue((Boolean) host.get("isSliding"));

		// a breaking stone slows the run once a spawn; the fourth contact clears the count
		host.set("hitCount", 0);
		host.set("crashedFlag", Boolean.FALSE);
		int speed = host.game.speed;
		// The first contact takes hitCount from 0 to 1 and speed down by 2, say from 10 to 8; a
		// second one without resetting crashedFlag changes hitCount no further.
		pickUp("/breaking_stone.png", 3);
		assertEquals(1, host.get("hitCount"));
		assertEquals(speed - 2, host.game.speed);
		pickUp("/breaking_stone.png", 3);
		assertEquals(1, host.get("hitCount"));
		assertNotNull("the hit sound plays on", host.get("hitSound"));
		// Starting from 3, the next contact is the fourth and resets hitCount to 0; no stone
		// contact changes the score.
		host.set("hitCount", 3);
		host.set("crashedFlag", Boolean.FALSE);
		pickUp("/breaking_stone.png", 3);
		assertEquals(0, host.get("hitCount"));
		assertEquals(score, host.game.score);
	}

	@Test
	public void volumeStaysWithinZeroToFive() throws Exception
	{
		host = Host.start();
		host.choose(5);
		// RIGHT at level 5 stays at 5, five LEFTs reach 0, and a tap near the left edge cannot go
		// below 0.
		host.key(Canvas.RIGHT);
		assertEquals(5, host.game.volumeLevel);
		for (int i = 0; i < 5; i++)
			host.key(Canvas.LEFT);
		assertEquals(0, host.game.volumeLevel);
		host.tap(10, 200);
		assertEquals(0, host.game.volumeLevel);
	}

	@Test
	public void scrollingStaysWithinTheText() throws Exception
	{
		host = Host.start();
		host.choose(3);
		Host.waitFor("the help text", () -> host.get("wrappedLines") != null, 10000);
		// UP at offset 0 stays 0; thirty DOWNs must stop at lineCount minus linesPerPage, so 12
		// lines with 8 per page stop at offset 4.
		host.key(Canvas.UP);
		assertEquals(0, host.get("scrollOffset"));
		for (int i = 0; i < 30; i++)
			host.key(Canvas.DOWN);
		int offset = ((Integer) host.get("scrollOffset")).intValue();
		int overflow = ((Integer) host.get("lineCount")).intValue() - ((Integer) host.get("linesPerPage")).intValue();
		assertTrue(offset + " of " + overflow, offset > 0 && offset == overflow);

		// the about text fits on one page, so it does not scroll
		host.key(Canvas.FIRE);
		host.choose(6);
		assertEquals(6, host.game.screenState);
		// The about screen's pending paint is run before DOWN is pressed.
		host.game.serviceRepaints();
		host.key(Canvas.DOWN);
		assertEquals(0, host.get("scrollOffset"));
	}

	@Test
	public void recordsRoundTripAndHighScoreNeverDrops() throws Exception
	{
		host = Host.start();
		host.choose(3);
		assertEquals(3, host.game.screenState);
		// saveRecords and applyRecords are called from the test thread on the help screen; values
		// zeroed between them must come back from the store.
		host.game.distance = 120;
		host.game.score = 1500;
		host.game.highScore = 9000;
		host.game.saveRecords();
		host.game.distance = host.game.score = host.game.highScore = 0;
		host.game.applyRecords();
		assertEquals(120, host.game.distance);
		assertEquals(1500, host.game.score);
		assertEquals(9000, host.game.highScore);

		host.key(Canvas.FIRE);
		host.choose(4);
		assertEquals(4, host.game.screenState);
		// Painting the high score screen must keep 9000 rather than lower it to this total of 1500
		// plus 120.
		host.game.serviceRepaints();
		assertEquals(9000, host.game.highScore);
	}
}
