package com.alnevio.online.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alnevio.online.config.FacePaths;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces travel in text as their codes "emoji_1" to "emoji_30".
 */
public class EmojiUtil {
	private static final Pattern CODE = Pattern.compile("emoji_\\d+");

	/**
	 * The text with each code shown as its image face/emoji_N.png, 20 dp square. A code without an
	 * image stays text; null gives empty text.
	 */
	public static SpannableString parseEmoji(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		int size = DensityUtil.dpToPx(context, 20);
		Matcher m = CODE.matcher(spannable);
		while (m.find()) {
			Drawable d = BitmapCacheManager.getInstance().loadDrawable(context, FacePaths.faceDir + m.group() + ".png");
			if (d != null) {
				d.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
