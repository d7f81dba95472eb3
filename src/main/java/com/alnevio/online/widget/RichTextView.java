package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * TextView that lays out and draws text, image spans and background color spans itself,
 * caching the computed lines per text.
 */

public class RichTextView extends TextView {

	/**
	 * Holds String entries of one code point each, plus TextSpanSegment entries for whole spans.
	 * setRichText builds the list, and layoutLines may split background spans in place.
	 */
	private ArrayList segments = new ArrayList();
	private boolean plainMode = false;
	private CharSequence text = "";

	private TextPaint textPaint = null;

	private Context context = null;

	private int textColor = 0xff000000;

	private Paint bgPaint = null;

	private Rect bgRect = null;

	public RichTextView(Context context) {
		super(context);

		this.bgPaint = new Paint();
		this.bgRect = new Rect();
		this.context = context;

		this.textPaint = new TextPaint();
		this.textPaint.setAntiAlias(true);

		this.lineSpacingPx = dpToPx(context, this.lineSpacingDp);

		minHeight = dpToPx(context, 30);
		displayMetrics = new DisplayMetrics();
	}

	private DisplayMetrics displayMetrics;

	private int minHeight;

	private int lineSpacingDp = 5;

	private float lineSpacingPx = 0.0f;

	private int maxWidth = 0;

	private int singleLineWidth = -1;

	private float maxLineWidth = -1.0f;

	/**
	 * Breaks the segments into lines that fit selfWidth minus horizontal padding, and returns the
	 * text height in px. A cached result for the same text, text size and width is reused instead.
	 */
	private int layoutLines(int selfWidth) {
		int height = 0;
		height = loadCachedLayout(layoutCacheKey(), selfWidth);
		if (height <= 0) {
			float fontSize = getTextSize(); 
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			// The starting line height is the font's full extent. A taller image raises it for the
			// line it lands on.
			float lineHeight = fontMetrics.bottom - fontMetrics.top;
			float totalHeight = lineSpacingPx;

			TextLine line = null;
			float curLeft = 0;
			boolean cutMergedSpan = false;
			float usedWidth = 0;
			float segmentHeight = 0;
			int paddingLeft = getCompoundPaddingLeft();
			int paddingRight = getCompoundPaddingRight();
			int rightEdge = selfWidth - paddingLeft - paddingRight ;

			singleLineWidth = -1;
			maxLineWidth = -1.0f;

			lines.clear();
			line = new TextLine(this);
			
			for (int i = 0; i < segments.size(); i++) {
				Object seg = segments.get(i);
				if (seg instanceof String) {
					usedWidth =  textPaint.measureText((String)seg);
					segmentHeight = fontSize;
				} else if (seg instanceof TextSpanSegment) {
					Object span = ((TextSpanSegment) seg).span;
					if (span instanceof ImageSpan) {
						ImageSpan imgSpan = (ImageSpan) span;
						Rect d = imgSpan.getDrawable().getBounds();
						usedWidth = (d.right - d.left);
						segmentHeight = (d.bottom - d.top);
						if (segmentHeight > lineHeight) {
							lineHeight = segmentHeight;
						}

					} else if (span instanceof BackgroundColorSpan) {
						// text, split where it no longer fits the current line
						String part = ((TextSpanSegment) seg).text.toString();
						usedWidth =  textPaint.measureText(part);
						// Shrinks the part one char at a time until it fits the space left.
						// Example: "abcd" does not fit but "abc" does, so cut ends at 2 and the
						// split gives "abc" and "d".
						int cut = part.length() - 1;
						while (rightEdge - curLeft < usedWidth && cut >= 0) {
							usedWidth = textPaint.measureText(part.substring(0, cut));
							cut--;
						}
						if (cut < part.length() - 1) {
							TextSpanSegment newSegFirst = new TextSpanSegment(this);
							newSegFirst.start = ((TextSpanSegment) seg).start;
							newSegFirst.end = newSegFirst.start + cut;
							newSegFirst.text = part.substring(0, cut + 1);
							newSegFirst.span = ((TextSpanSegment) seg).span;

							TextSpanSegment newSegSecond = new TextSpanSegment(this);
							newSegSecond.start = newSegFirst.end;
							newSegSecond.end = ((TextSpanSegment) seg).end;
							newSegSecond.text = part.substring(cut + 1, part.length());
							newSegSecond.span = ((TextSpanSegment) seg).span;

							// The first part takes slot i and the remainder is inserted after it,
							// so the next pass handles it. The flag forces a line break at the check below.
							segments.set(i, newSegFirst);
							segments.add(i + 1, newSegSecond);
							cutMergedSpan = true;
							seg = newSegFirst;
						}
						segmentHeight = fontSize;
					} else {
						// text
						String part = ((TextSpanSegment) seg).text.toString();
						usedWidth = textPaint.measureText(part);
						segmentHeight = fontSize;
					}
					
				}
				// Closing a line records its width for maxLineWidth and adds its height plus
				// spacing to the total.
				if (rightEdge - curLeft < usedWidth || cutMergedSpan) {
					cutMergedSpan = false;
					lines.add(line);
					if (curLeft > maxLineWidth) {
						maxLineWidth = curLeft;
					}
					totalHeight += line.height + lineSpacingPx;
					line = new TextLine(this);
					curLeft = 0;
					lineHeight = segmentHeight;
				}
				curLeft += usedWidth;
				// Adjacent plain code points on one line merge into one String with a summed
				// width, so onDraw issues one drawText per run. Widths are kept as truncated ints.
				if (seg instanceof String && line.segments.size() > 0
						&& line.segments.get(line.segments.size() - 1) instanceof String) {
					String part = (String) seg;
					int riseIndex = line.segments.size() - 1;
					String preStr = (String) line.segments.get(riseIndex);
					preStr += part;
					int lateW = (int) textPaint.measureText(preStr);
					line.segments.set(riseIndex, preStr);
					line.segmentWidths.set(riseIndex, (int) lateW);
					line.height = (int) lineHeight;
				} else {
					line.segments.add(seg);
					line.segmentWidths.add((int) usedWidth);
					line.height = (int) lineHeight;
				}
			}
			
			if (curLeft > maxLineWidth) {
				maxLineWidth = curLeft;
			}

			if (line != null && line.segments.size() > 0) {
				lines.add(line);
				totalHeight += lineSpacingPx + lineHeight;
			}
			// For a single line, the height becomes the line plus spacing above and below it.
			// Example: 10px spacing and a 40px line height give 60px. singleLineWidth then
			// overrides the measured width.
			if (lines.size() <= 1) {
				singleLineWidth = (int) curLeft + paddingLeft + paddingRight;
				totalHeight = lineSpacingPx + lineHeight + lineSpacingPx;
			}
			cacheLayout(rightEdge, (int) totalHeight);
			height = (int) totalHeight;
		}
		return height;
	}
	
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: 5dp at density 1.5 gives 7.5 + 0.5, truncated to 8.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Returns -1 on a miss: no entry, a reclaimed entry, or a different text size or width. A hit
	 * restores lines, maxLineWidth and singleLineWidth into this view.
	 */
	private int loadCachedLayout(String intiText, int formerWidth) {
		int formerHeight = -1;
		SoftReference sc = (SoftReference) layoutCache.get(intiText);
		if (sc == null)
			return formerHeight;
		LayoutCache entry = (LayoutCache) sc.get();
		if (entry == null)
			return formerHeight;
		if (entry.textSize != getTextSize())
			return formerHeight;

		if (formerWidth != entry.width)
			return formerHeight;
		maxLineWidth = entry.maxLineWidth;
		// Shallow copy, so the TextLine objects are shared with the cache entry.
		lines = (ArrayList) entry.lines.clone();
		singleLineWidth = entry.singleLineWidth;
		formerHeight = entry.height;
		
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			sb.append(((TextLine) lines.get(i)).toString());
		}

		return formerHeight;
	}

	private static int cacheCounter = 0;

	/**
	 * Shared by every instance and keyed by the text and its spans. Values are SoftReferences, so the
	 * collector can drop layouts under memory pressure while the keys remain.
	 */
	private static HashMap layoutCache = new HashMap();

	private void cacheLayout(int width, int height) {
		LayoutCache entry = new LayoutCache(this);
		entry.lines = (ArrayList) lines.clone();
		entry.textSize = getTextSize();
		entry.maxLineWidth = maxLineWidth;
		entry.singleLineWidth = singleLineWidth;
		entry.height = height;
		entry.width = width;
		entry.cacheId = ++cacheCounter;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			sb.append(((TextLine) lines.get(i)).toString());
		}
		SoftReference sc = new SoftReference(entry);
		layoutCache.put(layoutCacheKey(), sc);
	}

	private String layoutCacheKey() {
		StringBuilder key = new StringBuilder(text.toString());
		if (text instanceof Spanned) {
			Spanned sp = (Spanned) text;
			Object[] spans = sp.getSpans(0, sp.length(), CharacterStyle.class);
			for (int i = 0; i < spans.length; i++) {
				key.append('\u0000').append(spans[i].getClass().getName()).append(',')
						.append(sp.getSpanStart(spans[i])).append(',').append(sp.getSpanEnd(spans[i]));
			}
		}
		return key.toString();
	}

	/**
	 * Replaces the content and rebuilds the segments. The requestLayout at the end runs measure,
	 * which lays out the lines.
	 */
	public void setRichText(CharSequence ct) {
		text = ct;
		segments.clear();
		ArrayList listSpans = null;
		plainMode = false;
		listSpans = new ArrayList();
		if (text instanceof Spanned) {
			Spanned ss = (Spanned) text;
			CharacterStyle[] spans = (CharacterStyle[]) ss.getSpans(0, ss.length(),
					android.text.style.CharacterStyle.class);
			for (int i = 0; i < spans.length; i++) {
				int start = ss.getSpanStart(spans[i]);
				int end = ss.getSpanEnd(spans[i]);
				TextSpanSegment seg = new TextSpanSegment(this);
				seg.span = spans[i];
				seg.start = start;
				seg.end = end;
				seg.text = ss.subSequence(start, end);
				listSpans.add(seg);
			}
		}

		TextSpanSegment[] spans = new TextSpanSegment[listSpans.size()];
		listSpans.toArray(spans);

		// The walk below consumes spans one after another in this sorted order.
		Arrays.sort(spans, 0, spans.length, new ComparatorByValue(this));

		listSpans.clear();

		for (int i = 0; i < spans.length; i++) {
			listSpans.add(spans[i]);
		}

		int curPos = 0;
		int spanId = 0;
		String srcText = text.toString();

		while (curPos < text.length()) {
			if (spanId < listSpans.size()) {
				TextSpanSegment seg = (TextSpanSegment) listSpans.get(spanId);
				int spanStartPos = seg.start;
				if (curPos < spanStartPos) {
					// add segment before spansegment
					Integer codePoint =  srcText.codePointAt(curPos);
					// Surrogate pairs advance by two, so a supplementary character stays whole in
					// one segment.
					curPos = Character.isSupplementaryCodePoint(codePoint) ? curPos + 2: curPos+1;
					segments.add(new String(Character.toChars(codePoint)));
				} else if (curPos >= spanStartPos) {
					// add span segment
					segments.add(seg);
					spanId++;
					// Jumps past the whole span, whose text becomes one segment.
					curPos = seg.end;
				}
			} else {
				Integer codePoint =  srcText.codePointAt(curPos);
				curPos = Character.isSupplementaryCodePoint(codePoint) ? curPos + 2: curPos+1;
				segments.add(new String(Character.toChars(codePoint)));
			}
		}

		requestLayout();
	}

	ArrayList lines = new ArrayList();

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (plainMode) {
			super.onDraw(canvas);
			return;
		}

		if (lines.isEmpty())
			return;

		float x;
		float y;

		int lineWidth = 0;
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

		int paddingLeft = getCompoundPaddingLeft();
		x = paddingLeft ;
		y = 0;

		y += getCompoundPaddingTop() + lineSpacingPx;
		
        // Only single-line layouts are centred vertically in the measured height.
        if (singleLineWidth != -1) {
        	y = getMeasuredHeight() / 2 - ((TextLine) lines.get(0)).height / 2;
        }
        
		for (TextLine line : (ArrayList<TextLine>)lines) {
			x = paddingLeft ;
			for (int i = 0; i < line.segments.size(); i++) {
				Object seg = line.segments.get(i);
				lineWidth = ((Integer) line.segmentWidths.get(i)).intValue();
				if (seg instanceof String) {
					String s = (String) seg;
					// The baseline sits one descent above the line bottom, so text in a taller
					// line rests at the line's bottom.
					canvas.drawText(s, // text
							x, // start x
							y + line.height - fontMetrics.descent, // y
							textPaint // paint
							);
					x += lineWidth;
				} else if (seg instanceof TextSpanSegment) {
					Object span = ((TextSpanSegment) seg).span;
					if (span instanceof ImageSpan) {
						ImageSpan imgSpan = (ImageSpan) span;
						Drawable d = imgSpan.getDrawable();
						// Bounds are set to the segment's slot on every draw, so the drawable is
						// stretched to the line height.
						d.setBounds((int)x, (int)y, (int)(x + lineWidth), (int)(y+line.height));
						d.draw(canvas);
						x += lineWidth;
					} else if (span instanceof BackgroundColorSpan) {
						// text with bg
						BackgroundColorSpan bsp = (BackgroundColorSpan) span;
						bgPaint.setColor(bsp.getBackgroundColor());
						bgPaint.setStyle(Paint.Style.FILL);
						bgRect.left = (int) x;
						int textSize = (int) getTextSize();
						// The background runs from one text size above the baseline down to the
						// line spacing below it.
						bgRect.top = (int) (y + line.height - textSize
								- fontMetrics.descent);
						bgRect.right = bgRect.left + lineWidth;
						bgRect.bottom = (int) (y + line.height + lineSpacingPx
								- fontMetrics.descent);
						canvas.drawRect(bgRect, bgPaint);
						canvas.drawText(((TextSpanSegment) seg).text.toString(), // text
								x, // start x
								y + line.height - fontMetrics.descent, // y
								textPaint // paint
								);
						x += lineWidth;
					} else {
						String s = ((TextSpanSegment) seg).text.toString();
						canvas.drawText(s, // text
								x, // start x
								y + line.height - fontMetrics.descent, // y
								textPaint // paint
								);
						x += lineWidth;
					}
				}
			}
			// switch line
			y += line.height + lineSpacingPx;
		}

	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		if (plainMode) {
			super.onMeasure(wMeasureSpec, hMeasureSpec);
			return;
		}
		int wmode = MeasureSpec.getMode(wMeasureSpec);
		int hmode = MeasureSpec.getMode(hMeasureSpec);
		int width = MeasureSpec.getSize(wMeasureSpec);
		int height = MeasureSpec.getSize(hMeasureSpec);

		switch (wmode) {
		case MeasureSpec.AT_MOST:
			break;
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.UNSPECIFIED:
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
			width = displayMetrics.widthPixels;
			break;
		default:
			width = 0;
			break;
		}

		if (maxWidth > 0) {
			width = Math.min(width, maxWidth);
		}
		
		textPaint.setTextSize(getTextSize());
		textPaint.setColor(textColor);
		int selfHeight = layoutLines(width);

		int paddingLeft = getCompoundPaddingLeft();
		int paddingRight = getCompoundPaddingRight();
		// Width is the widest line plus padding, capped at the available width. A single line uses
		// its own width instead.
		int totalWidth = Math.min(width, (int) maxLineWidth + paddingLeft + paddingRight);

		if (singleLineWidth > -1) {
			totalWidth = singleLineWidth;
		}

		int thisWidth = 0;
		// Uses the text's own height unless the height is EXACTLY. Vertical padding is added in
		// every case, and the result never drops below minHeight.
		switch (hmode) {
		case MeasureSpec.AT_MOST:
			thisWidth = selfHeight;
			break;
		case MeasureSpec.EXACTLY:
			thisWidth = height;
			break;
		case MeasureSpec.UNSPECIFIED:
			thisWidth = selfHeight;
			break;
		}

		int compoundHeight = getCompoundPaddingTop() + getCompoundPaddingBottom();
		thisWidth  = Math.max(thisWidth + compoundHeight, minHeight);
		setMeasuredDimension(totalWidth, thisWidth);
	} 
	
	@Override
	public void setMaxWidth(int maxpixels) {
		super.setMaxWidth(maxpixels);
		// Kept here because onMeasure reads these values itself.
		this.maxWidth = maxpixels;
	}
	
	@Override
	public void setMinHeight(int minHeight) {
		super.setMinHeight(minHeight);
		this.minHeight = minHeight;
	}
	
	@Override
	public void setTextColor(int textColor) {
		super.setTextColor(textColor);
		// textPaint picks up this color only in onMeasure, so the change shows after the next
		// measure pass.
		this.textColor = textColor;
	}
}
