// Stand-in for a media library's subtitle decoder exception.
package gp290;

public class GB5_2 extends Exception {

    public GB5_2(String message, Throwable cause) {
        super(message, cause);
    }
}
