/*
 * Stand-in for MicroEmulator 2.0.4's MidiAudioPlayer, put ahead of the emulator jar on the start
 * command's and the tests' class path (see README). The host's Manager.createPlayer makes one for
 * "audio/midi" and calls open. The emulator's opens a sequencer and a synthesizer as soon as it is
 * made and never closes the synthesizer, and its VolumeControl does nothing; the menu makes two
 * players a frame, so it ran out of threads within minutes. This one holds the sound device only
 * from prefetch (or start) until deallocate or close, as MIDP says, and its level sets the MIDI
 * channel volume of what it plays. Deallocate takes it out of the host's list of players to close
 * when the MIDlet ends, and prefetch puts it back once, so the players the game drops are freed.
 */
package javax.microedition.media;

import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;

import org.microemu.MIDletBridge;

class MidiAudioPlayer implements Player, VolumeControl
{
	private static final int CHANNEL_VOLUME = 7;

	private Sequence sequence;
	private Sequencer sequencer;
	private Synthesizer synthesizer;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private int level = 100;
	private boolean muted;
	/** The channel volumes the sequence asked for last (100 until it asks); the level scales them. */
	private final int[] channelVolumes = new int[16];

	public boolean open(InputStream stream, String type)
	{
		Arrays.fill(channelVolumes, 100);
		try
		{
			sequence = MidiSystem.getSequence(stream);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public synchronized void realize()
	{
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException
	{
		realize();
		if (state != REALIZED)
			return;
		try
		{
			synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
			sequencer = MidiSystem.getSequencer(false);
			sequencer.open();
			MIDletBridge.removeMediaPlayer(this);
			MIDletBridge.addMediaPlayer(this);
			final Receiver receiver = synthesizer.getReceiver();
			final MidiChannel[] channels = synthesizer.getChannels();
			// Channel volume changes in the sequence pass through the level.
			sequencer.getTransmitter().setReceiver(new Receiver()
			{
				public void send(MidiMessage message, long time)
				{
					ShortMessage change = message instanceof ShortMessage ? (ShortMessage) message : null;
					if (change != null && change.getCommand() == ShortMessage.CONTROL_CHANGE && change.getData1() == CHANNEL_VOLUME)
					{
						channelVolumes[change.getChannel()] = change.getData2();
						channels[change.getChannel()].controlChange(CHANNEL_VOLUME, scaled(change.getData2()));
					}
					else
						receiver.send(message, time);
				}

				public void close()
				{
				}
			});
			sequencer.setSequence(sequence);
		}
		catch (Exception e)
		{
			deallocate();
			throw new MediaException(e.toString());
		}
		state = PREFETCHED;
		applyLevel();
	}

	/**
	 * MIDP throws IllegalStateException once the player is closed. Here start then fails with a
	 * NullPointerException, as no sequencer is left.
	 */
	public synchronized void start() throws MediaException
	{
		prefetch();
		if (state == STARTED && sequencer.isRunning())
			return;
		// At the end of the media, start plays it again from its beginning.
		if (sequencer.getTickPosition() >= sequencer.getTickLength())
			sequencer.setTickPosition(0);
		sequencer.setLoopCount(loopCount < 0 ? Sequencer.LOOP_CONTINUOUSLY : loopCount - 1);
		sequencer.start();
		state = STARTED;
	}

	public synchronized void stop()
	{
		if (state == STARTED)
		{
			sequencer.stop();
			state = PREFETCHED;
		}
	}

	public synchronized void deallocate()
	{
		MIDletBridge.removeMediaPlayer(this);
		if (sequencer != null)
			sequencer.close();
		if (synthesizer != null)
			synthesizer.close();
		sequencer = null;
		synthesizer = null;
		if (state > REALIZED)
			state = REALIZED;
	}

	public synchronized void close()
	{
		deallocate();
		state = CLOSED;
	}

	public int getState()
	{
		return state;
	}

	/**
	 * MIDP rejects a count of 0 and any change while started. This keeps any count.
	 */
	public void setLoopCount(int count)
	{
		loopCount = count;
	}

	public long getDuration()
	{
		return TIME_UNKNOWN;
	}

	public long getMediaTime()
	{
		return TIME_UNKNOWN;
	}

	public long setMediaTime(long now) throws MediaException
	{
		throw new MediaException("setMediaTime is not supported");
	}

	public String getContentType()
	{
		return "audio/midi";
	}

	/**
	 * Listeners are ignored, so no events such as END_OF_MEDIA arrive, unlike MIDP, which delivers
	 * them.
	 */
	public void addPlayerListener(PlayerListener listener)
	{
	}

	public void removePlayerListener(PlayerListener listener)
	{
	}

	public Control getControl(String type)
	{
		return type.equals("VolumeControl") || type.equals(VolumeControl.class.getName()) ? this : null;
	}

	public Control[] getControls()
	{
		return new Control[] {this};
	}

	public synchronized int setLevel(int level)
	{
		this.level = Math.max(0, Math.min(100, level));
		applyLevel();
		return this.level;
	}

	public int getLevel()
	{
		return level;
	}

	public synchronized void setMute(boolean mute)
	{
		muted = mute;
		applyLevel();
	}

	public boolean isMuted()
	{
		return muted;
	}

	private int scaled(int volume)
	{
		return muted ? 0 : volume * level / 100;
	}

	private void applyLevel()
	{
		if (synthesizer == null)
			return;
		MidiChannel[] channels = synthesizer.getChannels();
		for (int i = 0; i < channels.length && i < channelVolumes.length; i++)
			channels[i].controlChange(CHANNEL_VOLUME, scaled(channelVolumes[i]));
	}
}
