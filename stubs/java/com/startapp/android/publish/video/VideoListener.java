// Stand-in for the StartApp SDK (com.startapp.android.publish 3.x), which no registry here serves.
package com.startapp.android.publish.video;

public interface VideoListener {
	void onVideoCompleted();
}
