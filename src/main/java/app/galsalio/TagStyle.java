/*
 * Holds a tag name and up to four typefaces for it. The constructor sets only the normal typeface,
 * so the bold, italic and mono typefaces stay null until their public fields are assigned. The
 * hasNo checks test for that null, and toString returns just the tag name.
 */
package app.galsalio;

import android.graphics.Typeface;

public class TagStyle {

	public String tagName;
	
	public Typeface normalTypeface;
	public Typeface boldTypeface;
	public Typeface italicTypeface;
	public Typeface monoTypeface;
	
	public TagStyle(String tagName, Typeface normalTypeface) {
		this.tagName = tagName;
		this.normalTypeface = normalTypeface;
	}

	public boolean hasNoMonoTypeface() {
		return this.monoTypeface == null;
	}
	
	public boolean hasNoItalicTypeface() {
		return this.italicTypeface == null;
	}
	
	public Typeface getItalicTypeface() {
		return italicTypeface;
	}

	public String getTagName() {
		return tagName;
	}

	public Typeface getNormalTypeface() {
		return normalTypeface;
	}
	
	@Override
	public String toString() {
		return this.tagName;
	}

	public Typeface getMonoTypeface() {
		return monoTypeface;
	}

	public Typeface getBoldTypeface() {
		return boldTypeface;
	}

}
