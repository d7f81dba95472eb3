/*
 * Plain JUnit test that WavConverter wraps raw PCM in a little-endian WAV header for 8 kHz mono
 * 16-bit samples.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

public class WavConverterTest {
	@Test
	public void headerDescribesEightKilohertzMonoPcm() throws Exception {
		File pcm = File.createTempFile("voice", ".pcm"), wav = File.createTempFile("voice", ".wav");
		FileOutputStream out = new FileOutputStream(pcm);
		out.write(new byte[16000]);
		out.close();
		new WavConverter().pcmToWav(pcm.getPath(), wav.getPath());
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// 16000 data bytes plus a 44-byte header give 16044. The RIFF size at offset 4 leaves out
		// the first 8 bytes, giving 16036.
		assertEquals(16044, b.limit());
		assertEquals(16036, b.getInt(4));
		assertEquals(1, b.getShort(20)); // PCM
		assertEquals(1, b.getShort(22)); // mono
		assertEquals(8000, b.getInt(24));
		// 8000 samples per second × 1 channel × 2 bytes per sample = 16000.
		assertEquals(16000, b.getInt(28)); // bytes per second
		assertEquals(2, b.getShort(32));
		assertEquals(16000, b.getInt(40)); // data size
	}
}
