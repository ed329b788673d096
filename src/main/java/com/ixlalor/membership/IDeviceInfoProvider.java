/*
 * Binder interface with three string getters for device identifiers, plus the classes that carry
 * these calls between processes. A client wraps the service's IBinder with Stub.asInterface. In
 * the same process that returns the service object itself; otherwise it returns a Proxy. The Proxy
 * writes the interface token into a Parcel, sends a numbered transaction, then reads back an
 * exception marker and a string. On the service side, Stub.onTransact checks the token, dispatches
 * on the same numbers to the concrete getters, and writes the reply in that same order.
 */
package com.ixlalor.membership;

public interface IDeviceInfoProvider extends android.os.IInterface
{
  /**
   * Token written by Proxy and checked by Stub; both sides must use the same string, or
   * enforceInterface rejects the call.
   */
  java.lang.String DESCRIPTOR = "com.ixlalor.membership.IDeviceInfoProvider";
  /** Default implementation for IDeviceInfoProvider. */
  public static class Default implements IDeviceInfoProvider
  {
    /**
     * Each Default getter returns null and asBinder returns null as well, so no binder stands
     * behind this implementation.
     */
    @Override public String getDeviceBindID() throws android.os.RemoteException
    {
      return null;
    }
    @Override public String getDeviceSN() throws android.os.RemoteException
    {
      return null;
    }
    @Override public String getDeviceGUID() throws android.os.RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IDeviceInfoProvider
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process returns
      // it and asInterface skips the proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.ixlalor.membership.IDeviceInfoProvider interface,
     * generating a proxy if needed.
     */
    public static IDeviceInfoProvider asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IDeviceInfoProvider))) {
        return ((IDeviceInfoProvider)iin);
      }
      return new Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Codes 1 to 0xffffff are the user transaction range, FIRST_CALL_TRANSACTION to
      // LAST_CALL_TRANSACTION. For those codes, enforceInterface reads the token the Proxy wrote,
      // moving the parcel past it, and throws SecurityException if the token does not match.
      if (code >= 1 && code <= 0xffffff) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // INTERFACE_TRANSACTION lies outside that range, so it is answered with the descriptor
        // without a token check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      // Each getter's reply is writeNoException followed by the string, the same order in which
      // Proxy calls readException and then readString.
      switch (code)
      {
        case TRANSACTION_getDeviceBindID:
        {
          java.lang.String _result = this.getDeviceBindID();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getDeviceSN:
        {
          java.lang.String _result = this.getDeviceSN();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getDeviceGUID:
        {
          java.lang.String _result = this.getDeviceGUID();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
          // returns false for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    public static class Proxy implements IDeviceInfoProvider
    {
      private android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public java.lang.String getDeviceBindID() throws android.os.RemoteException
      {
        // Parcels are taken from the pool and returned in the finally block, even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes this a two-way call, so transact waits and _reply is filled by the time
          // it returns.
          mRemote.transact(Stub.TRANSACTION_getDeviceBindID, _data, _reply, 0);
          // readException rethrows an exception that the service side wrote in place of the
          // no-exception marker, before any result is read.
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Same sequence as getDeviceBindID, with its own transaction code.
       */
      @Override public java.lang.String getDeviceSN() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDeviceSN, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Same sequence again, using the GUID transaction code.
       */
      @Override public java.lang.String getDeviceGUID() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDeviceGUID, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes are FIRST_CALL_TRANSACTION (1) plus 0, 1 and 2, giving 1, 2 and 3. Proxy and
     * onTransact must agree on them, so changing a number on one side only breaks calls between
     * apps built against different copies.
     */
    static final int TRANSACTION_getDeviceBindID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getDeviceSN = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getDeviceGUID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public java.lang.String getDeviceBindID() throws android.os.RemoteException;
  public java.lang.String getDeviceSN() throws android.os.RemoteException;
  public java.lang.String getDeviceGUID() throws android.os.RemoteException;
}
