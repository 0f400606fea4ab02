/*
 * Mutable holder for one track's title, artist, album, file path and duration, with text fields
 * starting empty rather than null and duration starting at zero.
 */
package app.metadata;

public class TrackInfo {

	public String title = "";
	public String artist = "";
	public String album = "";
	public String path = "";
	/**
	 * The unit is whatever callers pass to setDuration; nothing here converts it.
	 */
	public long duration = 0L;

	public long getDuration() {
		return duration;
	}

	public void setTitle(String t) {
		title = t;
	}

	public String getTitle() {
		return title;
	}

	public void setElapsed(long elapsed) {

	}

	public void setDuration(long dur) {
		duration = dur;
	}

	public void setArtist(String art) {
		artist = art;
	}

	public String getPath() {
		return path ;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return album;
	}

	public void setPath(String data) {
		path = data ; 	
	}

	public String getArtist() {
		return artist;
	}

}
