/*
 * Forwards activity-event requests from the Lua side to EventsController. eventJump passes the
 * parameter stored under the given method name, while jumpWeb and getEventsData pass their input
 * straight through.
 */
package com.lanveria.platform.interactive;

import com.lanveria.events.EventsController;

public class HuodongEvents {
	private static HuodongEvents mEvent = null;

	public HuodongEvents() {

	}

	public static HuodongEvents getInstance() {
		if (mEvent == null) {
			mEvent = new HuodongEvents();
		}
		return mEvent;
	}

	public void eventJump(String methodName) {
		String data = PublicEvent.getInstance().getParam(methodName);
		EventsController.getInstance().eventJump(data);
	}

	public void jumpWeb(String url) {
		EventsController.getInstance().loadEvent(url);
	}

	public void getEventsData() {
		EventsController.getInstance().getEventsData();
	}
}
