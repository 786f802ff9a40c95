/*
 * Runs a canvas game's whole screen flow on one background thread: language choice, logo and
 * splash, main menu, help, high score, sound, about and the game screen. screenState picks what
 * paint draws and how keyPressed and pointerPressed react. The run loop advances the timed splash
 * states and redraws the game whenever redrawRequest is set. Flags such as menuShown, pausedGame,
 * confirmingExit and resultsShown lay pause, exit-prompt and result overlays over the game state.
 * A subclass supplies the game itself through abstract hooks for drawing, input, timers, audio and
 * saved records, and this class calls them at each transition.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Abstract base for the game. prepareAudio and the start of the run thread are both reached from
 * this constructor, before any subclass field initialisers have run.
 */
public abstract class MainCanvas extends GameCanvas implements Runnable   
{
	/**Session variables*/
	private int screenWidth;
	private int screenHeight;
	private int selectedLanguage = 0;
	/**
	 * Localised strings that loadLabels fills in file order. Entries 0 to 6 are the menu item
	 * texts, and 2 to 5 double as screen titles. Entry 7 is the exit prompt, 8 the paused text, 14
	 * the help body and 16 the about body.
	 */
	private static String[] labels = new String[17];
	/**
	 * Language resource paths. A position in this array is what availableLangs stores, and it also
	 * indexes the names list in drawLanguageMenu.
	 */
	private static String[] langFiles = {"/lan/lang.en"};   
	/**
	 * Positions in langFiles whose resource could be read, filled by findLanguages from index 0;
	 * langCount says how many entries are valid.
	 */
	private int[] availableLangs = {-1};
	private  int langCount = 0;
	/**
	 * Added to score to give the value compared against highScore.
	 */
	int distance=0;

	/*
	 * Declarations of variables used in program
	 */
	int score=0;
	boolean gameEnded = false;
	
	/**
	 * Current screen: 11 language choice, 8 logo, 10 splash, 9 main menu, 2 game, 3 help, 4 high
	 * score, 5 sound, 6 about and 7 exit. State 1 means continue, and paint turns it into 2 after
	 * calling applyRecords and resetGameState. The field is volatile because the run thread reads
	 * it while the input callbacks change it.
	 */
	public volatile int screenState;
	
	private Player introMusic = null;
	Player menuMusic = null;
	Player hitSound = null;
	Player sfxPlayer = null;

	/**
	 * True while a run's results are up. It blocks the pause, resume and menu keys, and it changes
	 * what hideNotify and the resume paths do with score and distance.
	 */
	boolean resultsShown = false;
	boolean recordable = false;
	boolean holdingKey = false;         //false when key is not held

	int highScore = 0;              //highscore recorded for current session,according to score variable plus distance variable.
	int speed = 0;

	/**
	 * Only overwritten in hideNotify while both saved values are 0, so a second hide keeps the
	 * first saved pair. The pair is restored on resume when resultsShown is set.
	 */
	int savedScore;                 //score saved while the application is hidden

	int savedDistance;              //distance saved while the application is hidden

	private int reserved = 0;

	/**
	 * Set to 100 when the game resumes with holdingKey set, and cleared when the pointer is
	 * released on the game screen.
	 */
	int holdTicks = 0;

	SaveDataManager store;                    //store holding the saved records

	Vector records;                     //records loaded from the store
	Timer  timer;
	TimerTask timerTask; 


	/**
	 * Only the length, 7, is used here, to bound menu drawing and cursor wrapping; the texts shown
	 * come from labels.
	 */
	private String[] menuItems = {"CONTINUE", "NEWGAME", "HELP" ,"HIGHSCORE", "SOUND","ABOUT", "EXIT" };

	private Image volumeOffIcon;
	private Image volumeOnIcon;
	/**
	 * 1-based: cursor c highlights item c-1, and FIRE sets screenState to c. So cursor 2 is
	 * NEWGAME and the game state, 3 is HELP, and 7 is EXIT.
	 */
	private int menuCursor;
	/**
	 * Y of menu item 0. Item i is drawn at menuTop + menuSpacing * i, so with 165 and 25, item 6
	 * sits at 315.
	 */
	private int menuTop = 165;
	private int menuSpacing = 25;
	/**
	 * The run loop draws the game and clears this whenever it is positive and no menu is shown. It
	 * is zeroed when a new game starts.
	 */
	volatile int redrawRequest;

	/**Variables used in conjugating with sound component**/
	int volumeLevel = 5;                  //level of game volume

	boolean pausedGame;             //true if game is paused using * key;
	volatile boolean menuShown;              //true if menu is displayed on screen.
	boolean confirmingExit;         //asks user for opinion about exiting game.

	/**
	 * exitGame clears this, which ends the run loop.
	 */
	private volatile boolean running = true; //boolean for maintaining thread under required state.

	Image upButton;
	Image downButton;               
	Image backButton;    
	public  Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL ,Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL ,Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	/**
	 * While this is non-null, the star and pound keys and the back tap on the game screen are
	 * ignored.
	 */
	Sprite crashSprite = null;  

	/*volume controls*/
	VolumeControl musicVolume;
	VolumeControl hitVolume;
	VolumeControl sfxVolume;

	/**
	 * Starts in state 11, checks which languages exist, loads icons and prepares audio, then
	 * starts the run thread, which picks the real first state. Missing images are only logged and
	 * leave their fields null.
	 */
	public MainCanvas() 
	{
		// Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated, which
		// all the input handling below relies on.
		super(false);

		this.setFullScreenMode(true);			
		screenState =11;
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

		findLanguages();
		store = new SaveDataManager();
		records =  new Vector();

		try{
			volumeOffIcon = Image.createImage("/vol0.png");
			volumeOnIcon = Image.createImage("/vol1.png");
			upButton = Image.createImage("/up22.png");
			downButton = Image.createImage("/down22.png");
			backButton = Image.createImage("/back.png");

		}
		catch (Exception e)
		{    
			e.printStackTrace();
			System.out.println("2");
		}

		menuCursor = 2;

		// Subclass field initialisers have not run yet at this point, so prepareAudio sees those
		// fields at their defaults.
		prepareAudio();

		// Started last, so run sees langCount and the images already set.
		Thread thread = new Thread(this) ;
		thread.start();
	} 
	
	
	/**
	 * Reads exactly labels.length UTF strings in order from the resource. If the stream cannot be
	 * opened or ends early, the exception is swallowed and later entries keep their previous
	 * values.
	 */
	private void loadLabels(String path)
	{	
	
		
		try	
		{
			InputStream is = this.getClass().getResourceAsStream(path);
			DataInputStream indata = new DataInputStream(is);

			for (int i = 0; i < labels.length; i++)
			{
				labels[i] = indata.readUTF();
			}
			indata.close();
		}
		catch (Exception e){}
	}
	
	/**
	 * Probes five language indices by reading one byte from each. Any index that fails is skipped
	 * through the catch, including one past the end of langFiles. If exactly one language is
	 * found, its labels are loaded at once, which lets run skip the language screen.
	 */
	private void findLanguages()
	{
		
		
		for (int langIndex = 0; langIndex<5; langIndex++) 
		{
			InputStream is;
			try{      
				is = this.getClass().getResourceAsStream(langFiles[langIndex]);
				// The byte read only proves the stream works; a null stream throws here and lands
				// in the catch.
				is.read();
				is.close();
			}
			catch (Exception e)
			{     
				continue;
			}

			availableLangs[langCount] = langIndex;
			langCount ++;
		}

		if (langCount == 1) {
			loadLabels(langFiles[availableLangs[0]]);
		}
	}

	/**
	 * Rows are 32 pixels apart starting at a quarter of the screen height, the same row height
	 * pointerPressed uses (menuSpacing + 7). The red frame marks selectedLanguage.
	 */
	private void drawLanguageMenu(Graphics g)
	{ 
		// Indexed by langFiles position through availableLangs, not by row.
		final String[] languages = {"English", "Deutsch", "Español", "Italiano", "Français"};
		

		g.setColor(254, 207, 0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setFont(Font.getFont(Font.FACE_SYSTEM ,Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setColor(0,0 , 0);
		for (int langIndex = 0; langIndex<langCount; langIndex++)   
		{
			g.drawString(languages[availableLangs[langIndex]],
					screenWidth/2, getHeight()/4+langIndex*32, Graphics.HCENTER|Graphics.TOP);
		} 
		g.setColor(255,0, 0);
		g.drawRect(screenWidth/4,getHeight()/4+32*selectedLanguage, 
				screenWidth/2, menuFont.getHeight()+4);
	}

	/**
	 * Splits str into lines no wider than the screen width minus 30, breaking at spaces, at '&'
	 * and inside words too long for a line. It then draws the lines from top, shifted up by
	 * scrollOffset lines. It also sets wrappedLines, lineCount and linesPerPage, which the scroll
	 * arrows and scroll inputs read, so it must run in paint before those are used.
	 */
	private void drawWrappedText( Graphics g, String str, Font font, int top, int bottom, 
			int color )
	{

		int           max = screenWidth - 30 ;       
		int           end = str.length();
		int              i = 0; 
		// First guess at the line array size: three times the number of full-width lines the text
		// needs, at least 5. For example, a 600 px string on a 240 px screen gives 600/210 = 2,
		// times 3 = 6.
		int           size = font.stringWidth(str) / max * 3;
		String[]     temp;

		if(size < 5)
			size = 5;

		String[]  strlines = new String[ size ];
		int     num_strings = 0;
		int               nextWordEnd = 0,nextBreak = 0;
		boolean             forcedBreak = false;
		int startIndex = 0;

		// '&' in the text forces a line break; nextBreak always holds the next '&' position, or
		// end when there are no more.
		if( -1 == (nextBreak = str.indexOf( '&' ))  )               	
			nextBreak = end; 
		do{         
			// remembering earliest word indices
			i = str.indexOf( ' ', i + 1);
			if( -1 == i )						
				i = end;
			else
			{
				nextWordEnd = str.indexOf( ' ', i + 1);
				if( -1 == nextWordEnd )					
					nextWordEnd = end; 
				if( nextBreak != end )
				{
					int amp = str.indexOf( '&', i+1 );
					if( amp < nextWordEnd ) nextWordEnd = amp;
				}
			}

			// An '&' at or before the current space wins: the line ends there, and nextBreak moves
			// on to the following '&'.
			if( nextBreak <= i )
			{
				forcedBreak = true;
				i = nextBreak;
				nextBreak = str.indexOf( '&', nextBreak + 1 );
				if( -1 == nextBreak )     
					nextBreak = end;   
			}       

			// A line is emitted when the break is forced or when adding the next word would exceed
			// max; otherwise the loop keeps extending the current line.
			if( forcedBreak || (max < font.substringWidth( str, startIndex, nextWordEnd - startIndex ))  )
			{
				//trying/considering to break as late as possible
				forcedBreak = false;

				// Even the first word alone overflows, so characters are trimmed until the piece
				// fits within max minus 10, which leaves room for the hyphen. The extra i-- and
				// the later i++ make the next line start at the first character left out.
				if( max < font.substringWidth( str, startIndex, i - startIndex ) )
				{
					// earliest word does not fit => break it!
					do     
						i--;
					while( (max -10) < font.substringWidth( str, startIndex, i - startIndex ) );  

					strlines[ num_strings ] = str.substring( startIndex, i ) + "-";
					i--;
				}
				else     
					strlines[ num_strings ] = str.substring( startIndex, i );                       

				num_strings++;
				// When the array is full, its capacity doubles and the lines so far are copied
				// across, so no text is dropped.
				if( num_strings >= size )
				{
					temp = new String[ size ];
					System.arraycopy( strlines, 0, temp, 0, size );
					size <<= 1;
					strlines = new String[ size ];
					System.arraycopy( temp, 0, strlines, 0, temp.length );                  
				}

				// Skips the space or '&' the line ended on.
				i++;
				startIndex = i;                 
			}  
		}while( i < end );

		// Trimmed to the real line count. For example, a 320 px screen, a top of 150 and a 16 px
		// font give (320-150-50)/16 = 7 lines per page.
		temp = new String[ num_strings ];
		System.arraycopy( strlines, 0, temp, 0, num_strings );
		wrappedLines = temp;
		lineCount = wrappedLines.length;
		linesPerPage = (screenHeight - top - 50) / font.getHeight();
		// Each scroll step lifts the text by one line height plus 1, the same step drawLines uses.
		int topLine = scrollOffset * (font.getHeight() + 1);
		g.setFont(font);
		g.setColor(0xffffff);  
		drawLines( g, 0, screenHeight, menuFont, wrappedLines, getWidth()/2, top - topLine,
				Graphics.TOP | Graphics.HCENTER);
	}


	/**
	 * Draws each string centred at x, one font height plus 1 apart, in black. A line is drawn only
	 * if its top is at or below 0 and above bottom. Returns the y just below the last line.
	 */
	private static int drawLines( Graphics g, int top, int bottom, Font font, String[] strings, int x, 
			int y, int anch )
	{
		int lineHeight = font.getHeight() + 1;
		for( int i = 0; i < strings.length; i++ )
		{
			if( y >= 0 && y < bottom )
			{
				g.setColor(0, 0, 0);
				g.drawString( strings[ i ], x, y,Graphics.TOP | Graphics.HCENTER );
			}
			y += lineHeight;
		}
		return y;
	}


	private int scrollOffset;
	private int linesPerPage;
	private String[] wrappedLines;
	private int lineCount;

	/**
	 * Shows the up arrow while scrollOffset is above 0, and the down arrow while more lines remain
	 * than fit on a page. The arrow images are loaded on each call, and a load failure skips the
	 * arrows.
	 */
	private void drawScrollArrows( Graphics g, int top, int first, int last, int total )
	{
		Image img;
		try
		{

			if( scrollOffset > 0 )
			{
				img = Image.createImage("/up.png");
				g.drawImage( img, getWidth() / 2, menuFont.getHeight() + 2, Graphics.TOP 
						| Graphics.HCENTER );
			}
			if( scrollOffset < lineCount - linesPerPage )
			{ 
				img = Image.createImage("/down.png");
				g.drawImage(img, getWidth() / 2,getHeight() -img.getHeight(), Graphics.BOTTOM 
						| Graphics.HCENTER );

			}

		}
		
		catch( Exception e ){}

	}  

	/**Prepares audio and starts the sound effect player.
	 */
	public final void startSfx()
	{
		
		// prepareAudio runs first on every call. sfxPlayer is started only if it is non-null after
		// that, since stopSfx nulls it.
		prepareAudio();
		try
		{
			if (sfxPlayer!=null)
				sfxPlayer.start();

		}
		catch (MediaException me)
		{
			me.printStackTrace();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*Start Audio*/
	public final void startMenuMusic()
	{
		// paint's menu case calls this on every menu repaint, and the pause and menu paths call it
		// as well.
		prepareAudio();
		try 
		{
			if (menuMusic!=null)
				menuMusic.start();
		}
		catch (MediaException me)
		{
			System.out.println("************2**************"+me);
			me.printStackTrace();               //created when a media exception is encountered.
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Stops, releases and nulls hitSound, so a second call does nothing.
	 */
	public final void stopHitSound()
	{
		try{
			if (hitSound!=null){
				hitSound.stop();
				hitSound.deallocate();
				hitSound = null;
			}
		}
		catch (MediaException me)
		{
			me.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same stop, release and null sequence for the effects player.
	 */
	public final void stopSfx()
	{
		try
		{

			if (sfxPlayer!=null){
				sfxPlayer.stop();
				sfxPlayer.deallocate();     
				sfxPlayer = null;
			}
		}
		catch (MediaException me)
		{
			me.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/*Stops and releases the menu music player.
	 */
	public final void stopMenuMusic()
	{
		// Nulling menuMusic is what the volume code checks before it touches musicVolume.
		try
		{
			if (menuMusic!=null){
				menuMusic.stop();
				menuMusic.deallocate();
				menuMusic = null;
			}
		}

		catch (MediaException me)
		{
			me.printStackTrace();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	//Implemented by the game subclass
	public abstract void resetGameState();
	/**
	 * jump and duck come from the bottom-corner taps on the game screen, and stopDucking from
	 * releasing the left one.
	 */
	public abstract void jump();
	public abstract void duck();	
	public abstract void stopDucking(); 
	abstract void cleanupGame();
	
	/** This part of GAME's Body displays every type of window using Graphic objects. 
	 * According to state variables 
	 */

	public void paint(Graphics g)
	{
		// Draws the screen chosen by screenState. Some states also change things: 7 exits, 9
		// rereads records and calls updateMenu and repaint, and 1 starts a run and switches to 2.
		switch( screenState )
		{ 
		case 11:
		{
			drawLanguageMenu(g);
			break;               
		}
		case 8: //logoScreen
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			try
			{
				Image logo = Image.createImage("/logo.png");
				g.drawImage(logo,this.getWidth()/2,this.getHeight()/2,Graphics.VCENTER|Graphics.HCENTER);
				
			} catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("13");
			}
			
			break;               
		}
		case 10: //gameLogo
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			try
			{
				Image logo = Image.createImage("/splash.png");
				g.drawImage(logo,0,0,
						0);
				
			} catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("343213");
			}
			
			break;
		} 
		case 3:  //Help Screen  
		{
			try
			{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				g.setColor(0);
				Image bga = Image.createImage("/manu_bga.png");
				g.drawImage(bga,0,0,0);
				// The help body wraps from y 150 down, and its scroll limits are recomputed on
				// every paint.
				drawWrappedText(g, labels[14], titleFont, 150, 30,0xffffff);
				g.setColor(255, 222, 0);
				g.drawString( labels[2], screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER );            	 
				g.drawImage(Image.createImage("/back.png"), this.getWidth()-Image.createImage("/back.png").getWidth(), this.getHeight() -Image.createImage("/back.png").getHeight(),0 );                       
			}
			catch( Exception e )
			{
				e.printStackTrace();
				System.out.println("13346534");
			}
			
			break;     
		}  
		case 4:  //Highscore Screen   
		{    
			try
			{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				g.setColor(0);
				Image bga = Image.createImage("/manu_bga.png");
				g.drawImage(bga,0,0,0);
				g.setFont(menuFont);
				g.setColor(255, 222, 0);
				g.drawString( labels[3], screenWidth /2, 2, Graphics.TOP | Graphics.HCENTER );
				// The displayed high score is raised to the current score plus distance when that
				// is larger.
				if(highScore < (score+ distance))
					highScore = score+ distance;
				g.setColor(0,0 , 0);
				g.setFont(menuFont);
				g.drawString(String.valueOf(highScore), screenWidth/2, screenHeight/2, Graphics.TOP | Graphics.HCENTER);
				System.out.println("High score printed");
				g.drawImage(Image.createImage("/back.png"), this.getWidth()-Image.createImage("/back.png").getWidth(), this.getHeight() -Image.createImage("/back.png").getHeight(),0 );       
	           	
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("16");
			}
			break;  
		} 
		case 5: //gameSound
		{ 
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			// Bar width in pixels: level 3 gives 30.
			int total = volumeLevel * 10;       
			try 
			{
				g.setColor(0);
				Image logo = Image.createImage("/manu_bga.png");
				g.drawImage(logo,0,0,0);
				g.drawImage(Image.createImage("/back.png"),this.getWidth()-Image.createImage("/back.png").getWidth(), this.getHeight() -Image.createImage("/back.png").getHeight(),0 );
				g.drawImage(Image.createImage("/left.png"),1,this.getHeight()/2-Image.createImage("/left.png").getHeight()/2,0 );
				g.drawImage(Image.createImage("/right.png"),this.getWidth()-Image.createImage("/right.png").getWidth(),this.getHeight()/2-Image.createImage("/right.png").getHeight()/2,0 );	             			
				g.setFont(menuFont);
				g.setColor(255, 222, 0);
				g.drawString( labels[4], screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER );
				
					
				g.drawImage(volumeOffIcon,this.getWidth()/2,this.getHeight()/2,
						Graphics.VCENTER|Graphics.HCENTER );
				// The clip reveals only the left total pixels of the on icon drawn over the off
				// icon, starting 25 px left of centre, so level 5 shows 50 px.
				g.setClip(this.getWidth()/2 - 25, this.getHeight()/2 - 15, total, 40);
				g.drawImage(volumeOnIcon,this.getWidth()/2,this.getHeight()/2,
						Graphics.VCENTER|Graphics.HCENTER );
			} catch (Exception e1)
			{
				e1.printStackTrace();
				System.out.println("17");
			}
			break;
		} 
		case 6: //AboutScreen
		{       
			try  
			{
				Image bga = Image.createImage("/manu_bga.png");
				g.drawImage(bga,0,0,0);
				g.setFont(titleFont);
				g.setColor(0xffffff);          
				drawWrappedText( g, labels[16], titleFont, 45, 30, 0xffffff );
				g.setFont(menuFont);
				g.setColor(67, 137, 255);          
				g.fillRect( 0, 0, this.getWidth(),Image.createImage("/down.png").getHeight()+ menuFont.getHeight() + 5  );
				g.setColor(67, 137, 255);          
				g.fillRect( 0, this.getHeight()-(Image.createImage("/down.png").getHeight()+ menuFont.getHeight()), this.getWidth(),this.getHeight()   );    
				drawScrollArrows( g, screenHeight - 100, linesPerPage * scrollOffset,linesPerPage * scrollOffset + linesPerPage - 1, lineCount );
				g.setColor(255, 222, 0);
				g.drawString( labels[5], screenWidth /2, 2, Graphics.TOP | Graphics.HCENTER );       
				g.drawImage(Image.createImage("/back.png"), this.getWidth()-Image.createImage("/back.png").getWidth(), this.getHeight() -Image.createImage("/back.png").getHeight(),0 ); 	               
			}catch (Exception e2)
			{
				return;
			}
			break;         
		}  
		case 7: //exit
		{
			exitGame();
			break;                
		}

		case 9: //GameMenuScreen
		{
			try 
			{
				// Records are reread from the store on every menu paint. A non-empty result is
				// applied before anything is drawn.
				store.openStore("GoldRush");
				records = store.readRecords();
				store.closeStore();

				if(records.size()>0)
					applyRecords();
				if(resultsShown)
					resultsShown=false;

				/*--------------------------------------------*/

				g.setColor(0xFECF0F);
				g.setFont( menuFont );
				g.drawImage(Image.createImage("/menubg.png"),0,0,0 );
				// Highlight bar for the 1-based cursor: cursor 2 lands on item 1 at menuTop + 25.
				g.fillRect(0,menuTop -  menuSpacing + menuSpacing * menuCursor , screenWidth / 4 + 80, menuFont.getHeight() + 5);
				/* drawing items */
				g.setColor( 0xF52C00  );
				// CONTINUE, item 0, is drawn only when saved records exist and both score and
				// distance are positive; otherwise drawing starts at item 1.
				if(records.size()>0 && score>0 && distance>0)
				{
					for( int i = 0; i < menuItems.length; i++ )
					{  
						g.drawString(labels[i], 25, menuTop + menuSpacing * i + 2, Graphics.TOP | Graphics.LEFT); 
						// Icon files are numbered from 01, so item i uses file i+1.
						g.drawImage(Image.createImage("/icons/0"+(i+1)+".png"), 0, menuTop + menuSpacing * i ,Graphics.TOP | Graphics.LEFT);         
					}
				}
				else
				{
					for( int i = 1; i < menuItems.length; i++ )
					{  
						g.drawString(labels[i], 25, menuTop + menuSpacing * i + 2, Graphics.TOP | Graphics.LEFT);    
						g.drawImage(Image.createImage("/icons/0"+(i+1)+".png"), 0, menuTop + menuSpacing * i ,Graphics.TOP | Graphics.LEFT);  
					}
				}
				g.setColor(0, 0, 0);
				g.drawRect( 0, menuTop -  menuSpacing + menuSpacing * menuCursor , screenWidth / 4 + 80, menuFont.getHeight() + 5);
				/*----------------------------------------*/
				updateMenu();
				repaint();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				System.out.println("15");
			}
			System.out.println("3  enters");
			
			startMenuMusic();
			break;
		} 

		case 2:  //gameScreen.
		{           
			
			// Pause overlay: the game frame is drawn first, then the backdrop and labels[8] over
			// it.
			if((!resultsShown) && pausedGame && menuShown)
			{
			drawGame(g); 
			try
			{
				g.drawImage(Image.createImage("/manu_bga.png"), 0, 0, 0  );
				g.setFont(menuFont);
				g.setColor(0xffffff);
				g.drawString(labels[8], getWidth() / 2, getHeight()/2, Graphics.HCENTER|Graphics.BOTTOM);
			}catch (Exception e){}
			}
			
			// Exit prompt set by hideNotify: NO sits bottom left and Yes bottom right, matching
			// the tap zones in pointerPressed.
			if(confirmingExit)
			{
				try
				{
					g.drawImage(Image.createImage("/manu_bga.png"), 0, 0, 0  );
					g.setFont(menuFont);
					g.setColor(0xffffff);
					g.drawString(labels[7], getWidth() / 2, getHeight()/2, Graphics.HCENTER|Graphics.BOTTOM);
					g.drawString(" NO",0,getHeight(),Graphics.LEFT|Graphics.BOTTOM);
					g.drawString("Yes ",getWidth(),getHeight(),Graphics.RIGHT|Graphics.BOTTOM);
					this.repaint();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.out.println("11");
				}
			}
			
			break;           
		}
		// Continue path: applies stored records when there are any, resets the game state and
		// moves straight to state 2, so this case is drawn at most once per choice.
		case 1:  //RunScreen & handles with it
		{ 
			pausedGame = false ;
			gameEnded = true ;
			
			stopMenuMusic();  
			if(menuShown)
				menuShown =  false; 
			if (records.size() > 0 )
			{
				applyRecords();
			}
			System.out.println("distnce "+distance);
			System.out.println("score "+score); 

			resetGameState();	

			screenState = 2 ;
			initGameScreen();
			break;
		}   

		default:
			break;                      
		}
	}

	abstract void initGameScreen();
	abstract void applyRecords();
	abstract void updateMenu();
	abstract void prepareAudio();
	abstract void stopFrameTimer(); 
	abstract void drawGame(Graphics g);
	/**
	 * Reached from state 7 and from both exit confirmations, by key and by tap.
	 */
	private void exitGame()
	{ 
		try
		{
			stopFrameTimer(); 
			running = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("13243");
		}
		// Resources are released even if stopping the timer fails, and running is false only when
		// stopFrameTimer returned normally.
		releaseResources();
	}
	abstract void releaseResources();
	abstract void saveRecords();
	/**This method defines behaviours to be performed when application is put to background.
	 */
	public void hideNotify()
	{
		// Called when the canvas goes to the background. It stops all three players and parks the
		// score while results are up. In the game state it also saves records and arranges for the
		// exit prompt to show on return.
		try
		{
			stopMenuMusic();            //stops the menu music
			stopHitSound();             //stops the hit sound.
			stopSfx();
			if(resultsShown)
			{  
				if(savedScore == 0 && savedDistance == 0)  //if score is 0
				{   
					savedScore = score;					//temporarily saves value
					savedDistance = distance;
				}

				score=0;                   		 		//resets value related to game.
				distance=0;                             //resets value related to game.
			}
			// menuShown plus confirmingExit makes paint draw the exit prompt and keyPressed wait
			// for star or pound.
			if(screenState == 2)
			{
				menuShown = true;
				confirmingExit = true;
				saveRecords();
				stopFrameTimer();
			} 
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("18");
		}
	}

	/** This method defines behaviour of keypad when game is run. According to business logic 
	 */
	public void keyPressed(int keyCode)
	{ 
		// Works in two passes. The first applies the overlay rules: language pick, exit prompt,
		// pause, resume, back to menu and leaving results. The second switches on screenState,
		// which the first pass may have changed. A key that sets menuShown in the first pass never
		// reaches onGameKey, but the resume star does, because menuShown is already false by the
		// switch.
		int actionNo = getGameAction(keyCode);
		

		try
		{  
			if( screenState == 11 )
			{
				if( actionNo == Canvas.DOWN )
				{
					// Wraps using langFiles.length, so with one language the selection stays at 0.
					if(selectedLanguage >= langFiles.length - 1)
						selectedLanguage = 0;
					else
						selectedLanguage ++;
				} 
				if( actionNo == Canvas.UP )
				{
					selectedLanguage --;
					if(selectedLanguage < 0)     
						selectedLanguage = langFiles.length - 1;
				} 

				if( actionNo == Canvas.FIRE )
				{ 
					// The run loop then moves on from screen 8 after one second.
					loadLabels(langFiles[availableLangs[selectedLanguage]]);
					screenState = 8;
				}
				repaint();
			}
			if(confirmingExit)
			{
				if(screenState == 2  && keyCode == KEY_STAR && menuShown)   //if in game and existing
				{  
					initGameScreen();   
					menuShown = false;
					pausedGame = false;
					confirmingExit = false;
					if(resultsShown)	
					{
						score = savedScore; 
						distance = savedDistance;  
					}  
					this.repaint();
				}
				else if(keyCode == KEY_POUND)
				{
					exitGame();                    
					this.repaint();
				}
			}
			else if(!menuShown  && !pausedGame && screenState == 2 && keyCode == KEY_STAR   && crashSprite==null )   //pause
			{             
				pausedGame = true;
				menuShown = true;
				stopMenuMusic();
				stopFrameTimer();
				this.repaint();                           
			}
			else if( !resultsShown && pausedGame && keyCode == KEY_STAR && screenState  == 2   && crashSprite==null )   //resume
			{   
				initGameScreen();    
				stopMenuMusic(); 

				// A key still held on resume restarts holdTicks at 100.
				if(holdingKey)
					holdTicks = 100;

				pausedGame =  false;
				menuShown =  false;
				this.repaint();
			}
			else if( !resultsShown && keyCode == KEY_POUND && screenState == 2  && crashSprite==null  )   //main menu
			{
				try 
				{
					if(screenState == 2)
					{
						menuShown = true;
						stopFrameTimer();
						saveRecords();
						startMenuMusic();
						System.out.println("menu state exce");               
						cleanupGame();
					}
					screenState = 9;
					System.out.println("5  enters");
					this.repaint();
				} 
				catch (Exception e)
				{
					System.out.println("19");
				}
			} 
			else if( resultsShown && menuShown && (  actionNo == Canvas.FIRE || keyCode == KEY_NUM5 ))     //transfer game state to menu state
			{ 

				// Leaving the results: score and distance are zeroed before saveRecords, and the
				// cursor returns to NEWGAME.
				cleanupGame();
				stopFrameTimer();
				pausedGame = false ;
				confirmingExit = false;
				gameEnded  = false;         
				score = 0;
				distance = 0;
				saveRecords();
				menuCursor = 2;
				screenState = 9;
				System.out.println("6  enters");
				menuShown = true;
				this.repaint();    
				System.out.println("game restarts");
			} 
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("20");
		}
		switch( screenState )
		{
		case 2: 
			if( !menuShown )
			{
				onGameKey(keyCode);
			}
			break;   
		case 3:
		{         
			if( actionNo ==  Canvas.FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND)
			{
				screenState = 9;
				System.out.println("8  enters");   
				this.repaint();
			}

			// With a positive linesPerPage, this test is just scrollOffset > 0. Scrolling down
			// stops once the last line fits the page, so 20 lines at 7 per page stop at offset 13.
			if( actionNo == Canvas.UP && linesPerPage * scrollOffset > 0 )
			{
				scrollOffset--;
			}
			else if( actionNo == Canvas.DOWN && scrollOffset < lineCount - linesPerPage )
			{
				scrollOffset++;
			}
			this.repaint();
			break;
		} 
		case 4: //HighScore
		{   
			if(  actionNo == Canvas.FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND)
			{
				screenState =  9;
				System.out.println("99  enters");
				this.repaint();
			} 
			break;
		} 
		case 5: //game sound
		{
			if( actionNo == Canvas.FIRE || keyCode == KEY_POUND)
			{
				screenState = 9;
				System.out.println("7  enters");  
				this.repaint();
			}

			// Volume runs from 0 to 5, and each step is 20 on the 0 to 100 VolumeControl scale, so
			// level 5 sets 100. musicVolume is touched only while menuMusic is non-null.
			if( actionNo == Canvas.LEFT )
			{
				if ( volumeLevel > 0 )
				{
					volumeLevel--;
					if (menuMusic!=null)
						musicVolume.setLevel(volumeLevel * 20);
				}
				screenState = 5;
				this.repaint();

			}
			else if( actionNo == Canvas.RIGHT )
			{   	
				if ( volumeLevel < 5 )
				{
					volumeLevel++;
					if (menuMusic!=null)
						musicVolume.setLevel(volumeLevel * 20);
				}
				screenState = 5;
				this.repaint();
			}  
			break;
		} 
		case 6: //about
		{
			if(  actionNo == Canvas.FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND)
			{
				screenState = 9;
				System.out.println("66  enters");
				scrollOffset = 0;
			}  
			if( actionNo == Canvas.UP && linesPerPage * scrollOffset > 0 )
			{
				scrollOffset--;
			}
			else if( actionNo == Canvas.DOWN && scrollOffset < lineCount - linesPerPage )
			{
				scrollOffset++;
			}
			this.repaint();
			break;
		} 
		case 9: //gameMenu
		{                                   
			// Ensures that help and about always start at the top the next time they open.
			scrollOffset = 0;
			// Past 7 the cursor wraps to 1 when CONTINUE is shown, or to 2 otherwise. Records are
			// reread first so the choice matches what paint draws.
			if( actionNo == Canvas.DOWN||keyCode == KEY_NUM8 )
			{    
				store.openStore("GoldRush");
				records = store.readRecords();
				store.closeStore();
				if(records.size()>0 && score>0 && distance>0)
				{  
					if(menuCursor > menuItems.length -1)   
						menuCursor = 1;  
					else
						menuCursor++; 
				}

				else
				{
					if(menuCursor > menuItems.length -1)   
						menuCursor = 2;  
					else
						menuCursor++;
				}
			}
			if( actionNo == Canvas.UP||keyCode == KEY_NUM2)
			{
				store.openStore("GoldRush");
				records = store.readRecords();
				store.closeStore();
				// Going up from 1 wraps to 7 when CONTINUE is shown; without it, going up from 2
				// wraps to 7.
				menuCursor--;
				if(records.size()>0 && score>0 && distance>0)
				{
					if(menuCursor <=0) 
						menuCursor =  menuItems.length;   
				}

				else
				{
					if( menuCursor < 2 )
						menuCursor = menuItems.length;
				}  
			}
			if(!resultsShown)
			{
				if( actionNo == Canvas.FIRE || keyCode == KEY_NUM5 )
				{
					// The cursor value becomes the state directly. Only state 2 needs extra set-up
					// here; the other states are handled by paint or by the key switch on later
					// presses.
					screenState = menuCursor;                
					if(screenState == 2)
					{
						// A fresh game clears the saved and live score, the distance and the
						// overlay flags before resetGameState and initGameScreen.
						redrawRequest = 0;
						stopMenuMusic();      
						savedScore = 0;
						savedDistance = 0;            
						gameEnded = false;               
						distance = 0; 
						score = 0;   
						if(menuShown)  
							menuShown = false;
						resetGameState();
						screenState = 2;
						initGameScreen();
					}
				} 
			}
			this.repaint();
			break;
		} 
		}
	}

	/**Handles key presses while the game is running.
	 */
	abstract void onGameKey( int keyCode );

	//sleeps current thread for animation, not synchronized.
	private static void sleepMs(int ms)
	{
		// An interruption is only logged, so the sleep may end early.
		try
		{   
			Thread.sleep(ms);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
			System.out.println("21");
		}
	}

	/**Main loop: advances the splash screens and redraws the game screen on request.*/

	public void run()
	{
		// The first state is chosen here: the logo when exactly one language was found, else the
		// language choice. The loop runs until exitGame clears running, and it does work only
		// while no menu is shown.
		Graphics g = getGraphics();
		if (langCount==1)
			screenState=8;
		else
			screenState=11;
		while( running )
		{  
			if (!menuShown)
			{   
				// States 8 and 10 are timed: the logo shows for 1 s, the splash for 2.5 s, then
				// the main menu appears.
				if(screenState == 8)
				{
					sleepMs( 1000 );
					screenState =10;
					this.repaint();
				}
				if(screenState == 10)
				{
					sleepMs( 2500 );
					screenState =9;
					System.out.println("10  enters");
					this.repaint();
				}
				if( screenState == 2 )    //if the game is running                   
				{                                    
					// Running game frames are drawn into the GameCanvas buffer and flushed from
					// this thread.
					if( !menuShown && redrawRequest > 0 )		//redrawing game screen
					{
						drawGame( g );    
						flushGraphics();
						redrawRequest = 0;           
					}
					if(menuShown && recordable && highScore < score+distance)
						//makes score to be highscore when going to be saved.
						highScore = score + distance;            
				}                                                     
			}      
		}
	}

	/**For usage when key is released.*/

	protected void keyReleased( int keyCode )
	{
		// Releases are forwarded to the game only on the game screen with no menu shown.
		if( screenState == 2 && !menuShown )
		{
			onGameKeyReleased(keyCode);
		}
	}
	
	/**For usage when key is released.*/
	abstract void onGameKeyReleased(int keyCode);
	/**
	 * Maps taps, screen by screen, to the same actions as keys: language rows, menu rows, game
	 * controls and the exit prompt, back and scroll zones on the text screens, and the volume
	 * arrows. Several hit zones are computed from image sizes, so changing the artwork moves them.
	 */
	protected void pointerPressed( int x, int y )
	{
		if( screenState == 11 )
		{
			System.out.println("3213213");
			// Rows are menuSpacing + 7 = 32 px tall, starting at a quarter of the height, matching
			// drawLanguageMenu. A tap outside every row sets 9, which the range check below
			// ignores.
			if( x >= screenWidth / 4 && x < this.getWidth() - screenWidth / 4 &&
					y >= this.getHeight()/4 && y < this.getHeight()/4 + 1 * (menuSpacing + 7))
			{
				selectedLanguage = 0;    
				System.out.println(" 1TH LANG");
			}
			else if( x >= screenWidth / 4 && x < this.getWidth() - screenWidth / 4 &&
					y >= this.getHeight()/4 + 1 * (menuSpacing + 7) && y < this.getHeight()/4 + 2 * (menuSpacing + 7))
			{
				selectedLanguage = 1;   
				System.out.println(" 2TH LANG");
			}
			else if( x >= screenWidth / 4 && x < this.getWidth() - screenWidth / 4 && 
					y >= this.getHeight()/4 + 2 * (menuSpacing + 7) && y < this.getHeight()/4 + 3 * (menuSpacing + 7))
			{
				selectedLanguage = 2;   
				System.out.println(" 3TH LANG");
			}
			else if( x >= screenWidth / 4 && x < this.getWidth() - screenWidth / 4 &&
					y >= this.getHeight()/4 + 3 * (menuSpacing + 7) && y < this.getHeight()/4 + 4 * (menuSpacing + 7) )
			{
				selectedLanguage = 3;   
				System.out.println(" 4TH LANG");
			}
			else if( x >= screenWidth / 4 && x < this.getWidth() - screenWidth / 4 &&
					y >= this.getHeight()/4 + 4 * (menuSpacing + 7) && y < this.getHeight()/4 + 5 * (menuSpacing + 7) )
			{
				selectedLanguage = 4;   
				System.out.println(" 5TH LANG");
			}
			else
				selectedLanguage = 9;

			if( selectedLanguage >= 0 && selectedLanguage <= 4)
			{
				loadLabels(langFiles[availableLangs[selectedLanguage]]);                     
				screenState = 8;        
				this.repaint();
			} 
		}

		if( screenState == 9 )
		{ 
			scrollOffset = 0;
			System.out.println("11  enters");
			store.openStore("GoldRush");
			records = store.readRecords();
			store.closeStore();
			// The CONTINUE row can be tapped only under the same condition that makes paint draw
			// it.
			if(records.size()>0 && score>0 && distance>0
					&& x > 0  && x <  screenWidth / 4 + 60  && y >= menuTop  && y < menuTop + menuSpacing )
			{
				menuCursor = 1;
				screenState = menuCursor;
				this.repaint();

			}

			// set when a menu item from the second row down was tapped
			int itemTapped;
			// Rows 1 to 6 set the cursor to the row number plus 1 and then the state, as FIRE
			// would; the hit widths differ per row.
			if( x > 0  && x <  screenWidth / 4 + 10  && y >= menuTop + menuSpacing && y < menuTop + 2 * menuSpacing )
			{
				menuCursor = 2;  
				itemTapped = 1;
				this.repaint();
			}
			else if( x > 0  && x <  screenWidth / 4 + 20  && y >= menuTop +2 * menuSpacing && y < menuTop + 3 * menuSpacing )
			{
				menuCursor = 3;  
				itemTapped = 1;
				this.repaint();
			}

			else if( x > 0  && x <  screenWidth / 4 + 60  && y >= menuTop + 3 * menuSpacing && y < menuTop + 4 * menuSpacing )
			{
				menuCursor = 4;  
				itemTapped = 1;
				this.repaint();
			}
			else if( x > 0  && x <  screenWidth / 4 + 20  && y >= menuTop + 4 * menuSpacing && y < menuTop + 5 * menuSpacing )
			{
				menuCursor = 5;  
				itemTapped = 1;
				this.repaint();
			}
			else if( x > 0  && x <  screenWidth / 4 + 20  && y >= menuTop + 5 * menuSpacing && y < menuTop + 6 * menuSpacing )
			{
				menuCursor = 6;  
				itemTapped = 1;
				this.repaint();
			}
			else if( x > 0  && x <  screenWidth / 4 + 10  && y >= menuTop + 6 * menuSpacing && y < menuTop + 7 * menuSpacing )
			{
				menuCursor = 7;  
				itemTapped = 1;
				this.repaint();
			}
			else
				itemTapped = 0;
			if(itemTapped == 1)
				screenState = menuCursor;
			// A tap on NEWGAME starts a fresh game exactly as the FIRE key path does.
			if(screenState == 2)
			{
				redrawRequest = 0;
				stopMenuMusic();
				savedScore = 0;
				savedDistance = 0;
				gameEnded = false;
				distance = 0; 
				score = 0;    
				if(menuShown)  
					menuShown = false;
				resetGameState();
				screenState = 2; 
				initGameScreen();
				this.repaint();
			}                       
		}

		else if (screenState == 2)
		{ 
			System.out.println("43543534");
			// A bottom-right square, sized from the up image plus 20 px, jumps. The same square at
			// bottom left ducks, and a band centred at the bottom goes back to the menu.
			if( x >screenWidth -(upButton.getWidth()+20) && x < screenWidth &&
					y >= this.getHeight() -(upButton.getWidth()+20)  && y < this.getHeight() && !confirmingExit && !resultsShown )
			{  
				jump();                	  
				screenState = 2;
				System.out.println("324523");
				flushGraphics();
			}
			else if( x > 0  && x <  upButton.getWidth()+20  &&
					y >= this.getHeight() -(upButton.getWidth()+20) && y < this.getHeight() && !confirmingExit && !resultsShown )
			{            
				duck();                 
				screenState = 2;
				System.out.println("876865");
				flushGraphics();
			}

			else if( x > screenWidth/2 - ((backButton.getWidth()/2 )+ 10)  && x <  screenWidth/2+ ((backButton.getWidth()/2 )+ 10) &&
					y >= this.getHeight() -(backButton.getHeight()+20) && y < this.getHeight() && !resultsShown  && screenState == 2 && crashSprite==null)
			{
				
				try 
				{
					if(screenState == 2)
					{
						menuShown = true;
						stopFrameTimer();
						saveRecords();
						startMenuMusic();
						System.out.println("menu state exce");               
						cleanupGame();
					}
					screenState = 9;
					System.out.println("122  enters");
					this.repaint();
				} 
				catch (Exception e)
				{
					System.out.println("19");
				}				
			}


			// On the results, the back image's corner at bottom right leaves to the menu, as FIRE
			// does in keyPressed.
			if( recordable && menuShown && resultsShown && !confirmingExit  )
			{
				System.out.println("765675");
				if( x > screenWidth - backButton.getWidth()  && x < screenWidth  && 
						y >= this.getHeight() - backButton.getHeight() && y < this.getHeight() )

				{
					cleanupGame();
					stopFrameTimer();
					pausedGame = false ;
					confirmingExit = false;
					gameEnded  = false;         
					score = 0;
					distance = 0; 
					saveRecords();
					menuCursor = 2;
					screenState = 9;
					System.out.println("13  enters");
					menuShown = true;
					System.out.println("game restarts");
					this.repaint();         
				}
			}
			else if( screenState == 2 && menuShown && confirmingExit )         //tap exit
			{
				// On the exit prompt, the bottom-right corner quits. The bottom-left corner
				// resumes, and it restores the saved score and distance when results were up.
				if( x > screenWidth - upButton.getWidth()  && x < screenWidth  && 
						y >= this.getHeight() - upButton.getHeight() && y < this.getHeight() )
				{
					exitGame();   
					System.out.println("546344");
					this.repaint();
				}
				else if( x > 0  && x <  upButton.getWidth() && y >= this.getHeight() - upButton.getHeight() && y < this.getHeight() )
				{
					initGameScreen();    
					menuShown =  false;
					pausedGame = false ;
					confirmingExit = false;
					if(resultsShown)  
					{
						score = savedScore; 
						distance = savedDistance;             
					}
					screenState = 2;
					System.out.println("y45344");
					this.repaint();

				}
			}
		}
		else if(screenState == 3)
		{
			System.out.println("help enters");
			try
			{
				// The back image's corner returns to the menu and resets scrolling. A band around
				// the top centre scrolls up, and one near the bottom scrolls down.
				if( x > screenWidth - Image.createImage("/back.png").getWidth()  && x < screenWidth  && 
						y >= this.getHeight() -Image.createImage("/back.png").getHeight() && y < this.getHeight() )
				{
					screenState = 9;
					scrollOffset = 0;
					System.out.println("home enters");
					this.repaint();
				}
				else if( x > screenWidth/2 - (Image.createImage("/up.png").getWidth()+20)  && x < screenWidth/2 + (Image.createImage("/up.png").getWidth()+20)  && 
						y >= 0 && y < menuFont.getHeight()+20)
				{
					if( linesPerPage * scrollOffset > 0 )
						scrollOffset--;
					System.out.println("up enters");
				}                     
				else if( x > screenWidth/2 - (Image.createImage("/up.png").getWidth()+20)  && x < screenWidth/2 + (Image.createImage("/up.png").getWidth()+20)  && 
						y >= this.getHeight() - (Image.createImage("/back.png").getHeight()+20) && y < this.getHeight() )
				{
					if( scrollOffset < lineCount - linesPerPage )
						scrollOffset++;
					System.out.println("down enters");
				}
			}
			catch (Exception e)
			{
				System.out.println("help error");
			}
			this.repaint();
		}
		else if(screenState == 6)
		{
			System.out.println("sound enters");
			try
			{
				// The about text uses the same zones as help.
				if( x > screenWidth - Image.createImage("/back.png").getWidth()  && x < screenWidth  && 
						y >= this.getHeight() -Image.createImage("/back.png").getHeight() && y < this.getHeight() )
				{
					screenState = 9;
					scrollOffset = 0;
					System.out.println("home enters");
					this.repaint();
				}
				else if( x > screenWidth/2 - (Image.createImage("/up.png").getWidth()+20)  && x < screenWidth/2 + (Image.createImage("/up.png").getWidth()+20)  && 
						y >= 0 && y < menuFont.getHeight()+20)
				{
					if( linesPerPage * scrollOffset > 0 )
						scrollOffset--;
					System.out.println("up enters");
				}                     
				else if( x > screenWidth/2 - (Image.createImage("/up.png").getWidth()+20)  && x < screenWidth/2 + (Image.createImage("/up.png").getWidth()+20)  && 
						y >= this.getHeight() - (Image.createImage("/back.png").getHeight()+20) && y < this.getHeight() )
				{
					if( scrollOffset < lineCount - linesPerPage )
						scrollOffset++;
					System.out.println("down enters");
				}
			}
			catch (Exception e)
			{
				System.out.println("help error");
			}
			this.repaint();
			
		}
		else if(screenState == 5)
		{
			System.out.println("sound");
			try
			{
				// The left arrow zone uses the right image's width. Both arrow zones reach 20 px
				// beyond half the image height above and below centre, and they return early so no
				// back check follows.
				if( x < Image.createImage("/right.png").getWidth()  + 20    //left arrow
						&& y >this.getHeight()/2 - (Image.createImage("/left.png").getHeight()/2 +20)   && y <this.getHeight()/2 + (Image.createImage("/left.png").getHeight()/2 + 20) )
				{
					if ( volumeLevel > 0 )
					{
						volumeLevel--;
						if (menuMusic!=null)
							musicVolume.setLevel(volumeLevel * 20);
					}
					screenState = 5;
					this.repaint();
					return;
				}
				else
				{
					if( x > this.getWidth() - (Image.createImage("/right.png").getWidth()  + 20)    //right arrow
							&& x < this.getWidth() && y >this.getHeight()/2 - (Image.createImage("/left.png").getHeight()/2 +20)   && y <this.getHeight()/2 + (Image.createImage("/left.png").getHeight()/2 + 20) )
					{
						System.out.println("45364565");
						if ( volumeLevel < 5 )
						{
							volumeLevel++;
							if (menuMusic!=null)
								musicVolume.setLevel(volumeLevel * 20);
						}
						screenState = 5;
						this.repaint();  
						return;
					}
				
					
					else if( x > this.getWidth()- 40 && 
							y > this.getHeight() - 40 )
					{
						// A bottom-right 40 px square is the back control here and on the high
						// score screen.
						System.out.println("867856");
						screenState = 9; 
						System.out.println("1  enters");
						this.repaint();
					}
				}
			}
			catch (Exception e)
			{
				System.out.println("sound error");
			}			
		}
		else if (screenState == 4)
		{
			System.out.println("434");
			if( x > this.getWidth()- 40 && 
					y > this.getHeight() - 40 )
			{
				screenState = 9;
				System.out.println("2  enters");
				this.repaint();
			}
		}
	}


	/*
	 * For usage when pointer is released.*/

	protected void pointerReleased( int x, int y )
	{
		// Acts only on the game screen with no menu shown.
		if( screenState == 2 && !menuShown )
		{
			// Releasing over the left control calls stopDucking and returns early; a release
			// anywhere else only clears holdingKey and holdTicks.
			if( x > 0  && x <  upButton.getWidth()+20  &&
					y >= this.getHeight() -(upButton.getWidth()+20) && y < this.getHeight() )
			{            
				stopDucking();
				return;             
			}
			
			holdingKey = false;
			holdTicks = 0;
		}
	}

	/*For usage when key is repeated. */
	protected void keyRepeated( int keyCode ) 
	{
		// Repeats go to the game under the same condition as presses and releases.
		if( screenState == 2 && !menuShown )
		{
			onGameKeyRepeated(keyCode);
		}
	}
	
	/*For usage when key is repeated. */
	abstract void onGameKeyRepeated(int keyCode);
}
