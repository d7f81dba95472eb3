/*
 * Holds a sensitive-word dictionary as a character trie of nested HashMaps and checks text against
 * it. loadWords fills the trie once per instance from a downloaded list, a cached copy or a
 * bundled asset, and addWords turns each line into a trie path. contains tries a match from every
 * position of the text through matchLength. A word can carry a TextTemplate prefix, which ties its
 * end marker to that template, so it matches only when checking with that template while plain
 * words always match.
 */
package com.alnevio.online.utils;

import android.util.Log;

import com.alnevio.SocialConfig;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.TextTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SensitiveWordFilter {
	/**
	 * Each node maps a Character to its child node; String keys "isEnd" plus a template text hold
	 * "1" where a word ends and "0" otherwise, and the two key types never collide.
	 */
	private HashMap trie = new HashMap();

	/**
	 * 最短匹配原则
	 */
	private int matchFlag = 1;

	private static SensitiveWordFilter instance;

	private boolean loaded = false;

	private SensitiveWordFilter() {

	}

	/**
	 * 查找text中从beginIndex开始的(最大/最小)匹配长度
	 * 
	 * @param text
	 * @param beginIndex
	 * @param matchFlag
	 *            最大匹配或者最小匹配
	 * @return 匹配的长度
	 */
	private int matchLength(CharSequence text, int beginIndex, int matchFlag, TextTemplate template) {
		/**
		 * 匹配标识数默认为0
		 */
		int matchFlagNum = 0;
		int endLength = 0;
		char word = 0;
		// Text is lowercased to match addWords, which lowercases each dictionary line.
		text = text.toString().toLowerCase();
		HashMap nowMap = trie;
		int textLenth = text.length();
		for (int i = beginIndex; i < textLenth; i++) {
			word = text.charAt(i);
			// The char is boxed to a Character, the same key type addWords stores.
			nowMap = (HashMap) nowMap.get(word);
			if (nowMap == null) {
				break;
			} else {
				/**
				 * 已匹配的字符数加1
				 */
				matchFlagNum++;
				Object end = nowMap.get("isEnd");
				// The plain "isEnd" key is consulted first. The template's own key is looked up
				// only when the plain key does not mark a word end.
				if (!"1".equals(end) && template != TextTemplate.DEFAULE_TEXT) {
					end = nowMap.get("isEnd" + template.getText());
				}
				// With matchFlag 1 the first word end wins: given words "ab" and "abc", text
				// "xabcd" from index 1 returns 2; otherwise the scan continues and returns 3, the
				// longest end seen.
				if (end != null && end.equals("1")) {
					/**
					 * 如果需要的是小匹配
					 */
					if (matchFlag == 1) {
						/**
						 * 单个词的匹配长度，返回
						 */
						return matchFlagNum;
					}
					/**
					 * 因为是大匹配，所以不管存在不存在大匹配都重新赋值
					 */
					endLength = matchFlagNum;
				}
			}
		}
		/**
		 * 返回最后一个完整敏感词的长度，没有则为0
		 */
		return endLength;
	}

	/**
	 * 返回敏感词库对象
	 */
	public static SensitiveWordFilter getInstance() {
		// Lazily creates the single shared instance; after clear() the next call builds a fresh,
		// unloaded one.
		if (instance == null) {
			instance = new SensitiveWordFilter();
		}

		return instance;
	}

	/**
	 * 加载敏感词库
	 */
	public void loadWords() {
		// Once loaded, later calls return at once; a failed load leaves loaded false so the next
		// call tries again.
		if (loaded) {
			return;
		}

		trie.clear();

		SdkState state = SdkState.getInstance();

		String old = state.getSensitive();

		// The server reply is parsed for senwordDownUrl; if parsing fails, url keeps the raw reply
		// text.
		String url = HttpUtils.post(SocialConfig.API_BASE + "getSenseWordDownloadURL.do",
				FeatureUtils.getParams());
		try {
			JSONObject object = new JSONObject(url);
			url = JsonUtils.getString(object, "senwordDownUrl", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With an unchanged URL the cached file is downloaded only when missing; if nothing was
		// loaded from it, including when the file already exists, the list is read straight from
		// the URL stream.
		if (old.equals(url)) {
			File senseFile = new File(StoragePaths.sensitiveFile);
			if (!senseFile.exists()) {
				try {
					if (FileUtils.saveToFile(StoragePaths.sensitiveFile, HttpUtils.openStream(url, 3000))) {
						addWords(FileUtils.readLines(new FileInputStream(StoragePaths.sensitiveFile)));
						loaded = true;
					}
				} catch (Exception e) {
					Logger.log(e);
				}
			}

			if (!loaded) {
				try {
					addWords(FileUtils.readLines(HttpUtils.openStream(url, 3000)));
					loaded = true;
				} catch (Exception e) {
					Logger.log(e);
				}
			}
		} else {
			try {
				// A new URL replaces the cached file, and if saving or reading throws, the list is
				// read directly from the stream instead.
				if (FileUtils.saveToFile(StoragePaths.sensitiveFile, HttpUtils.openStream(url, 3000))) {
					addWords(FileUtils.readLines(new FileInputStream(StoragePaths.sensitiveFile)));
					loaded = true;
				}
			} catch (Exception e) {
				try {
					addWords(FileUtils.readLines(HttpUtils.openStream(url, 3000)));
					loaded = true;
				} catch (Exception e1) {
					Log.d("SocialSdk-Online", e1.toString());
				}
			}

			// The URL is stored in SdkState only after a successful load, so a failed download is
			// tried again next time.
			if (loaded) {
				state.setSensitive(url);
			}
		}

		// The bundled asset list is the last fallback when every network path failed.
		if (!loaded) {
			try {
				InputStream senseStream = SdkState.getInstance().getContext().getAssets()
						.open(StoragePaths.sensitiveAssetFile);
				addWords(FileUtils.readLines(senseStream));
				loaded = true;
			} catch (Exception e) {
				Logger.log(e);
			}
		}
	}

	/**
	 * 从字典文件中读取敏感词
	 */
	public void addWords(List lines) {
		HashMap nowMap;
		char word = 0;
		for (Iterator it = lines.iterator(); it.hasNext();) {
			String line = (String) it.next();
			// Lines are lowercased and trimmed, so "  Foo" and "foo" add the same word.
			line = line.toLowerCase().trim();
			// 找出词的类型前缀
			nowMap = trie;
			String type = "";
			// Only the first matching non-default template prefix is stripped, and its text
			// becomes the suffix of the end key; a line without one uses plain "isEnd".
			for (TextTemplate m : TextTemplate.copyValues()) {
				String me = m.getText();
				if (m != TextTemplate.DEFAULE_TEXT) {
					if (0 == line.indexOf(me)) {
						line = line.substring(me.length(), line.length());
						type = me;
						break;
					}
				}

			}
			// A line left empty after trimming or prefix stripping adds nothing to the trie.
			for (int i = 0; i < line.toCharArray().length; i++) {
				word = line.toCharArray()[i];
				Object map = nowMap.get(word);
				if (map != null) {
					nowMap = (HashMap) map;
				} else {
					HashMap newWordMap = new HashMap();
					// New nodes start marked "0" for this type, and the line's last character is
					// then set to "1"; nodes shared with other words keep their existing markers.
					newWordMap.put("isEnd" + type, "0");
					nowMap.put(word, newWordMap);
					nowMap = newWordMap;
				}
				if (i == line.toCharArray().length - 1) {
					nowMap.put("isEnd" + type, "1");
				}
			}
		}
	}

	/**
	 * 判断文字是否包含敏感字符
	 * 
	 * @param text
	 * @return 若包含返回true，否则返回false
	 */
	public boolean contains(CharSequence text) {
		return contains(text, TextTemplate.DEFAULE_TEXT);
	}

	/**
	 * 判断文字是否包含敏感字符
	 * 
	 * @param text
	 * @return 若包含返回true，否则返回false
	 */

	public boolean contains(CharSequence text, TextTemplate template) {
		// A null text is treated as containing a sensitive word.
		if (text == null)
			return true;

		boolean flag = false;

		// Every start index is tried with shortest matching, and the loop does not stop at the
		// first hit; the result is true if any position matched.
		for (int i = 0; i < text.length(); i++) {
			int matchFlag = this.matchLength(text, i, 1, template);

			if (matchFlag > 0) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 清空词库并释放单例
	 */
	public void clear() {
		// Empties the trie and drops the singleton so the next getInstance starts unloaded.
		trie.clear();
		instance = null;
	}
}
