/*
 * Scrolls its text as an endless marquee by always reporting itself focused, because TextView
 * animates a marquee only while focused. When inflated from XML, it also applies the "font.ttf"
 * asset typeface.
 */
package net.norrazo.bestfreetv;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that is always focusable */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		this(context, null);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// -1 repeats the marquee indefinitely.
		setMarqueeRepeatLimit(-1);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Only XML inflation supplies attrs, so a view built in code keeps the default typeface.
		if(attrs != null) {
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font.ttf");
			setTypeface(typeface);

		}
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
