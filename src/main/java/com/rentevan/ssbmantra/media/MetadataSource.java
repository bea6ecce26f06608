package com.rentevan.ssbmantra.media;

import android.support.v4.media.MediaMetadataCompat;

import java.util.Iterator;

/**
 * A source of the tracks to play.
 */
public interface MetadataSource {
    Iterator<MediaMetadataCompat> getMetadataIterator(String catalogUri);
}
