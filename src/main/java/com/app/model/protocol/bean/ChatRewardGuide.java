/*
 * Read-only holder of an image URL and two ints, molecule and denominator; no code here sets them,
 * so each is null or zero until populated.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ChatRewardGuide implements Serializable {
    private String image_url;
    private int molecule;
    private int denominator;

    public String getImage_url() {
        return image_url;
    }

    public int getMolecule() {
        return molecule;
    }

    public int getDenominator() {
        return denominator;
    }
}
