/*
 * Turns an iFlytek recognition result into text, appends it to the chat input, and moves the
 * cursor to the end of the input.
 */
package com.alnevio.online.widget;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class SpeechResultListener implements RecognizerDialogListener {

	public void onError(SpeechError speecherror) {

	}

	public void onResult(RecognizerResult recognizerresult, boolean flag) {
		StringBuffer stringbuffer;
		JSONTokener jsontokener;
		int j = 0;
		stringbuffer = new StringBuffer();
		try {
			jsontokener = new JSONTokener(recognizerresult.getResultString());
			// The expected shape is {"ws":[{"cw":[{"w":"hello"}]},{"cw":[{"w":"world"}]}]}, which
			// appends "helloworld". The segments are joined with no separator.
			JSONArray jsonarray = (new JSONObject(jsontokener)).getJSONArray("ws");
			// Concatenates the first candidate word of every recognized segment
			for (; j < jsonarray.length(); j++) {
				stringbuffer.append(jsonarray.getJSONObject(j).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		bottomLayout.inputText.append(stringbuffer.toString());
		// Placing the cursor after the appended text makes further typing continue at the end.
		bottomLayout.inputText.setSelection(bottomLayout.inputText.length());
	}

	final ChatBottomLayout bottomLayout;

	SpeechResultListener(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}
}
