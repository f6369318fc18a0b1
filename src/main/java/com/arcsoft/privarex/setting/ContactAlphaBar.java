/*
 * Draws a vertical A to Z plus # index strip; touching a row scrolls the attached ListView to the
 * position mapped for that letter. Every size comes from display density in init, and onMeasure,
 * onDraw and onTouchEvent all share the same row height of letterSize times 1.3. setmListView and
 * setAlphaIndexer must both be called before the first touch that lands on a letter.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cmcc.hemuyi.R;

import java.util.HashMap;

public class ContactAlphaBar extends View {
	/**
	 * Static fields, so every instance shares them, and each init overwrites them.
	 */
	private static float density;
	private static float scaledDensity;

	private Paint paint;
	private String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private HashMap<String, Integer> alphaIndexer;
	private float letterSize = 20f;
	private float columnWidth = 20f;
	private float totalHeight = 0;
	private ListView listView;

	int selectedIndex = -1;

	/**
	 * Every constructor sets up the paint and sizes through init.
	 */
	public ContactAlphaBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Example: with scaledDensity 2 and density 2, letterSize is 20, columnWidth is 20 + 40 =
		// 60, and totalHeight is 20 × 27 × 1.3 = 702.
		letterSize = scaledDensity * 10f;
		columnWidth = letterSize + 20f * density;
		totalHeight = letterSize * alphabet.length * 1.3f;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(letterSize);
		paint.setColor(getResources().getColor(R.color.bg_hemu_add_camera_indicator_fillcolor));
		paint.setTypeface(Typeface.create("arial", Typeface.BOLD));
	}

	public ContactAlphaBar(Context context) {
		super(context);
		init(context);
	}

	public ContactAlphaBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setmListView(ListView mListView) {
		listView = mListView;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored, and the view always takes its computed column size.
		setMeasuredDimension((int) columnWidth, (int) totalHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < alphabet.length; i++) {
			// Centres each letter horizontally. The baseline of row i sits at the bottom of the
			// band from 1.3·letterSize·i to 1.3·letterSize·(i+1), which is the same band
			// onTouchEvent maps back to i.
			float x = columnWidth / 2 - paint.measureText(alphabet[i]) / 2;
			float y = letterSize * 1.3f * (i + 1);
			canvas.drawText(alphabet[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with letterSize 20 the row height is 26, so y = 60 gives index 2, which is "C".
		// Indices past the end are dropped in scrollToLetter, and returning true keeps move events
		// coming while the finger drags.
		int index = (int) (event.getY() / (letterSize * 1.3f));
		scrollToLetter(index);
		return true;
	}

	private void scrollToLetter(int i) {
		if (i < 0 || i >= alphabet.length) {
			return;
		}

		String alpha = alphabet[i];

		// Letters with no entry in the map leave the list where it is.
		if (alphaIndexer.containsKey(alpha)) {
			int position = alphaIndexer.get(alpha);

			// Indexer positions count data rows only, so the header count is added to reach the
			// list's own position.
			if (listView.getHeaderViewsCount() > 0) {
				listView.setSelectionFromTop(
						position + listView.getHeaderViewsCount(), 0);
			} else {
				listView.setSelectionFromTop(position, 0);
			}
		}
	}

}
