package com.jalrorel.sdk;

/**
 * Runs the SDK's dispatched codes off the caller's thread:
 * 1 developer mode, 4 a profile operation {profile, Integer op, args, userData},
 * 6 the draw-time defence trigger (once), 8 the shared-credentials login and merge.
 */
final class EventDispatcher implements Runnable {
	private static boolean defenceTriggered = false;

	private final byte code;
	private final Object arg;

	private EventDispatcher(byte code, Object arg) {
		this.code = code;
		this.arg = arg;
	}

	static void dispatch(byte code, Object arg) {
		if (code == 6) {
			synchronized (EventDispatcher.class) {
				if (defenceTriggered) {
					return;
				}
				defenceTriggered = true;
			}
		}
		new Thread(new EventDispatcher(code, arg)).start();
	}

	@Override
	public void run() {
		switch (code) {
			case 1:
				HCLib.setDebugDefenceEnabled(true);
				break;
			case 4:
				Object[] a = (Object[]) arg;
				((YourCraftProfile) a[0]).executeOperation(((Integer) a[1]).intValue(), a[2], a[3]);
				break;
			case 6:
				HCLib.forceDef();
				break;
			case 8:
				YourCraftProfile.saveQueue();
				break;
		}
	}
}
