/*
 * Captures microphone audio as 8000 Hz mono 16-bit PCM and writes each chunk both to a .pcm file
 * named after a fresh message id and into an iFlytek SpeechRecognizer for dictation. The volatile
 * stopped flag gates the capture loop in record: startSpeech clears it and starts a
 * SpeechRecordThread, while stopSpeech and destroy set it. stopSpeech also stops listening and
 * cancels the one-second tick. When sending, it hands the message id and elapsed seconds to a
 * VoiceSendTask. setBuiltConnectManager must be called before record, which asks it for the user
 * id.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.interfaces.OnSpeechListener;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.extendlib.correspondence.BuiltConnectManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechUtils {

	private Context context;
	SpeechRecognizer recognizer;
	/**
	 * Replaced with a new buffer at the start of each recording so earlier text does not carry
	 * over.
	 */
	StringBuffer resultBuffer = new StringBuffer();
	Handler handler;
	long grpId = 0L;
	boolean isGroup = false;
	String roleId;
	String audioPath;
	BuiltConnectManager connectManager;
	long msgId;
	OnSpeechListener speechListener;
	
	/**
	 * Reset by record and read by stopSpeech as the clip duration.
	 */
	int elapsedSeconds = 0;
	int tickCount = 0;
	/**
	 * Starts true, so record's loop exits at once unless startSpeech has cleared it. It is
	 * volatile because it is written on the caller's thread and read in the capture loop.
	 */
	volatile boolean stopped = true;
	
	private Runnable tickTask = new SpeechTimerTask(this);

	private InitListener initListener = new SpeechInitListener(this);
	
	RecognizerListener recognizerListener = new SpeechListener(this);

	public SpeechUtils(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
		initRecognizer();
	}

	/**
	 * The recognizer receives audio through writeAudio in record, so its sample_rate of 8000 must
	 * stay equal to the AudioRecord rate used there.
	 */
	private void initRecognizer() {
		SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
		// 1.创建SpeechRecognizer对象，第二个参数：本地识别时传InitListener
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
		// 2.设置听写参数
		recognizer.setParameter("params", null);
		recognizer.setParameter("appid", "YOUR_IFLYTEK_APPID");
		// 设置当前识别语言
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("accent", "mandarin");

		// 设置语音前端点：静音超时时间，单位ms，即用户多长时间不说话则当做超时处理
		recognizer.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		recognizer.setParameter("vad_eos", "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		recognizer.setParameter("asr_ptt", "1");

		recognizer.setParameter("asr_nomatch_error", "false");
		recognizer.setParameter("keep_alive", "1");
		recognizer.setParameter("audio_source", "-1");
		recognizer.setParameter("sample_rate", "8000");
	}

	/**
	 * Expects {"ws":[{"cw":[{"w":...}]}]} and joins each w in order, so ws entries with w values
	 * "hel" and "lo" give "hello". On malformed JSON it returns whatever was appended before the
	 * error.
	 */
	static String parseResult(String jsonResult) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			JSONTokener tokener = new JSONTokener(jsonResult);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				for (int j = 0; j < items.length(); j++) {
					JSONObject obj = items.getJSONObject(j);
					stringBuilder.append(obj.getString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Sets stopped first so a running capture loop ends; after the recognizer is destroyed this
	 * object cannot record again.
	 */
	public void destroy() {
		stopped = true;
		recognizer.stopListening();
		recognizer.destroy();
	}

	/**
	 * Blocks until stopped is set or a read fails. The file path audioDir/<msgId>.pcm is fixed
	 * before capture, and this msgId is the id stopSpeech later sends.
	 */
	public void record() {
		AudioRecord audioRecord = null;
		FileOutputStream fos = null;
		msgId = Utils.createMsgID(this.connectManager.getSdkUserId());
		audioPath = StoragePaths.audioDir + "/" + msgId + ".pcm";
		File temppcm = new File(audioPath);
		boolean error = false;

		try {
			try {
				FileUtils.createFile(audioPath);
				fos = new FileOutputStream(temppcm);

				// The minimum buffer size for this format is used both for the AudioRecord and for
				// each read.
				int recBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, recBufSize);

				byte[] audiodata = new byte[recBufSize];
				int readsize = 0;

				audioRecord.startRecording();
				resultBuffer = new StringBuffer();
				recognizer.startListening(recognizerListener);
				if (speechListener != null) {
					handler.post(new SpeechStartCallBackTask(this));
				}
				
				elapsedSeconds = 0;
				tickCount = 0;
				// elapsedSeconds is zeroed and the first tick scheduled one second out only after
				// recognition has started.
				handler.postDelayed(tickTask, 1000);
				
				while (!stopped) {
					readsize = audioRecord.read(audiodata, 0, recBufSize);
					// A read returning ERROR_INVALID_OPERATION ends the loop; any other result is
					// written to the file and to the recognizer with the same length.
					if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
						fos.write(audiodata, 0, readsize);
						recognizer.writeAudio(audiodata, 0, readsize);
					} else {
					  break;
					}
				}
				
				audioRecord.stop();
			} catch (Exception e) {
				error = true;
				Logger.error("SpeechUtils record error");
				if (speechListener != null) {
					handler.post(new SpeechErrorCallBackTask(this));
				}
			}
		} finally {
			// Releases the recorder and closes the file on every path; only on error is
			// recognition cancelled and the partial file deleted.
			if (audioRecord != null) {
				try {
					audioRecord.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (error) {
				recognizer.cancel();
				FileUtils.deleteFile(audioPath);
			}
		}
	}

	public void setBuiltConnectManager(BuiltConnectManager connectManager) {
		this.connectManager = connectManager;
	}

	public void setGrpId(long grpId, boolean isG) {
		this.grpId = grpId;
		isGroup = isG;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void startSpeech(OnSpeechListener speechListener) {
		this.speechListener = speechListener;
		stopped = false;
		SpeechRecordThread srt = new SpeechRecordThread(this);
		srt.start();
	}

	/**
	 * msgId and elapsedSeconds are copied before VoiceSendTask starts, so a new recording cannot
	 * change what it sends.
	 */
	public void stopSpeech(boolean send, OnResultCallBack callBack) {
		stopped = true;
		recognizer.stopListening();
		handler.removeCallbacks(tickTask);
		long id = msgId;
		long duration = elapsedSeconds;
		if (send) {
			new VoiceSendTask(this, id, callBack, duration).start();
		}
	}

}
