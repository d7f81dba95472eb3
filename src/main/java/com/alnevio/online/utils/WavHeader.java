/*
 * Holds the fields of a RIFF/WAVE header and serializes them in file order with little-endian
 * numbers. Callers set every numeric field; nothing here derives sizes, byte rate or block align
 * from the others, so they must agree before toWavBytes is called.
 */
package com.alnevio.online.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WavHeader {
    public final char[] RIFF_ID = {'R', 'I', 'F', 'F'};
    public char[] WAVE_ID = {'W', 'A', 'V', 'E'};
    public char[] FMT_ID = {'f', 'm', 't', ' '};
    public int riffChunkSize;
    public int fmtChunkSize;
    public short audioFormat;
    public short numChannels;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public short bitsPerSample;
    public char[] DATA_ID = {'d', 'a', 't', 'a'};
    public int dataSize;

    // little-endian 16-bit value
    private void writeShort(ByteArrayOutputStream out, int value)
            throws IOException {
        byte[] buffer = new byte[2];

        // Bits 8 to 15 go to buffer[1] and bits 0 to 7 to buffer[0]; for example 0x1234 writes 34
        // 12.
        buffer[1] = (byte) (value << 16 >> 24);
        buffer[0] = (byte) (value << 24 >> 24);

        out.write(buffer);
    }

    private void writeChars(ByteArrayOutputStream byteArrayOutputStream,
                            char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            // Only the low byte of each char is written, so the ids must be ASCII.
            byteArrayOutputStream.write(chars[j]);
        }
    }

    // little-endian 32-bit value
    private void writeInt(ByteArrayOutputStream out, int value)
            throws IOException {
        byte[] buffer = new byte[4];

        // For example 0x12345678 writes 78 56 34 12.
        buffer[3] = (byte) (value >> 24);
        buffer[2] = (byte) (value << 8 >> 24);
        buffer[1] = (byte) (value << 16 >> 24);
        buffer[0] = (byte) (value << 24 >> 24);

        out.write(buffer);
    }

    public byte[] toWavBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        writeChars(out, RIFF_ID);
        writeInt(out, riffChunkSize);
        writeChars(out, WAVE_ID);
        writeChars(out, FMT_ID);
        writeInt(out, fmtChunkSize);
        writeShort(out, audioFormat);
        writeShort(out, numChannels);
        writeInt(out, sampleRate);
        writeInt(out, byteRate);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);

        writeChars(out, DATA_ID);
        writeInt(out, dataSize);
        out.flush();
        // With four-char ids the result is 44 bytes: 16 id bytes, five ints and four shorts.
        byte[] outArray = out.toByteArray();
        out.close();

        return outArray;
    }

}
