/*
 * Wraps a raw PCM file in a 44-byte WAV header for 16-bit mono audio at 8000 Hz. The input is read
 * twice: a first pass only counts its bytes, because the header needs the data size before any
 * audio is written, and a second pass copies the bytes after the header.
 */
package com.alnevio.online.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavConverter {
    public void pcmToWav(String input, String output) throws IOException {

        FileInputStream fin = new FileInputStream(input);
        FileOutputStream fout = null;
        FileInputStream fin2 = null;
        try {
            fout = new FileOutputStream(output);
            int totalPcmSize = 0;
            int readed = 0;
            byte[] data = new byte[0x1000];
            while ((readed = fin.read(data)) != -1)
                totalPcmSize += readed;
            fin.close();

            // 16位单声道8000Hz的PCM头
            WavHeader wavHeader = new WavHeader();
            // The RIFF size is the data size plus the 36 header bytes after the size field; 16000
            // PCM bytes give 16036.
            wavHeader.riffChunkSize = totalPcmSize + 4 + 8 + 16 + 8;
            wavHeader.fmtChunkSize = 16;
            wavHeader.bitsPerSample = 16;
            wavHeader.numChannels = 1;
            wavHeader.audioFormat = 1;
            wavHeader.sampleRate = 8000;
            // blockAlign is 1 channel times 16 bits over 8, so 2 bytes, and byteRate is 2 times
            // 8000, 16000 bytes a second, so 16000 PCM bytes last one second.
            wavHeader.blockAlign = (short) (wavHeader.numChannels * wavHeader.bitsPerSample / 8);
            wavHeader.byteRate = wavHeader.blockAlign * wavHeader.sampleRate;
            wavHeader.dataSize = totalPcmSize;
            byte[] headerBuffer = wavHeader.toWavBytes();
            // This length check runs only when assertions are enabled.
            assert headerBuffer.length == 44;
            fout.write(headerBuffer, 0, headerBuffer.length);

            fin2 = new FileInputStream(input);
            byte[] pcmBuffer = new byte[0x1000];
            int count = fin2.read(pcmBuffer);
            while (count != -1) {
                fout.write(pcmBuffer, 0, count);
                count = fin2.read(pcmBuffer);
            }
            fin2.close();
            fout.close();
            System.out.println("Convert OK!");
        } finally {
            // The streams are closed again here so an exception midway still releases them.
            HttpUtils.closeQuietly(fin);
            HttpUtils.closeQuietly(fin2);
            HttpUtils.closeQuietly(fout);
        }
    }
}
