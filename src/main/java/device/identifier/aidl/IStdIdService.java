/*
 * Client-side binder plumbing for a second identifier service, with the same shape as the open-id
 * one. asInterface returns a local implementation when one is registered under the token, and
 * otherwise returns a StdIdProxy. The proxy marshals three strings, sends transaction 1 and
 * returns the reply string.
 */
package device.identifier.aidl;

public interface IStdIdService extends android.os.IInterface
{
  String getStdId(String reqNo, String packageName, String key) throws android.os.RemoteException;

  abstract class StdIdStub extends android.os.Binder implements IStdIdService
  {

    public static IStdIdService asInterface(android.os.IBinder binder) {
      if (binder == null)
        return null;

      // This token must equal the one written by writeInterfaceToken below; both uses are
      // literals, so a change must be made in both places.
      android.os.IInterface iface = binder.queryLocalInterface("com.oplus.stdid.IStdID");
      if ((iface != null) && (iface instanceof IStdIdService))
        return (IStdIdService)iface;

      return new StdIdProxy(binder);
    }

    public static class StdIdProxy
      implements IStdIdService
    {
      public android.os.IBinder remote;

      public StdIdProxy(android.os.IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public android.os.IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public String getStdId(String reqNo, String packageName, String key) throws android.os.RemoteException {

        android.os.Parcel parcel = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.oplus.stdid.IStdID");
          parcel.writeString(reqNo);
          parcel.writeString(packageName);
          parcel.writeString(key);
          // Synchronous call with flags 0: the caller blocks until the reply parcel is filled.
          remote.transact(1, parcel, reply, 0);

          // A remote exception is rethrown here, so readString runs only on success.
          reply.readException();

          return reply.readString();
        } finally {

          reply.recycle();
          parcel.recycle();
        }
      }
    }
  }
}
