package com.rentevan.ssbmantra.models;

/**
 * A card of the album grids; thumbnail is a drawable resource id.
 */
public class Album {
    private String name;
    private int numOfSongs;
    private int thumbnail;

    public Album(String name, int numOfSongs, int thumbnail) {
        this.name = name;
        this.numOfSongs = numOfSongs;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
