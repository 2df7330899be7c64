/*
 * playUrl sets loops to 0, so the base view never posts a finish. It then loads the URL, which
 * starts at once as long as autoPlay is still on, its default.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An SVGAImageView that plays, endlessly, whatever it is given.
 */
public class AutoSvgaImageView extends SVGAImageView {
    public AutoSvgaImageView(Context context) {
        super(context);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playUrl(String url) {
        setLoops(0);
        loadSvgaUrl(url);
    }
}
