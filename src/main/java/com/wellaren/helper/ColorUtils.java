package com.wellaren.helper;

import android.graphics.Color;

public final class ColorUtils {
	/** White or black, whichever reads on the given colour (perceived brightness, ITU-R BT.601). */
	public static int contrastColor(int color) {
		// E.g. #3F51B5: (63*299 + 81*587 + 181*114) / 1000 = 87, under 128, so white.
		int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		return brightness < 128 ? Color.WHITE : Color.BLACK;
	}
}
