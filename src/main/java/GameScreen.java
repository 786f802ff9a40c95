/*
 * Runs one play session of a side-scrolling runner: the player stays near the left edge while
 * three ground tiles, two background sprites, scenery, a bird and a rolling stone scroll past.
 * initGameScreen schedules a FrameTask every 100 ms, and drawGame renders one frame: it scrolls
 * and recycles the tiles, calls movePlayer and collectPickups, tests the tunnel obstacles, and
 * paints either the HUD or the game-over popup. Each tile recycle calls chooseSpawn, which picks
 * the item that placeCoinSprite then places in the coins slot for that lane. resetGameState must
 * run before any frame or key event because it builds the sprites the frame code uses, and
 * cleanupGame stops the timer and drops them. Distance, score and high score are loaded from the
 * "GoldRush" record store in the constructor and saved by saveRecords as three records in a fixed
 * order.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * The fields used here but not declared, such as store, records, speed, distance, score,
 * holdTicks, recordable, menuShown and the media players, are inherited.
 */
public final class GameScreen extends MainCanvas {
   
	private EMidlet midlet;
	/**
	 * playerShadow is a copy of the player sprite, and the ground-raising loop in drawGame tests
	 * against it. It moves opposite to the player during jumps.
	 */
	private Sprite groundTile1, groundTile2, groundTile3, player, playerShadow;
	/**
	 * One item slot per ground tile. The slot index is the lane index given to chooseSpawn, so
	 * coins[0] follows groundTile1, and so on.
	 */
	private Sprite[] coins = new Sprite[3];
	private Sprite bgSprite1, bgSprite2, jumpSprite, standingSprite, rollingStone, slideSprite, bird;
	/**
	 * Bounds every loop over coins, so it must not exceed the array length of 3.
	 */
	private int coinSlots = 3;
	/**
	 * This class only resets it to 0. movePlayer advances the running frame only while it is
	 * positive.
	 */
	int animCount = 0;
	/**
	 * The resting pose set by resetGameState. playerY is the height that a fall returns to.
	 */
	private int playerX, playerY;
	/**
	 * Pixels moved per frame while jumping or falling. It is 15 after a reset, and 0 before one
	 * means no vertical motion.
	 */
	private int jumpSteps = 0;
	/**
	 * The previous obstacleType, kept so that chooseSpawn never picks type 3 twice in a row.
	 */
	private int lastObstacle = 0;
	/**
	 * Orientation index 0 to 3 that rollStone cycles through, one step per call.
	 */
	private int stoneRotation = 0;
	/**
	 * Lane chosen by the last chooseSpawn. spawnGround is the tile of that lane, and
	 * placeCoinSprite positions its item relative to that tile.
	 */
	private int laneIndex = 0;
	private Sprite spawnGround = null;
	/**
	 * 0 is a coin, 1 a gold piece, 3 a breaking stone and 2 a power-up. When type 2 can't be used
	 * outside tunnel counts, placeCoinSprite places a diamond instead.
	 */
	private int obstacleType = 0;
	/**
	 * Counts recycles of tile 3. Values above 10 wrap to 0. Counts 4, 6 and 8 bring a tunnel
	 * obstacle, and counts 5 and 10 swap in alternate ground images.
	 */
	private int tunnelCount = 0;
	/**
	 * Grows by one each running frame. It drives the scenery drift and the blinking of the caution
	 * banner.
	 */
	private int sceneryOffset = 0;
	/**
	 * 0 is the tunnel1 sprite, 1 the tunnel hole image plus the pipe sprite, and 2 the abc1 image
	 * plus the abc2 sprite.
	 */
	private int hurdleKind = 0;
	private int coinFrame = 0;
	private int goldFrame = 0;
	/**
	 * Stone hits taken, from 0 to 3. When it reaches 3 the crush sequence in drawGame starts.
	 */
	private int hitCount = 0;
	private Sprite tunnelSprite1, tunnelSprite2, tunnelSprite3, flashSprite;
	private Image groundImage, groundImage2, groundImage3, crashImage, tunnelImage1, tunnelPipeImage, tunnelHoleImage, hurdleImage1, hurdleImage2, playerImage, coinImage,
			hillImage, treesImage, recordImage, caution1Image, caution2Image, popupImage, flashImage, birdImage1, birdImage2, bgImage1, bgImage2, rollingStoneImage,
			rotatedStoneImage, breakingStoneImage;
	/**
	 * coinHit hides the current lane's item until the next chooseSpawn. crashedFlag marks a stone
	 * hit in progress. isDiamond says whether the last 35-wide item placed is a diamond rather
	 * than a power-up.
	 */
	private boolean isJumping = false, isFalling = false, isSliding = false, coinHit = false, crashedFlag = false, isDiamond = false;
	private Random random;
	/**
	 * A hint arrow for each hurdle kind, shown only on a first run (no saved records) and only
	 * until that hurdle has scrolled past.
	 */
	private boolean pointerShown1 = false, pointerShown2 = false, pointerShown3 = false, showHints = false;
	private Image pointerImage = null;

	/**
	 * Loads the saved totals and the images that resetGameState later turns into sprites, so this
	 * must finish before resetGameState is called.
	 */
	public GameScreen(EMidlet midlet) {
		this.midlet = midlet;
		store.openStore("GoldRush");
		records = store.readRecords();
		store.closeStore();
		// A non-empty store is read as distance, score and high score at indexes 0, 1 and 2, the
		// order saveRecords writes them in.
		if (records.size() > 0) {
			distance = Integer.parseInt(records.elementAt(0).toString());
			score = Integer.parseInt(records.elementAt(1).toString());
			highScore = Integer.parseInt(records.elementAt(2).toString());
		} else {
			showHints = true;
		}
		random = new Random();
		// If any image fails to load, the exception is printed and that field and the ones after
		// it stay null.
		try {
			groundImage = Image.createImage("/01.png");
			caution1Image = Image.createImage("/caution1.png");
			caution2Image = Image.createImage("/caution2.png");
			playerImage = Image.createImage("/slide_man.png");
			bgImage1 = Image.createImage("/bg1.png");
			bgImage2 = Image.createImage("/bg1.png");
			rollingStoneImage = Image.createImage("/rollingStone.png");
			flashImage = Image.createImage("/flash.png");
			crashImage = Image.createImage("/squeez.png");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("5432513");
		}
	}

	/**
	 * Creates each of the three MIDI players only if it is still null, so repeat calls just
	 * return. Each player is realized before getControl, because MMAPI gives no controls to an
	 * unrealized player. Volume is volumeLevel * 20, so level 5 gives 100, the top of
	 * VolumeControl's range.
	 */
	public final void prepareAudio() {
		InputStream stream = null;
		if (menuMusic == null) {
			stream = getClass().getResourceAsStream("/sound/intro.mid");
			try {
				menuMusic = Manager.createPlayer(stream, "audio/midi");
				menuMusic.realize();
				
				// A loop count of -1 makes the menu music repeat without end.
				menuMusic.setLoopCount(-1);
				musicVolume = (VolumeControl) menuMusic.getControl("VolumeControl");
				musicVolume.setLevel(volumeLevel * 20);
			} catch (MediaException mediaExc) {
				mediaExc.printStackTrace();
				System.out.println("3");
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("4");
			}
		}
		if (hitSound == null) {
			stream = getClass().getResourceAsStream("/sound/collision.mid");
			try {
				hitSound = Manager.createPlayer(stream, "audio/midi");
				hitSound.realize();
				
				hitVolume = (VolumeControl) hitSound.getControl("VolumeControl");
				hitVolume.setLevel(volumeLevel * 20);
			} catch (MediaException mediaExc) {
				mediaExc.printStackTrace();
				System.out.println("5");
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("6");
			}
		}
		if (sfxPlayer == null) {
			stream = getClass().getResourceAsStream("/sound/coin.mid");
			try {
				sfxPlayer = Manager.createPlayer(stream, "audio/midi");
				sfxPlayer.realize();
				
				sfxVolume = (VolumeControl) sfxPlayer.getControl("VolumeControl");
				sfxVolume.setLevel(volumeLevel * 20);
			} catch (MediaException mediaExc) {
				mediaExc.printStackTrace();
				System.out.println("5");
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("6");
			}
		}
	}

	/**
	 * Renders one frame and advances the game state. Motion and spawning are skipped once
	 * recordable (game over) or confirmingExit is set, but painting still happens.
	 */
	public final void drawGame(Graphics graphics) {
		try {
			// distance grows by one per frame, so at 100 ms per frame about 10 "miles" pass each
			// second. It freezes once the results popup has been shown.
			if (!resultsShown) {
				distance++;
			}
			// The crash sprite has three frames. It plays up to frame 2 and then holds on it.
			if (crashSprite != null && crashSprite.getFrame() != 2) {
				crashSprite.nextFrame();
			}
			if (!recordable && !confirmingExit) {

				// The bird climbs 5 px up and 5 px left each frame. Once it is fully off the left
				// edge it reappears at the right, five bird heights above the bottom.
				bird.setTransform(Sprite.TRANS_MIRROR);
				bird.setPosition(bird.getX() - 5, bird.getY() - 5);
				bird.nextFrame();
				if (bird.getX() < -bird.getWidth()) {
					bird.setPosition(getWidth() - bird.getWidth(), getHeight() - 5 * bird.getHeight());

					// The next image depends on the current frame height: under 30 gives
					// birdImage2, otherwise birdImage1.
					if (bird.getHeight() < 30) {
						bird.setImage(birdImage2, birdImage2.getWidth() / 4, birdImage2.getHeight());
					} else {
						bird.setImage(birdImage1, birdImage1.getWidth() / 4, birdImage1.getHeight());
					}
				}
				// The flash follows the player's right side. collectPickups resets it to frame 0,
				// it plays to frame 2 and is then hidden.
				flashSprite.setPosition(player.getX() + player.getWidth() / 2 + 20, player.getY());
				if (flashSprite.getFrame() != 2) {
					flashSprite.nextFrame();
				} else {
					flashSprite.setVisible(false);
				}
			}

			if (slideSprite != null) {
				slideSprite.nextFrame();
			}
			// The jump animation plays frames 0 to 3. At frame 3 it is hidden and the normal
			// player pose is shown again, even if the fall is still going on.
			if (jumpSprite != null && jumpSprite.getFrame() != 3) {
				jumpSprite.nextFrame();
			} else if (jumpSprite != null) {
				jumpSprite.setVisible(false);
				player.setVisible(true);
			}

			rollingStone.defineReferencePixel(rollingStone.getWidth() / 2, rollingStone.getHeight() / 2);
			// While part of the stone is still on screen and the game is running, it creeps 1 px
			// left per frame at the shadow's height. It starts half off the left edge, so with a
			// width of 40 it leaves after 20 frames and then waits here until the third hit.
			if (rollingStone.getX() > -rollingStone.getWidth() && !recordable) {
				rollingStone.setPosition(rollingStone.getX() - 1, playerShadow.getY() + 15 - rollingStone.getHeight() / 2 - 10);

			} else if (hitCount == 3) {
				// third hit: the stone catches up and crushes the player
				{
					rollingStone.setVisible(true);
					recordable = true;
					isJumping = false;
					isFalling = false;
					if (jumpSprite != null) {
						jumpSprite.setVisible(false);
					}
					if (standingSprite != null) {
						standingSprite.setVisible(false);
					}
					player.setVisible(false);

				}
				if (crashSprite == null) {
					crashSprite = new Sprite(crashImage, crashImage.getWidth() / 3, crashImage.getHeight());
					crashSprite.setVisible(false);
				}
				if (crashSprite != null) {
					crashSprite.setVisible(true);
					crashSprite.setPosition(player.getX(), player.getY());
				}
				// The stone rolls right 10 px per frame and is lowered in 5 px steps until it
				// touches a tile at pixel level. When its right edge reaches the screen's right
				// edge, menuShown is set, which together with recordable brings up the popup.
				if (rollingStone.getX() < getWidth() - rollingStone.getWidth()) {
					rollingStone.setPosition(rollingStone.getX() + 10, rollingStone.getY());
					if (groundTile1.collidesWith(rollingStone, false) || groundTile2.collidesWith(rollingStone, false) || groundTile3.collidesWith(rollingStone, false)) {
						boolean colliding = true;

						while (colliding) {
							if (groundTile1.collidesWith(rollingStone, true) || groundTile2.collidesWith(rollingStone, true) || groundTile3.collidesWith(rollingStone, true)) {
								colliding = false;
							} else {
								rollingStone.setPosition(rollingStone.getX(), rollingStone.getY() + 5);
							}
						}

					}

				} else {

					menuShown = true;
					System.out.println("bsuspend exce");
				}

			}

			// rollStone rotates and paints the stone and calls flushGraphics, so a flush happens
			// here, before the rest of this frame is painted.
			rollStone(graphics);
			if (tunnelCount > 10) {
				tunnelCount = 0;
			}
			try {
				// Only count 5 matches this condition, which puts 02.png on tile 2. Only count 10
				// matches the next one, which puts 03.png on tile 3. Every other count drops both
				// alternate images and shows the base image on both tiles.
				if (tunnelCount > 0 && tunnelCount % 5 == 0 && tunnelCount < 6) {
					groundImage3 = null;
					if (groundImage2 == null) {
						groundImage2 = Image.createImage("/02.png");
					}
					groundTile2.setImage(groundImage2, groundImage2.getWidth(), groundImage2.getHeight());
					groundTile3.setImage(groundImage, groundImage.getWidth(), groundImage.getHeight());
				} else if (tunnelCount > 6 && tunnelCount % 10 == 0) {
					groundImage2 = null;
					if (groundImage3 == null) {
						groundImage3 = Image.createImage("/03.png");
					}
					groundTile2.setImage(groundImage, groundImage.getWidth(), groundImage.getHeight());
					groundTile3.setImage(groundImage3, groundImage3.getWidth(), groundImage3.getHeight());
				} else {
					groundImage2 = null;
					groundImage3 = null;
					groundTile2.setImage(groundImage, groundImage.getWidth(), groundImage.getHeight());
					groundTile3.setImage(groundImage, groundImage.getWidth(), groundImage.getHeight());
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("bg error");
			}

			if (!recordable && !confirmingExit) {
				// Both background sprites are made on the first running frame, side by side from
				// the same image. Each one is moved to follow the other after it passes one screen
				// width left of the origin.
				if (bgSprite1 == null && bgSprite2 == null) {
					bgSprite1 = new Sprite(bgImage1);
					bgSprite2 = new Sprite(bgImage2);
					bgSprite1.setPosition(0, 0);
					bgSprite2.setPosition(bgSprite1.getX() + bgSprite1.getWidth(), bgSprite1.getY());

				}
				bgSprite1.setPosition(bgSprite1.getX() - 2, bgSprite1.getY());
				bgSprite2.setPosition(bgSprite2.getX() - 2, bgSprite2.getY());
				if (bgSprite1.getX() < -getWidth()) {
					bgSprite1.setPosition(bgSprite2.getX() + bgSprite2.getWidth(), bgSprite1.getY());
				}
				if (bgSprite2.getX() < -getWidth()) {
					bgSprite2.setPosition(bgSprite1.getX() + bgSprite1.getWidth(), bgSprite1.getY());
				}

				// At the starting speed of 10, the tiles slide 20 px left per frame.
				groundTile1.setPosition(groundTile1.getX() - 2 * speed, groundTile1.getY());
				groundTile2.setPosition(groundTile2.getX() - 2 * speed, groundTile2.getY());
				groundTile3.setPosition(groundTile3.getX() - 2 * speed, groundTile3.getY());
				// The shadow test uses bounding boxes first, and the loop uses pixel-level checks.
				// Each step lifts all three tiles by speed until real pixel contact, so the player
				// always rides on the slope.
				if (groundTile1.collidesWith(playerShadow, false) || groundTile2.collidesWith(playerShadow, false) || groundTile3.collidesWith(playerShadow, false)) {
					// raise the slope until it touches the player's shadow, recycling tiles that scrolled off
					boolean colliding = true;
					while (colliding) {
						if (groundTile1.collidesWith(playerShadow, true) || groundTile2.collidesWith(playerShadow, true) || groundTile3.collidesWith(playerShadow, true)) {
							colliding = false;
						} else {
							// A tile counts as off screen once it is more than one tile width past
							// the left edge. chooseSpawn picks a new spawn for that lane before the
							// tile is moved.
							if (groundTile1.getX() < -groundTile1.getWidth()) {
								chooseSpawn(0);
							}
							if (groundTile2.getX() < -groundTile1.getWidth()) {
								chooseSpawn(1);
							}
							if (groundTile3.getX() < -groundTile1.getWidth()) {
								chooseSpawn(2);
							}
							if (groundTile1.getX() < -groundTile1.getWidth()) {
								// A recycled tile is placed after the tile that comes before it in
								// the chain 1, 2, 3, 1, and 182 px lower, the same step
								// resetGameState uses, so the three tiles stay one continuous
								// downward slope.
								groundTile1.setPosition(groundTile3.getX() + groundTile3.getWidth(), groundTile3.getY() + 182);
							}
							if (groundTile2.getX() < -groundTile1.getWidth()) {
								groundTile2.setPosition(groundTile1.getX() + groundTile1.getWidth(), groundTile1.getY() + 182);
							}
							if (groundTile3.getX() < -groundTile1.getWidth()) {
								groundTile3.setPosition(groundTile2.getX() + groundTile2.getWidth(), groundTile2.getY() + 182);
								tunnelCount++;
							}
							// Moving all tiles up is what makes the run look downhill. The player
							// keeps its height and the ground climbs to meet the shadow.
							groundTile1.setPosition(groundTile1.getX(), groundTile1.getY() - speed);
							groundTile2.setPosition(groundTile2.getX(), groundTile2.getY() - speed);
							groundTile3.setPosition(groundTile3.getX(), groundTile3.getY() - speed);
						}
					}
				} else {
					// With no bounding-box contact, the tiles jump up 3 * speed (30 px at speed
					// 10) to close the gap. The pixel loop refines the position on later frames.
					groundTile1.setPosition(groundTile1.getX(), groundTile1.getY() - 3 * speed);
					groundTile2.setPosition(groundTile2.getX(), groundTile2.getY() - 3 * speed);
					groundTile3.setPosition(groundTile3.getX(), groundTile3.getY() - 3 * speed);

					System.out.println("else increment");
					if (distance > 3) {
						placeCoinSprite();
					}

				}
				// After the first three frames, the current lane's item is placed every frame
				// relative to its tile, so it scrolls along with the ground.
				if (distance > 3) {
					placeCoinSprite();
				}
			}
			// The tiles are painted here and again after the background and tunnel images, so in
			// the end they lie on top of those.
			groundTile1.paint(graphics);
			groundTile2.paint(graphics);
			groundTile3.paint(graphics);
			// The player moves before pickups and tunnels are tested, so collisions use this
			// frame's positions.
			movePlayer();
			collectPickups();
			try {
				// Pixel contact between any visible player pose and a tunnel sprite ends the run
				// at once. The poses are hidden, the crash animation starts at the player's
				// position, and recordable and menuShown are both set, so the popup appears later
				// in this same frame.
				if (tunnelSprite1 != null) {
					if ((jumpSprite != null && jumpSprite.collidesWith(tunnelSprite1, true)) || player.collidesWith(tunnelSprite1, true)
							|| (standingSprite != null && standingSprite.collidesWith(tunnelSprite1, true))) {
						System.out.println("collided with tunnel1 Image");
						isJumping = false;
						isFalling = false;

						if (jumpSprite != null) {
							jumpSprite.setVisible(false);
						}
						if (standingSprite != null) {
							standingSprite.setVisible(false);
						}
						player.setVisible(false);

						if (crashSprite == null) {
							crashSprite = new Sprite(crashImage, crashImage.getWidth() / 3, crashImage.getHeight());
							crashSprite.setVisible(false);
						}
						if (crashSprite != null) {
							crashSprite.setVisible(true);
							crashSprite.setPosition(player.getX(), player.getY());
						}

						recordable = true;
						menuShown = true;

					}
				}

				if (tunnelSprite2 != null) {
					if ((jumpSprite != null && jumpSprite.collidesWith(tunnelSprite2, true)) || player.collidesWith(tunnelSprite2, true)
							|| (standingSprite != null && standingSprite.collidesWith(tunnelSprite2, true))) {
						System.out.println("collided with tunnel2 Image");
						isJumping = false;
						isFalling = false;

						if (jumpSprite != null) {
							jumpSprite.setVisible(false);
						}
						if (standingSprite != null) {
							standingSprite.setVisible(false);
						}
						player.setVisible(false);

						if (crashSprite == null) {
							crashSprite = new Sprite(crashImage, crashImage.getWidth() / 3, crashImage.getHeight());
							crashSprite.setVisible(false);
						}
						if (crashSprite != null) {
							crashSprite.setVisible(true);
							crashSprite.setPosition(player.getX(), player.getY());
						}

						recordable = true;
						menuShown = true;

					}

				}
				if (tunnelSprite3 != null) {
					if ((jumpSprite != null && jumpSprite.collidesWith(tunnelSprite3, true)) || player.collidesWith(tunnelSprite3, true)
							|| (standingSprite != null && standingSprite.collidesWith(tunnelSprite3, true))) {
						System.out.println("collided with tunnel3 Image");
						isJumping = false;
						isFalling = false;
						if (jumpSprite != null) {
							jumpSprite.setVisible(false);
						}
						if (standingSprite != null) {
							standingSprite.setVisible(false);
						}
						player.setVisible(false);
						if (crashSprite == null) {
							crashSprite = new Sprite(crashImage, crashImage.getWidth() / 3, crashImage.getHeight());
							crashSprite.setVisible(false);
						}
						if (crashSprite != null) {
							crashSprite.setVisible(true);
							crashSprite.setPosition(player.getX(), player.getY());
						}
						recordable = true;
						menuShown = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("4354313");
			}

			playerShadow.paint(graphics);

			if (bgSprite1 != null) {
				bgSprite1.paint(graphics);
			}
			if (bgSprite2 != null) {
				bgSprite2.paint(graphics);
			}

			bird.paint(graphics);

			// Tunnel obstacles exist only at counts 4, 6 and 8. hurdleKind, chosen in chooseSpawn
			// when tile 3 is recycled, picks which one is drawn. The others are released.
			if (tunnelCount == 4 || tunnelCount == 6 || tunnelCount == 8) {
				// The tunnel1 sprite keeps its image, so the image field is cleared right after
				// the sprite is built. The hint arrow is marked as seen once tile 3 has moved past
				// x = 0.
				if (hurdleKind == 0) {
					if (tunnelSprite1 == null) {
						tunnelImage1 = Image.createImage("/tunnel1.png");
						tunnelSprite1 = new Sprite(tunnelImage1);
						tunnelImage1 = null;
					}
					tunnelSprite1.setVisible(true);
					tunnelSprite1.setPosition(groundTile3.getX(), groundTile3.getY() - 116);
					if (!pointerShown1 && showHints) {
						if (pointerImage == null) {
							pointerImage = Image.createImage("/pointer.png");
						}
						graphics.drawImage(pointerImage, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
					}
					if (groundTile3.getX() < 0) {
						pointerShown1 = true;

					}
					tunnelSprite1.paint(graphics);

				} else {
					tunnelSprite1 = null;
					tunnelImage1 = null;
					pointerImage = null;

				}
				// The hole is drawn only as an image with no collision. The colliding pipe sprite
				// is created and drawn further down.
				if (hurdleKind == 1) {
					if (tunnelHoleImage == null) {
						tunnelHoleImage = Image.createImage("/tunnel_hole.png");
					}
					graphics.drawImage(tunnelHoleImage, groundTile3.getX(), groundTile3.getY() - 100, Graphics.TOP | Graphics.LEFT);
					if (!pointerShown2 && showHints) {
						if (pointerImage == null) {
							pointerImage = Image.createImage("/pointer.png");
						}
						graphics.drawImage(pointerImage, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
					}
					if (groundTile3.getX() < 0) {
						pointerShown2 = true;

					}
				} else {
					tunnelHoleImage = null;
					pointerImage = null;
				}
				// abc1 is also drawn only as an image. Its colliding partner, abc2, is created
				// further down.
				if (hurdleKind == 2) {
					if (hurdleImage1 == null) {
						hurdleImage1 = Image.createImage("/abc1.png");
					}
					graphics.drawImage(hurdleImage1, groundTile3.getX(), groundTile3.getY() - 50, Graphics.TOP | Graphics.LEFT);
					if (!pointerShown3 && showHints) {
						if (pointerImage == null) {
							pointerImage = Image.createImage("/pointer.png");
						}
						graphics.drawImage(pointerImage, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
					}
					if (groundTile3.getX() < 0) {
						pointerShown3 = true;

					}
				} else {
					hurdleImage1 = null;
					pointerImage = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("342");
		}

		groundTile1.paint(graphics);
		groundTile2.paint(graphics);
		groundTile3.paint(graphics);
		flashSprite.paint(graphics);
		player.paint(graphics);

		// Every slot is painted. Hidden slots draw nothing, because a sprite paints only while
		// visible.
		for (int i = 0; i < coinSlots; i++) {
			coins[i].paint(graphics);
		}

		if (standingSprite != null) {
			standingSprite.paint(graphics);
		}
		if (slideSprite != null) {
			slideSprite.paint(graphics);
		}
		if (jumpSprite != null) {
			jumpSprite.paint(graphics);
		}

		try {
			if (!recordable && !confirmingExit) {
				// The scenery image moves 5 px left and 5 px up each frame, from x = w - 5n and y
				// = 2h - 160 - 5n. With w = 240 and h = 320 it wraps when n = 112, where x reaches
				// -320.
				sceneryOffset += 1;
				if (tunnelCount > 4) {
					treesImage = null;
					if (hillImage == null) {
						hillImage = Image.createImage("/hill.png");
					}
					graphics.drawImage(hillImage, getWidth() - 5 * sceneryOffset, 2 * getHeight() - 160 - 5 * sceneryOffset, Graphics.TOP | Graphics.LEFT);
					if (getWidth() - 5 * sceneryOffset <= -getHeight()) {
						sceneryOffset = 0;
					}
				} else {
					hillImage = null;
					if (treesImage == null) {
						treesImage = Image.createImage("/trees.png");
					}
					graphics.drawImage(treesImage, getWidth() - 5 * sceneryOffset, 2 * getHeight() - 160 - 5 * sceneryOffset, Graphics.TOP | Graphics.LEFT);
					if (getWidth() - 5 * sceneryOffset <= -getHeight()) {
						sceneryOffset = 0;
					}
				}
			}

			// The pipe and abc2 sprites are created here, after this frame's collision tests, so
			// they first collide on the next frame.
			if (tunnelCount == 4 || tunnelCount == 6 || tunnelCount == 8) {
				if (hurdleKind == 1) {
					if (tunnelSprite2 == null) {
						tunnelPipeImage = Image.createImage("/tunnel_pipe.png");
						tunnelSprite2 = new Sprite(tunnelPipeImage);
						tunnelPipeImage = null;
					}
					tunnelSprite2.setVisible(true);
					tunnelSprite2.setPosition(groundTile3.getX(), groundTile3.getY() - 100);
					tunnelSprite2.paint(graphics);
					System.out.println("pipe drawn");
				} else {
					tunnelPipeImage = null;
					tunnelSprite2 = null;
				}
				if (hurdleKind == 2) {
					if (tunnelSprite3 == null) {
						hurdleImage2 = Image.createImage("/abc2.png");
						tunnelSprite3 = new Sprite(hurdleImage2);
						hurdleImage2 = null;
					}
					tunnelSprite3.setVisible(true);
					tunnelSprite3.setPosition(groundTile3.getX(), groundTile3.getY() - 50);
					tunnelSprite3.paint(graphics);
				} else {
					hurdleImage2 = null;
					tunnelSprite3 = null;
				}
			}

			if (tunnelSprite3 != null) {
				tunnelSprite3.paint(graphics);
			}
			if (tunnelSprite2 != null) {
				tunnelSprite2.paint(graphics);
			}

			// sceneryOffset parity blinks the caution banner between two images. The faster
			// blinking starts from the second hit.
			if (sceneryOffset % 2 != 0 && hitCount > 1) {
				graphics.drawImage(caution2Image, 0, 20, Graphics.TOP | Graphics.LEFT);
			} else if (hitCount > 0) {
				graphics.drawImage(caution1Image, 0, 20, Graphics.TOP | Graphics.LEFT);
			}
			if (crashSprite != null) {
				crashSprite.paint(graphics);
			}
			// The stone is painted again over the scenery. While any part of it is on screen, the
			// caution banner blinks with sceneryOffset parity whatever the hit count.
			rollingStone.paint(graphics);
			if (rollingStone.getX() > -rollingStone.getWidth()) {
				if (sceneryOffset % 2 != 0) {
					graphics.drawImage(caution2Image, 0, 20, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(caution1Image, 0, 20, Graphics.TOP | Graphics.LEFT);
				}
			}

			if ((recordable && menuShown) || resultsShown) {
				// game over popup with the final results
				if (recordImage == null) {
					recordImage = Image.createImage("/record.png");
				}
				graphics.drawImage(caution1Image, 0, 20, Graphics.TOP | Graphics.LEFT);
				if (popupImage == null) {
					popupImage = Image.createImage("/popup.png");
				}
				graphics.drawImage(popupImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setFont(menuFont);
				// The record badge appears when score plus distance reaches or equals the stored
				// high score, and the high score is raised only when it is strictly beaten.
				if (highScore <= (score + distance)) {
					graphics.drawImage(recordImage, getWidth() - 10, getHeight() / 2 - 15, Graphics.TOP | Graphics.RIGHT);

				}

				if (highScore < score + distance) {
					highScore = distance + score;
				}
				// The score grows by 500 per coin or gold piece and 1000 per diamond, so a score
				// of 3000 shows "Golds : 6".
				graphics.drawString("Golds : " + score / 500, getWidth() / 2, getHeight()
						- 5 * menuFont.getHeight() + 35, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawString("Miles : " + distance, getWidth() / 2, getHeight()
						- 4 * menuFont.getHeight() + 35, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawString("Score : " + (distance + score), getWidth() / 2, getHeight()
						- 3 * menuFont.getHeight() + 35, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawString("High Score : " + highScore, getWidth() / 2, getHeight()
						- 2 * menuFont.getHeight() + 35, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawImage(backButton, getWidth() - backButton.getWidth(), getHeight() - backButton.getHeight(), Graphics.TOP | Graphics.LEFT);

				stopMenuMusic();
				stopSfx();
				stopHitSound();
				// resultsShown stays true after game over, so the popup keeps drawing and distance
				// stops increasing until resetGameState clears it.
				resultsShown = true;
				savedScore = score;
				savedDistance = distance;

			} else {
				recordImage = null;
				popupImage = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("3455");
		}
		try {
			// The HUD shows only while the run is live. A brown bar the height of the font sits
			// over an orange bar 3 px taller, which leaves an orange edge, and the up, down and
			// back buttons sit along the bottom.
			if (!recordable) {
				graphics.setColor(255, 157, 18);
				graphics.fillRect(0, 0, getWidth(), menuFont.getHeight() + 3);
				graphics.setColor(107, 65, 4);
				graphics.fillRect(0, 0, getWidth(), menuFont.getHeight());
				graphics.setColor(252, 252, 255);
				graphics.setFont(menuFont);
				graphics.drawString("Score : " + (distance + score), 1, 1, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(upButton, getWidth() - upButton.getWidth(), getHeight() - upButton.getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(downButton, 1, getHeight() - downButton.getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(backButton, getWidth() / 2 - backButton.getWidth() / 2, getHeight() - backButton.getHeight(),
						Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("hurles erropr");
		}

	}

	/**
	 * Tests each slot against every pose. collidesWith returns false when either sprite is hidden,
	 * so an item that has been taken or hidden can't count twice. The kind is read from the frame
	 * width: 21 or less, 35 or 96.
	 */
	private void collectPickups() {
		for (int i = 0; i < coinSlots; i++) {
			if (coins[i].collidesWith(player, true) || (standingSprite != null && coins[i].collidesWith(standingSprite, true))
					|| (slideSprite != null && coins[i].collidesWith(slideSprite, true))) {

				// the item kind is told apart by its frame width
				if (coins[i].getWidth() <= 21) {
					stopSfx();
					startSfx();
					coinHit = true;
					score += 500;
					flashSprite.setFrame(0);
					flashSprite.setVisible(true);
					coins[i].setVisible(false);
				} else if (coins[i].getWidth() == 35) {

					// A 35-wide item is a diamond worth 1000 when isDiamond is set. Otherwise it
					// is a power-up that starts the power run, with no flash.
					if (isDiamond) {
						stopSfx();
						startSfx();
						coinHit = true;
						score += 1000;
						flashSprite.setFrame(0);
						flashSprite.setVisible(true);
						coins[i].setVisible(false);
					} else {
						stopSfx();
						startSfx();
						flashSprite.setVisible(false);
						coinHit = true;
						isSliding = true;
						// Clearing holdTicks restarts the 50-frame power run in movePlayer.
						holdTicks = 0;
						coins[i].setVisible(false);
					}

				} else if ((coins[i].getWidth() == 96) && !crashedFlag) {

					// The hit sound is stopped and the players are made sure to exist before
					// start, so each hit plays it again.
					stopHitSound();
					prepareAudio();
					try {
						if (hitSound != null) {
							hitSound.start();
						}
					} catch (MediaException mediaExc) {
						mediaExc.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					flashSprite.setVisible(false);
					// Each stone hit cuts speed by 2 and sets crashedFlag, so the same stone can't
					// hit again before the next spawn. On the fourth contact the count resets.
					if (hitCount < 3) {
						hitCount++;
						crashedFlag = true;
						speed -= 2;
					} else {
						crashedFlag = false;
						hitCount = 0;
						coinHit = true;
						System.out.println("3 times collided========+");
					}
				} else if (coins[i].getWidth() != 96) {
					stopMenuMusic();
					stopSfx();
					stopHitSound();
					flashSprite.setVisible(false);
					if (crashSprite != null) {
						crashSprite.setVisible(false);
					}
				}

			}

		}
	}

	/**
	 * Moves the player for one frame: ducking, the power run, then the jump or fall, or the
	 * running animation when on the ground.
	 */
	private void movePlayer() {

		int jumpTop = 0;
		try {
			// After two or more hits the jump peak is 20 px lower. For a 320 px screen that is 126
			// instead of 106.
			if (hitCount > 1) {
				jumpTop = getHeight() / 3 + 20;
			} else {
				jumpTop = getHeight() / 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("player jump");
		}

		// While ducking, the slide pose is shown aligned with the player's feet plus 10 px, for up
		// to 100 frames (about 10 seconds). After that ducking ends by itself. Ducking also clears
		// isSliding and shares holdTicks with the power run.
		if (holdingKey && !pausedGame) {
			isSliding = false;
			if (slideSprite == null) {
				try {
					Image img = Image.createImage("/slideescape.png");
					slideSprite = new Sprite(img, img.getWidth() / 2, img.getHeight());
					slideSprite.setPosition(playerX, playerY);
					slideSprite.setVisible(false);
				} catch (Exception e) {
					System.out.println("escape man error");
				}
			}
			if (holdTicks < 100) {
				holdTicks++;
				player.setVisible(false);
				if (standingSprite != null) {
					standingSprite.setVisible(false);
				}
				if (slideSprite != null) {
					slideSprite.setVisible(true);
					slideSprite.setPosition(playerX, playerY + (player.getHeight() - slideSprite.getHeight() + 10));
				}
			} else {
				holdTicks = 0;

				holdingKey = false;
				player.setVisible(true);

				if (standingSprite != null) {
					standingSprite.setVisible(false);
				}
				if (slideSprite != null) {
					slideSprite.setVisible(false);
				}
			}
		} else {
			// When not ducking, both extra poses are hidden every frame. The power run below shows
			// the standing pose again if it is active.
			if (standingSprite != null) {
				standingSprite.setVisible(false);
			}
			if (slideSprite != null) {
				slideSprite.setVisible(false);
			}

		}
		// The power run works only on the ground. holdTicks is raised before the check, so from 0
		// it runs while it is 1 to 49 and ends at 50, about 4.9 seconds. Speed reaches 15 after
		// five frames.
		if (isSliding && !isJumping && !isFalling && !recordable) {
			holdTicks++;
			if (holdTicks < 50) {
				if (standingSprite == null) {
					try {
						Image img = Image.createImage("/standing_man.png");
						standingSprite = new Sprite(img, img.getWidth() / 3, img.getHeight());
						standingSprite.setPosition(playerX, playerY);
						standingSprite.setVisible(false);
					} catch (Exception e) {
						System.out.println("slide man error");
					}
				}
				// During the power run the speed climbs one per frame up to 15, and each frame
				// heals one stone hit unless one is in progress. Afterwards speed returns to 10.
				if (speed < 15) {
					speed++;
				}
				if (!crashedFlag && hitCount > 0) {
					hitCount--;
					System.out.println("small hurd coll  " + hitCount);
				}
				if (standingSprite != null) {
					// The standing pose is lifted by its extra height so its bottom lines up with
					// the player's.
					standingSprite.setPosition(playerX, playerY - (standingSprite.getHeight() - player.getHeight()));
					standingSprite.setVisible(true);
					standingSprite.nextFrame();
				}
				player.setVisible(false);
			} else {
				holdTicks = 0;
				isSliding = false;
				if (standingSprite != null) {
					standingSprite.setVisible(false);
				}
				player.setVisible(true);
				speed = 10;
			}
		}

		// Climbs 1 px at a time, up to jumpSteps px per frame (15 after a reset), until the peak,
		// then switches to falling. The shadow moves down 1 px for each 1 px the player rises and
		// back up during the fall, so it returns to its start when the player lands on playerY.
		if (isJumping) {
			for (int i = 0; i < jumpSteps; i++) {
				if (player.getY() > jumpTop) {
					player.move(0, -1);
					jumpSprite.setPosition(player.getX() + 20, player.getY());
					playerShadow.setPosition(playerShadow.getX(), playerShadow.getY() + 1);
				} else {
					isJumping = false;
					isFalling = true;

				}
			}
			if (distance > 3) {
				placeCoinSprite();
			}
		} else if (isFalling) {
			for (int i = 0; i < jumpSteps; i++) {
				if (player.getY() < playerY) {
					player.move(0, 1);
					playerShadow.setPosition(playerShadow.getX(), playerShadow.getY() - 1);
				} else {
					isFalling = false;
					jumpSprite.setVisible(false);
					player.setVisible(true);
				}
			}
			if (distance > 3) {
				placeCoinSprite();
			}
		} else {

			// On the ground the running frame advances only when animCount is positive. After game
			// over it holds frame 0.
			if (animCount > 0) {
				if (!recordable) {
					player.nextFrame();
				} else {
					player.setFrame(0);
				}
				animCount = 0;

			}

		}

	}

	/**
	 * Rotates only while the stone's right edge is left of the screen's right edge. Each call
	 * builds a new transformed copy of rollingStoneImage for the next of four orientations, then
	 * paints the stone.
	 */
	private void rollStone(Graphics graphics) {

		if (rollingStone.getX() < getWidth() - rollingStone.getWidth()) {
			try {
				// cycle the stone through four orientations so it appears to roll

				if (stoneRotation == 0) {
					rotatedStoneImage = null;
					rotatedStoneImage = Image.createImage(rollingStoneImage, 0, 0, rollingStoneImage.getWidth(), rollingStoneImage.getHeight(), Sprite.TRANS_MIRROR_ROT90);
					rollingStone.setImage(rotatedStoneImage, rotatedStoneImage.getWidth(), rotatedStoneImage.getHeight());
					stoneRotation++;
				} else if (stoneRotation == 1) {
					rotatedStoneImage = null;
					rotatedStoneImage = Image.createImage(rollingStoneImage, 0, 0, rollingStoneImage.getWidth(), rollingStoneImage.getHeight(), Sprite.TRANS_MIRROR_ROT180);
					rollingStone.setImage(rotatedStoneImage, rotatedStoneImage.getWidth(), rotatedStoneImage.getHeight());
					stoneRotation++;
				} else if (stoneRotation == 2) {
					rotatedStoneImage = null;
					rotatedStoneImage = Image.createImage(rollingStoneImage, 0, 0, rollingStoneImage.getWidth(), rollingStoneImage.getHeight(), Sprite.TRANS_MIRROR_ROT270);
					rollingStone.setImage(rotatedStoneImage, rotatedStoneImage.getWidth(), rotatedStoneImage.getHeight());
					stoneRotation++;
				} else if (stoneRotation == 3) {
					rotatedStoneImage = null;
					rotatedStoneImage = Image.createImage(rollingStoneImage, 0, 0, rollingStoneImage.getWidth(), rollingStoneImage.getHeight(), Sprite.TRANS_NONE);
					rollingStone.setImage(rotatedStoneImage, rotatedStoneImage.getWidth(), rotatedStoneImage.getHeight());
					stoneRotation = 0;
				}

			} catch (Exception e) {
				System.out.println("rotate stone error");

			}
		}
		rollingStone.paint(graphics);
		flushGraphics();
	}

	/**
	 * Picks the next spawn for the recycled lane: coin frame 1 to 3, gold frame 1 to 4, obstacle
	 * type 0 to 3. Type 3 is never chosen twice in a row.
	 */
	private void chooseSpawn(int index) {
		// The remainder of nextInt() % n lies between -(n - 1) and n - 1, so Math.abs gives 0 to n
		// - 1. For example, -7 % 3 is -1, which becomes 1, and 1 + 1 gives coin frame 2.
		coinFrame = Math.abs(random.nextInt() % 3) + 1;
		goldFrame = Math.abs(random.nextInt() % 4) + 1;
		laneIndex = index;
		coinImage = null;
		if (laneIndex == 0) {
			spawnGround = groundTile1;
		} else if (laneIndex == 1) {
			spawnGround = groundTile2;
		} else if (laneIndex == 2) {
			spawnGround = groundTile3;
			// A new hurdle kind is chosen only when tile 3 is recycled at a tunnel count, so the
			// kind stays fixed for that whole count.
			if (tunnelCount == 4 || tunnelCount == 6 || tunnelCount == 8) {
				hurdleKind = Math.abs(random.nextInt() % 3);
				System.out.println("hurdle values  " + hurdleKind);
				System.out.println("bgcount values  " + tunnelCount);
			}
		}
		obstacleType = Math.abs(random.nextInt() % 4);
		// After type 3, the choice is redrawn from 0 to 1, so the next item is a coin or a gold
		// piece.
		if (lastObstacle == 3) {
			obstacleType = Math.abs(random.nextInt() % 2);
		}
		lastObstacle = obstacleType;
		// Clearing both flags lets the new item show and lets a new stone register a hit.
		coinHit = false;
		crashedFlag = false;

	}

	/**
	 * Places and animates the item in the current lane each frame. Its x is the tile's x minus 1.5
	 * screen widths minus the item width, so with a 240 px screen and a tile at x 500, a 20 px
	 * coin sits at 140. It is raised 230, 275 or 320 px above the tile.
	 */
	private void placeCoinSprite() {
		try {
			if (obstacleType == 0) {
				isDiamond = false;
				// Coin and gold images are loaded from resources again on every call, using the
				// frame numbers chosen in chooseSpawn.
				coinImage = Image.createImage("/coin" + coinFrame + ".png");
				coins[laneIndex].setImage(coinImage, coinImage.getWidth(), coinImage.getHeight());
				coins[laneIndex].setPosition(spawnGround.getX() - getWidth() - getWidth() / 2 - coinImage.getWidth(), spawnGround.getY() - 230); 
			} else if (obstacleType == 1) {
				isDiamond = false;
				coinImage = Image.createImage("/Gld" + goldFrame + ".png");
				coins[laneIndex].setImage(coinImage, coinImage.getWidth(), coinImage.getHeight());
				coins[laneIndex].setPosition(spawnGround.getX() - getWidth() - getWidth() / 2 - coinImage.getWidth(), spawnGround.getY() - 230); 
			} else if (obstacleType == 3 && tunnelCount != 4 && tunnelCount != 6 && tunnelCount != 8) {
				isDiamond = false;
				coinImage = breakingStoneImage;
				coins[laneIndex].setImage(coinImage, coinImage.getWidth() / 3, coinImage.getHeight());
				coins[laneIndex].setPosition(spawnGround.getX() - getWidth() - getWidth() / 2 - coins[laneIndex].getWidth(), spawnGround.getY() - 275); 
			} else if (obstacleType == 2 && !isSliding && tunnelCount != 4 && tunnelCount != 6 && tunnelCount != 8) {
				isDiamond = false;
				coinImage = Image.createImage("/pow1.png");
				coins[laneIndex].setImage(coinImage, coinImage.getWidth() / 2, coinImage.getHeight());
				coins[laneIndex].setPosition(spawnGround.getX() - getWidth() - getWidth() / 2 - coins[laneIndex].getWidth(), spawnGround.getY() - 320); 
			} else if (tunnelCount != 4 && tunnelCount != 6 && tunnelCount != 8) {
				isDiamond = true;
				coinImage = Image.createImage("/diamond.png");
				coins[laneIndex].setImage(coinImage, coinImage.getWidth() / 2, coinImage.getHeight());
				coins[laneIndex].setPosition(spawnGround.getX() - getWidth() - getWidth() / 2 - coinImage.getWidth(), spawnGround.getY() - 320); 
			}
			// 35-wide items switch frames each call so they animate.
			if (coins[laneIndex].getWidth() == 35) {
				coins[laneIndex].nextFrame();
				coins[laneIndex].setVisible(true);
			}
			// An item that is untaken and not hit is shown, and items that are not 35 wide show
			// frame 0, the intact frame. After a stone hit the breaking frames play to frame 2.
			// After a pickup the item stays hidden until chooseSpawn.
			if (!coinHit && !crashedFlag) {
				coins[laneIndex].setVisible(true);
				if (coins[laneIndex].getWidth() != 35) {
					coins[laneIndex].setFrame(0);
				}
			} else if (crashedFlag) {
				// play the breaking animation once, then hide the obstacle
				if (coins[laneIndex].getFrame() != 2) {
					coins[laneIndex].setVisible(true);
					coins[laneIndex].nextFrame();
				} else {
					coins[laneIndex].setVisible(false);
				}
			} else {
				coins[laneIndex].setVisible(false);

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("22222");
		}

	}

	/**
	 * Restores the starting state and rebuilds the sprites. It can be called again to start a new
	 * run.
	 */
	public final void resetGameState() {
		try {
			coinSlots = 3;
			animCount = 0;
			jumpSteps = 15;
			speed = 10;
			lastObstacle = 0;
			tunnelCount = 0;
			hitCount = 0;
			sceneryOffset = 0;
			resultsShown = false;
			isJumping = false;
			isFalling = false;
			isSliding = false;
			recordable = false;
			holdingKey = false;
			coinHit = false;
			crashedFlag = false;
			menuShown = false;
			pausedGame = false;
			confirmingExit = false;
			// Must run before the first drawGame or key event: it creates player, ground tiles,
			// rollingStone, bird and flashSprite, which drawGame and jump use without null
			// checks. Any exception here is swallowed, leaving those fields null.
			player = new Sprite(playerImage, playerImage.getWidth() / 3, playerImage.getHeight());
			groundTile1 = new Sprite(groundImage);
			groundTile2 = new Sprite(groundTile1);
			groundTile3 = new Sprite(groundTile1);
			// The tiles start at x 0, w and 2w, with y 250, 432 and 614, a slope that drops 182 px
			// per tile. The player overlaps the first tile by 30 px and the shadow sits 15 px
			// above the player.
			groundTile1.setPosition(0, 250);
			groundTile2.setPosition(groundTile1.getWidth(), groundTile1.getY() + 182);
			groundTile3.setPosition(2 * groundTile1.getWidth(), groundTile2.getY() + 182);
			playerShadow = new Sprite(player);
			playerX = -10;
			playerY = groundTile1.getY() - player.getHeight() + 30; 
			player.setPosition(playerX, playerY);
			playerShadow.setPosition(playerX, playerY - 15);
			breakingStoneImage = Image.createImage("/breaking_stone.png");
			rollingStone = new Sprite(rollingStoneImage);
			// The jump sprite is built only once and kept across resets. After cleanupGame it is
			// rebuilt.
			if (jumpSprite == null) {
				try {
					Image img = Image.createImage("/jump.png");
					jumpSprite = new Sprite(img, img.getWidth() / 5, img.getHeight());
					jumpSprite.setPosition(playerX, playerY);
				} catch (Exception e) {
					System.out.println("jumnp man error");
				}
				jumpSprite.setVisible(false);
			}
			birdImage1 = Image.createImage("/birdFlight.png");
			birdImage2 = Image.createImage("/birdFlight1.png");
			bird = new Sprite(birdImage1, birdImage1.getWidth() / 4, birdImage1.getHeight());
			// The bird starts below the bottom edge and climbs up and left into view.
			bird.setPosition(getWidth() - bird.getWidth(), getHeight() + bird.getHeight());

			flashSprite = new Sprite(flashImage, flashImage.getWidth() / 3, flashImage.getHeight());
			try {
				// The stone starts half off the left edge at the player's height. It is hidden
				// when gameEnded is set.
				rollingStone.setPosition(-rollingStone.getWidth() / 2, player.getY() - rollingStone.getHeight() / 2); 

				if (!gameEnded) {
					rollingStone.setVisible(true);
				} else {
					rollingStone.setVisible(false);
				}
				flashSprite.setVisible(false);
			} catch (Exception e) {
				System.out.println("23434");

			}
			// Every slot starts as a hidden coin1 sprite, and chooseSpawn(0) chooses the first
			// item for lane 0.
			for (int i = 0; i < coinSlots; i++) {
				coins[i] = new Sprite(Image.createImage("/coin1.png"));
				coins[i].setVisible(false);
			}
			chooseSpawn(0);

		} catch (Exception e) {
			System.out.println("24");
		}

	}

	/**
	 * Stops the timer before dropping the sprites, because the frame code uses them without null
	 * checks. resetGameState must run before frames start again.
	 */
	public final void cleanupGame() {
		try {
			stopFrameTimer();
			if (groundTile1 != null) {
				groundTile1 = null;
			}
			if (groundTile2 != null) {
				groundTile2 = null;
			}
			if (groundTile3 != null) {
				groundTile3 = null;
			}
			if (player != null) {
				player = null;
			}
			for (int i = 0; i < coinSlots; i++) {
				if (coins[i] != null) {
					coins[i] = null;
				}
			}
			bgSprite1 = null;
			jumpSprite = null;
			standingSprite = null;
			slideSprite = null;
			rollingStone = null;
			bgSprite2 = null;
			bird = null;
			tunnelSprite1 = null;
			tunnelSprite2 = null;
			tunnelSprite3 = null;
			flashSprite = null;
			crashSprite = null;
			playerShadow = null;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("clear screen error");
		}
	}

	/**
	 * Each call makes a new Timer and the field holds only the latest one, so stopFrameTimer
	 * should run before a second call.
	 */
	public final void initGameScreen() {
		// Frames are driven by a 100 ms timer, about 10 per second. stopFrameTimer cancels it.
		timer = new Timer();
		timerTask = new FrameTask(this);
		timer.schedule(timerTask, 0L, 100L);
	}

	public final void stopFrameTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public final void updateMenu() {
		startMenuMusic();
		stopSfx();
		stopHitSound();

	}

	/**
	 * UP jumps and DOWN ducks. Releasing DOWN ends the duck in onGameKeyReleased.
	 */
	public final void onGameKey(int key) {
		int action = getGameAction(key);
		if (action == Canvas.UP) {
			jump();
		}
		if (action == Canvas.DOWN) {
			duck();
		}

	}

	public final void duck() {

		// A duck can start only on the ground during a live run. movePlayer does the rest.
		if (!isJumping && !isFalling && !recordable) {
			holdingKey = true;
		}
	}

	public final void jump() {

		// A jump is refused while ducking, while in the air or after game over. It relies on the
		// jumpSprite made by resetGameState.
		if (!isJumping && !isFalling && !recordable && !holdingKey) {
			isJumping = true;
			jumpSprite.setFrame(0);
			player.setVisible(false);
			if (standingSprite != null) {
				standingSprite.setVisible(false);
			}
			jumpSprite.setVisible(true);
		}
	}

	public final void onGameKeyReleased(int key) {
		int action = getGameAction(key);
		if (action == Canvas.DOWN) {
			stopDucking();
		}

	}

	/**
	 * Also clears holdTicks, the counter shared with the power run.
	 */
	public final void stopDucking() {
		holdingKey = false;
		player.setVisible(true);
		holdTicks = 0;
	}

	public final void onGameKeyRepeated(int key) {
	}

	/**
	 * If any record store exists, "GoldRush" is deleted first, so the three new writes are the
	 * only records read back. They are written as distance, score and high score, the index order
	 * the constructor and applyRecords rely on.
	 */
	public final void saveRecords() {
		if (RecordStore.listRecordStores() != null) {
			try {
				RecordStore.deleteRecordStore("GoldRush");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		records.removeAllElements();
		store.openStore("GoldRush");
		store.writeRecord(String.valueOf(distance));
		store.writeRecord(String.valueOf(score));
		store.writeRecord(String.valueOf(highScore));
		store.closeStore();
		System.out.println("Write Rms");
		
	}

	/**
	 * Reads indexes 0 to 2 as distance, score and high score, so the store must hold the three
	 * records saveRecords writes.
	 */
	public final void applyRecords() {
		store.openStore("GoldRush");
		records = store.readRecords();
		store.closeStore();
		
		distance = Integer.parseInt(records.elementAt(0).toString());
		score = Integer.parseInt(records.elementAt(1).toString());
		highScore = Integer.parseInt(records.elementAt(2).toString());
		
	}

	/**
	 * Asks the MIDlet to destroy itself and then reports it destroyed. notifyDestroyed runs even
	 * if destroyApp throws.
	 */
	public final void releaseResources() {
		try {
			midlet.destroyApp(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("143663");
		}
		midlet.notifyDestroyed();
	}

}
