package com.drarivia.huijiakk.service;

import com.drarivia.huijiakk.model.RoomInfo;

import java.util.Comparator;

/** Room order of the grids: higher priority first, then the newest message (or time) first. */
public class RoomComparator implements Comparator<RoomInfo> {
	@Override
	public int compare(RoomInfo a, RoomInfo b) {
		if (a.getPriority() != b.getPriority()) {
			return a.getPriority() > b.getPriority() ? -1 : 1;
		}
		long ta = Math.max(a.timestamp, a.lastTime);
		long tb = Math.max(b.timestamp, b.lastTime);
		return ta == tb ? 0 : (ta > tb ? -1 : 1);
	}
}
