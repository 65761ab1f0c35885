package com.snda.tts.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Shanda TTS service's remote interface (its app, com.snda.tts.service, is not on
 * this machine): a submits a speak task and answers its queue position (negative: refused), b
 * stops the tasks of a tag.
 */
public interface a_2 extends IInterface {
	int a(TtsTask task) throws RemoteException;

	void b(String tag) throws RemoteException;

	/** The bound service's binder as this interface; null when it is not one. */
	abstract class Stub extends android.os.Binder implements a_2 {
		public static a_2 asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface("com.snda.tts.service.a_2");
			return local instanceof a_2 ? (a_2) local : null;
		}
	}
}
