package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnevio.online.utils.DensityUtil;

/**
 * Builds a drawing toolbar with a toggle square, then a row of seven color swatches and a row of
 * seven stroke-size swatches, only one of which shows at a time. Tapping the toggle swaps the two
 * rows. Tapping a swatch moves the highlight to it and reports its value to the matching listener.
 * The getters return the swatch that is currently highlighted.
 */
public class ColorSizePicker extends LinearLayout implements View.OnClickListener{
	private ImageView toggleButton;
	private SizeSwatchView selectedSizeView;
	private ColorSwatchView selectedColorView;
	private SizeSelectListener sizeListener;
	private ColorSelectListener colorListener;
	private Context context;
	/**
	 * Stroke sizes are in dp and are turned into pixels when their swatches are built. The first
	 * entry, 8, starts out selected.
	 */
	private int[] sizes = {8, 7, 6, 5, 4, 3, 2};
	/**
	 * Black, the first entry, is the default color.
	 */
	private int[] colors = {Color.BLACK, Color.rgb(218, 63, 19), Color.rgb(249, 161, 37), Color.rgb(237, 210, 43),
			Color.rgb(107, 176, 25), Color.rgb(33, 126, 221), Color.rgb(139, 0, 255)};
	
	private int borderColor = Color.rgb(224, 224, 224);
	/**
	 * A swatch edge of 50 dp. swatchPixelSize holds it in pixels and is used for the toggle, every
	 * swatch square and the height of each row.
	 */
	private int swatchSize = 50;
	public int swatchPixelSize;
	
	private LinearLayout colorRow;
	private LinearLayout sizeRow;

	public ColorSizePicker(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundColor(borderColor);
		// This must be computed before initViews, because every child is sized with it.
		swatchPixelSize = DensityUtil.dpToPx(context, swatchSize);
		initViews();
	}
	
	private void initViews(){
		toggleButton = new ImageView(context);
		toggleButton.setBackgroundColor(Color.DKGRAY);
		toggleButton.setOnClickListener(this);
		this.addView(toggleButton, swatchPixelSize, swatchPixelSize);
		
		colorRow = new LinearLayout(context);
		colorRow.setOrientation(HORIZONTAL);
		colorRow.setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < colors.length; i++) {
			ColorSwatchView csv = createColorSwatch(colors[i]);
			if (i == 0) {
				csv.setSelected(true);
				selectedColorView = csv;
			}
			colorRow.addView(csv, swatchPixelSize, swatchPixelSize);
		}
		this.addView(colorRow, ColorSizePicker.LayoutParams.MATCH_PARENT, swatchPixelSize);
		
		sizeRow = new LinearLayout(context);
		sizeRow.setOrientation(HORIZONTAL);
		sizeRow.setGravity(Gravity.CENTER_VERTICAL);

		for (int i = 0; i < sizes.length; i++) {
			SizeSwatchView ssw = createSizeSwatch(DensityUtil.dpToPx(context, sizes[i]));
			if (i == 0) {
				ssw.setSelected(true);
				selectedSizeView = ssw;
			}
			sizeRow.addView(ssw, swatchPixelSize, swatchPixelSize);
		}
		
		this.addView(sizeRow, ColorSizePicker.LayoutParams.MATCH_PARENT, swatchPixelSize);
		// The size row starts hidden, so the color row is the one shown first.
		sizeRow.setVisibility(View.GONE);
	}

	public float getSelectedSize(){
		// Used only if no size swatch is selected, and then gives the first size, 8 dp, in pixels.
		// initViews always selects the first swatch, so in practice the selected swatch's size is
		// returned.
		float size = DensityUtil.dpToPx(context, sizes[0]);
		if (selectedSizeView != null)
			size = selectedSizeView.getSize();
		return size;
	}
	
	public int getSelectedColor(){
		// Returns 0 when no color swatch is selected.
		int color = 0;
		if (selectedColorView != null)
			color = selectedColorView.getColor();
		return color;
	}
	
	public ColorSwatchView createColorSwatch(int color) {
		ColorSwatchView csv = new ColorSwatchView(context);
		csv.setColor(color);
		csv.setOnClickListener(this);
		return csv;
	}

	public SizeSwatchView createSizeSwatch(float size) {
		SizeSwatchView csv = new SizeSwatchView(context);
		csv.setSize(size);
		csv.setOnClickListener(this);
		return csv;
	}
	
	public void setColorListener(ColorSelectListener colorListener) {
		this.colorListener = colorListener;
	}

	public void setSizeListener(SizeSelectListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	@Override
	public void onClick(View arg0) {
		// The toggle is recognized by its ImageView type, not by comparing it to the field.
		if (arg0 instanceof ImageView){
			// Switches between the color row and the size row
			if (colorRow.getVisibility() == View.GONE){
				colorRow.setVisibility(View.VISIBLE);
				sizeRow.setVisibility(View.GONE);
			}
			else{
				colorRow.setVisibility(View.GONE);
				sizeRow.setVisibility(View.VISIBLE);
			}
		}
		else if (arg0 instanceof SizeSwatchView) {
			// Without a listener the click is ignored, and the highlight stays on the old swatch.
			if (sizeListener == null)
				return;
			SizeSwatchView ssw = (SizeSwatchView) arg0;
			ssw.setSelected(true);
			selectedSizeView.setSelected(false);
			selectedSizeView = ssw;
			sizeListener.onSizeSelected(ssw.getSize());
		} else if (arg0 instanceof ColorSwatchView){
			if (colorListener == null)
				return;
			ColorSwatchView csw = (ColorSwatchView) arg0;
			csw.setSelected(true);
			selectedColorView.setSelected(false);
			selectedColorView = csw;
			colorListener.onColorSelected(csw.getColor());
		}
	}
}
