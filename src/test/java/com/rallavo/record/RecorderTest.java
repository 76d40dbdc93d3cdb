/*
 * Tests Recorder under Robolectric, with AudioRecord's native calls replaced by the Microphone
 * shadow. The shadow reports a fixed buffer size and fills each read with a repeating sample
 * pattern. Tests check that a recording writes exactly those samples and that amplitude follows
 * it. They also check that stopping, cancelling a pending start, destroying the activity or a bad
 * path leave the microphone stopped and the writer thread gone.
 */
package com.rallavo.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;

import com.rallavo.games.wakuang.AppActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderTest.Microphone.class)
public class RecorderTest {
	/**
	 * Minimum buffer size the shadow reports; the file is expected to grow in whole multiples of
	 * it.
	 */
	private static final int BUFFER = 4096;
	/**
	 * The largest magnitude, 3000, is the amplitude expected mid-recording.
	 */
	private static final short[] SAMPLES = {1000, -3000, 2500, -200};

	/** Stands in for the microphone: a frame-sized minimum buffer, reads paced and filled with SAMPLES. */
	@Implements(AudioRecord.class)
	public static class Microphone {
		/**
		 * Volatile because start and stop can run on threads other than the one that reads it.
		 */
		static volatile boolean listening = false;

		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
			return BUFFER;
		}

		@Implementation
		protected int native_start(int syncEvent, int sessionId) {
			listening = true;
			return 0;
		}

		@Implementation
		protected void native_stop() {
			listening = false;
		}

		@Implementation
		protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws InterruptedException {
			// Paces reads so the file grows gradually rather than as fast as the loop runs.
			Thread.sleep(5);
			// Writes 16-bit little-endian samples, restarting the pattern at each read: at i = 2
			// the sample is -3000 (0xF448), giving bytes 0x48 then 0xF4.
			for (int i = 0; i < size; i += 2) {
				short sample = SAMPLES[i / 2 % SAMPLES.length];
				data[offset + i] = (byte) sample;
				data[offset + i + 1] = (byte) (sample >> 8);
			}
			return size;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<AppActivity> controller;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
	}

	@Test
	public void recordsFedSamplesUntilStopped() throws Exception {
		File file = new File(folder.getRoot(), "voice.raw");
		assertEquals(0, Recorder.getAmplitude(null));
		Recorder.startRecording(file.getPath());
		// Three full buffers ensure real reads have happened, so the amplitude has a value.
		await(() -> file.length() >= 3 * BUFFER);
		assertEquals(3000, Recorder.getAmplitude(null));
		Recorder.stopRecording(null);
		assertEquals(0, Recorder.getAmplitude(null));
		assertFalse(Microphone.listening);
		assertFalse(writerRunning());
		byte[] written = Files.readAllBytes(file.toPath());
		assertEquals(0, written.length % BUFFER);
		for (int i = 0; i < written.length; i += 2) {
			// The low byte is masked against sign extension while the high byte keeps the sign.
			// Offsets line up because each 4096-byte read restarts the pattern and 4096 is a
			// multiple of its 8 bytes.
			assertEquals(SAMPLES[i / 2 % SAMPLES.length], (short) ((written[i] & 0xff) | (written[i + 1] << 8)));
		}
	}

	@Test
	public void stopBeforeTheStartHasRunCancelsIt() throws Exception {
		File file = new File(folder.getRoot(), "voice.raw");
		// Start and stop both run off the main thread before the main looper is idled. The stop is
		// expected to cancel the pending start, leaving no microphone, writer or file.
		Thread bridge = new Thread(() -> {
			try {
				Recorder.startRecording(file.getPath());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			Recorder.stopRecording(null);
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Microphone.listening);
		assertFalse(writerRunning());
		assertFalse(file.exists());
	}

	@Test
	public void destroyingTheActivityEndsARecording() throws Exception {
		File file = new File(folder.getRoot(), "voice.raw");
		Recorder.startRecording(file.getPath());
		await(() -> file.length() > 0);
		// Destroy reaches Recorder.release through AppActivity.onDestroy. The microphone must stop
		// at once, while the writer thread may take a moment to exit.
		controller.pause().stop().destroy();
		assertFalse(Microphone.listening);
		assertEquals(0, Recorder.getAmplitude(null));
		await(() -> !writerRunning());
	}

	@Test
	public void pathInMissingFolderWritesNothing() throws Exception {
		File file = new File(folder.getRoot(), "missing/voice.raw");
		Recorder.startRecording(file.getPath());
		// The microphone starts even though the file cannot be opened. The writer ends on its own
		// without creating the folder, so stop is still needed.
		assertTrue(Microphone.listening);
		await(() -> !writerRunning());
		assertEquals(0, Recorder.getAmplitude(null));
		assertFalse(file.getParentFile().exists());
		Recorder.stopRecording(null);
		assertFalse(Microphone.listening);
	}

	private static boolean writerRunning() {
		// Relies on Recorder's writer thread carrying exactly this name.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("AudioRecorder Thread"));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms and fails with "timed out" after 30 seconds.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}
}
