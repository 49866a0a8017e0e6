/*
 * Contract for any source that returns a list of Video objects.
 */
package com.video.tool;

import com.video.model.Video;

import java.util.List;

public interface AbstructProvider {

	public List<Video> getList();
}
