/*
 * Keeps the metadata of one media track in a static list and hands it out through the
 * MetadataSource iterator. Callers take the single instance from getInstance and then call
 * addTrack or replaceMetadata to swap in a new track. After that, getMetadataIterator reads the
 * track back. Because the list is static, every caller sees the same current track.
 */
package com.rentevan.ssbmantra.media;

import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaTrackQueue implements MetadataSource {
    /**
     * Static, so it is shared across all uses. It starts empty, and each replaceMetadata call
     * leaves exactly one item, which is why the capacity is 1.
     */
    private static List<MediaMetadataCompat> metadataQueue = new ArrayList<>(1);

    /**
     * The JVM creates the nested holder's instance only on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final MediaTrackQueue instance = new MediaTrackQueue();
    }

    private MediaTrackQueue() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<MediaMetadataCompat> getMetadataIterator(String catalogUri) {
        // The catalogUri argument is ignored. The iterator yields nothing before the first replace
        // and one item after it.
        return metadataQueue.iterator();
    }

    public static MediaTrackQueue getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Fills fixed defaults: media id "1", "Not Available" for album, artist and genre, an empty
     * art URI, and track 1 of 1. Duration is in milliseconds, so 90000 means 90 seconds.
     */
    public void addTrack(String audioUri, long duration, String title)
    {
        this.replaceMetadata(
                "1",
                audioUri,
                "Not Available",
                "Not Available",
                duration,//long where 1000 = 1 second
                "Not Available",
                "",
                title,
                1,
                1
        );
    }


    public void replaceMetadata(
            String mediaId,
            String mediaURI,
            String album,
            String artist,
            long duration, //long where 1000 = 1 second
            String genre,
            String image,
            String title,
            long trackNumber,
            long totalTrackCount
    )
    {
        // Clearing first means the new item replaces the old one instead of queueing behind it.
        metadataQueue.clear();

        MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaURI)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, totalTrackCount)
                .build();

        metadataQueue.add(item);
    }



}
