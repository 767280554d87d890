/*
 * Binder contract for registering one callback with a service; Stub is the local binder a service
 * returns.
 */
package com.renletro.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder of the app's services: a bound client registers its callback with the service.
 */
public interface ITaskBinder extends IInterface {

	void registerCallBack(ITaskCallBack callback) throws RemoteException;

	void unRegisterCallBack() throws RemoteException;

	/**
	 * The service side, handed out from onBind.
	 */
	abstract class Stub extends Binder implements ITaskBinder {
		/**
		 * Attached in the constructor, so queryLocalInterface with this descriptor returns the
		 * Stub itself.
		 */
		private static final String DESCRIPTOR = "com.renletro.interfaces.ITaskBinder";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
