/*
 * Carries one tracked person's id, name and positions as mutable fields with plain getters and
 * setters. Current position is held twice, as track_current_lat/long and as
 * friend_current_latitude/longitude, and no method keeps the two pairs in step.
 */
package com.bravefen.customers.model;

public class Friends {

    /**
     * The id is a long; an instance whose id was never set reads 0.
     */
    long track_id;
    String track_name;
    double track_current_lat;
    double friend_current_latitude;
    double track_current_long;
    double friend_current_longitude;
    /**
     * Destination coordinates are independent of both current-position pairs; unset values read as
     * 0.0.
     */
    double track_dest_lat;
    double track_dest_long;

    public long getTrack_id() {
        return track_id;
    }

    public void setTrack_id(long track_id) {
        this.track_id = track_id;
    }

    public String getTrack_name() {

        return track_name;
    }

    public void setTrack_name(String track_name) {
        this.track_name = track_name;
    }

    public double getTrack_current_lat() {
        return track_current_lat;
    }

    public void setTrack_current_lat(double track_current_lat) {
        this.track_current_lat = track_current_lat;
    }

    public double getTrack_current_long() {
        return track_current_long;
    }

    public void setTrack_current_long(double track_current_long) {
        this.track_current_long = track_current_long;
    }

    public double getTrack_dest_lat() {
        return track_dest_lat;
    }

    public void setTrack_dest_lat(double track_dest_lat) {
        this.track_dest_lat = track_dest_lat;
    }

    public double getTrack_dest_long() {
        return track_dest_long;
    }

    public void setTrack_dest_long(double track_dest_long) {
        this.track_dest_long = track_dest_long;
    }

    /**
     * Setting this pair leaves track_current_lat and track_current_long unchanged, and the reverse
     * holds too.
     */
    public double getFriend_current_latitude() {
        return friend_current_latitude;
    }

    public void setFriend_current_latitude(double friend_current_latitude) {
        this.friend_current_latitude = friend_current_latitude;
    }

    public double getFriend_current_longitude() {
        return friend_current_longitude;
    }

    public void setFriend_current_longitude(double friend_current_longitude) {
        this.friend_current_longitude = friend_current_longitude;
    }


}
