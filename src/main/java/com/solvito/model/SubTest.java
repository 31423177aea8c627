/*
 * Serializable sub-channel entry adding a class id and a selection flag, false by default, to the
 * inherited channel name and ID.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * SubChannel的Model
 * 
 *
 */
public class SubTest extends BaseKaoshi implements Serializable {

	/*
	 * SubTest实体类
	 */
	private static final long serialVersionUID = -8637622539362624693L;

	public int mClassId;

	public boolean mSelected = false;

	@Override
	public String toString() {
		return "mClassId = " + mClassId + ", ChannelID = " + ChannelID
				+ ", ChannelName = " + ChannelName;
	}

}
