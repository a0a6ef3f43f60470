/*
 * A Runnable that delivers one event to every listener registered on the model. Event type 0 goes
 * to onLoadProgress, and any other type triggers a garbage collection request before onError is
 * called. It holds model.lock throughout, so addListener waits until delivery ends. Exceptions and
 * out-of-memory errors are logged instead of being thrown to the thread that runs it.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModelListener;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

final class ListenerNotifier implements Runnable {
	DVT_AppletModelImpl model;
	String message;
	int eventType;
	int siteIndex;

	public void run() {
		int i;
		DVT_AppletModelListener listener;
		int listenerCount;

		try {
			synchronized (model.lock) {
				DVT_AppletModelListener[] listeners = model.listeners;
				if (listeners != null) {
					listenerCount = listeners.length;
					switch (eventType) {
						case 0:
							for (i = 0; i < listenerCount; ++i) {
								listener = listeners[i];
								listener.onLoadProgress(eventType,siteIndex,message);
							}
							break;

						default:
							System.gc();
							for (i = 0; i < listenerCount; ++i) {
								listener = listeners[i];
								listener.onError(eventType,siteIndex,message);
							}
							break;
					}
				}
			}
		} catch (Exception exception) { DVT_ExceptionLogger.logException(exception,10600060); }
		catch (OutOfMemoryError error) { DVT_ExceptionLogger.logError(error,10600060); }
	}
	ListenerNotifier(int type,String message,int siteIndex,DVT_AppletModelImpl model) {
		this.eventType = type;
		this.message = message;
		this.model = model;
		this.siteIndex = siteIndex;
	}
}
