/*
 * Gives TagStyles by tag name, plus a default style and a fallback style.
 */
package app.galsalio;

public interface StyleProvider {
	
	TagStyle getDefaultStyle();
	
	TagStyle getFallbackStyle();
	
	TagStyle getStyle(String name);

}
