/* Stand-in for the Weipos POS SDK's receipt printer (the SDK is not served by any registry): prints text in a font, size, style and alignment. */
package cn.weipass.pos.sdk;

public interface Printer extends IPrint {
	void printText(String text, FontFamily family, FontSize size, FontStyle style, IPrint.Gravity gravity);

	enum FontFamily {
		SONG
	}

	enum FontSize {
		MEDIUM
	}

	enum FontStyle {
		NORMAL
	}
}
