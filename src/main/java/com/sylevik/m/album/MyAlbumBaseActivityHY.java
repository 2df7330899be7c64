/*
 * Sets className to "MyAlbumActivity" before the superclass's onAfterCreate runs, then turns ads
 * off.
 */
package com.sylevik.m.album;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MyAlbumBaseActivityHY extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "MyAlbumActivity";
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }
}
