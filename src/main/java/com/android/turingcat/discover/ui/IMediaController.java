/*
 * Gives fragments access to the host's media playback manager.
 */
package com.android.turingcat.discover.ui;

import com.android.turingcat.discover.control.MediaManagerProxy;

public interface IMediaController {
    /**
     * 获取播放管理
     */
    MediaManagerProxy getMediaManager();
}
