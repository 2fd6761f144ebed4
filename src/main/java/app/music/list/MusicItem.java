/*
 * Carries one audio entry as public fields (title, path, duration and size text, content Uri and
 * album id), which MusicListAdapter reads to fill a row and build its album-art address.
 */
package app.music.list;

import android.net.Uri;

public class MusicItem {
	public String title;
	public String path;
	public String duration;
	public String size;
	public Uri uri;
	public Long albumId;
	public MusicItem(String title, String path, String duration, String size,
			Uri uri2, Long albumid) {
		this.title = title;
		this.path = path;
		this.duration = duration;
		this.size = size;
		uri = uri2;
		albumId = albumid;
	}
	public Long getAlbumId() {return albumId;}
	public String getTitle() {return title;}
	public String getDuration() {return duration;}
	public String getSize() {return size;}
}
