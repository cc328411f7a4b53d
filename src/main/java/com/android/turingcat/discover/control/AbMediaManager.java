/*
 * Adds current-item, playing-state and seek operations to the basic transport commands, giving the
 * proxy one type for both local and remote players.
 */
package com.android.turingcat.discover.control;

import com.android.turingcat.discover.data.model.MediaDetail;

public abstract class AbMediaManager implements IMediaManagerControl {

    public abstract void setPlayItem(MediaDetail item);

    public abstract MediaDetail getCurMedia();

    public abstract boolean isPlaying();

    public abstract int getCurPosition();

    public abstract void seekTo(int progress);
}
