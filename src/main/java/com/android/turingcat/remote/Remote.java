/*
 * Serializable holder for the ordered list of keys a remote shows.
 */
package com.android.turingcat.remote;

import java.io.Serializable;
import java.util.List;

public class Remote implements Serializable {

	public List<RemoteKey> keys;

	public Remote(List<RemoteKey> keys) {
		this.keys = keys;
	}

}
