/*
 * getDefaultText ignores the view it is given and always returns an empty string.
 */
package app.api;

public final class TextHelper {
  public static String getDefaultText(MainView view) {
    return "";
  }
}
