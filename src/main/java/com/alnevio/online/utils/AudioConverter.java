/*
 * Turns a raw PCM recording into an AMR file in two steps. convertPcmToAmr first has WavConverter
 * write a WAV copy at the caller's temp path. It then feeds that WAV, minus its header, through
 * AmrInputStream into a new file. Each step reports failure by returning an empty string, which
 * stops the chain, so callers only need to check the final result.
 */
package com.alnevio.online.utils;

import android.media.AmrInputStream;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AudioConverter {
    /*
     * wav转化为amr
     */
    private static String convertWavToAmr(String filePath) {
        String result = "";
        FileInputStream wavIn = null;
        AmrInputStream amrIn = null;
        OutputStream out = null;
        try {
            wavIn = new FileInputStream(filePath);
            // AmrInputStream encodes raw PCM, so the 44-byte WAV header is skipped.
            wavIn.skip(44);
            amrIn = new AmrInputStream(wavIn);
            // Every ".wav" in the path is removed, so a temp path of /x/a.wav yields the AMR file
            // /x/a; an existing file there is deleted and recreated empty.
            result = filePath.replace(".wav", "");
            File file = new File(result);
            if (file.exists()) {
            	file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            // Writes the six-byte "#!AMR\n" magic line ahead of the encoded data so the file is
            // recognized as AMR.
            out.write(new byte[] { (byte) '#', (byte) '!', (byte) 'A',
                    (byte) 'M', (byte) 'R', (byte) '\n' });
            int numRead;
            // Copies encoded bytes in 1 KB chunks until read returns 0 or -1.
            while ((numRead = amrIn.read(buf)) > 0) {
                out.write(buf, 0, numRead);
            }
            out.close();
            amrIn.close();
        } catch (Exception e) {
            // Any failure, including a missing WAV file, yields an empty string; the finally block
            // still closes all three streams.
            result = "";
            Log.e("SocialSdk-Online", "wav failed to convert into amr File:" + e.getMessage());
            return result;
        } finally {
            HttpUtils.closeQuietly(out);
            HttpUtils.closeQuietly(amrIn);
            HttpUtils.closeQuietly(wavIn);
        }
        return result;
    }

    /*
     * 将pcm转换为wav,在转换为amr
     * 
     * @param pcmPath 原始音频
     * 
     * @param temp wav音频
     */
    public static String convertPcmToAmr(String pcmPath, String temp) {
        String result = "";
        // Empty paths are rejected before any file work, and a failed WAV step leaves result empty
        // so the AMR step is skipped.
        if (!StringUtils.isEmpty(pcmPath) && !StringUtils.isEmpty(temp)) {
            String filePath = convertPcmToWav(pcmPath, temp);
            if (!StringUtils.isEmpty(filePath)) {
                result = convertWavToAmr(filePath);
            }
        }
        return result;
    }

    /*
     * pcm to wav
     */
    private static String convertPcmToWav(String filePath, String temp) {
        String result = "";
        String tempFile = temp;
        WavConverter wavConverter = new WavConverter();
        try {
            wavConverter.pcmToWav(filePath, tempFile);
            // The temp path is returned only if pcmToWav finishes without throwing.
            result = tempFile;
        } catch (Exception e) {
            result = "";
            Log.e("SocialSdk-Online", "pcm failed to convert into wav File:" + e.getMessage());
            return result;
        }
        return result;
    }
}
