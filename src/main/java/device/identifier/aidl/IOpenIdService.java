/*
 * Client-side binder plumbing that fetches an identifier string from a remote service, given a
 * request number, package name and key. asInterface turns a service binder into an IOpenIdService;
 * OpenIdProxy writes the three strings into a Parcel, sends transaction 1 and reads back one
 * string.
 */
package device.identifier.aidl;

public interface IOpenIdService extends android.os.IInterface
{
  String getOpenId(String reqNo, String packageName, String key) throws android.os.RemoteException;

  abstract class OpenIdStub extends android.os.Binder implements IOpenIdService
  {
    /**
     * One token serves both the local lookup and the header of every request parcel, so the two
     * uses cannot drift apart.
     */
    public static final String DESCRIPTOR = device.identifier.aidl.util.StringDecoder.decode("Y29tLmhleXRhcC5vcGVuaWQuSU9wZW5JRA==");

    public static IOpenIdService asInterface(android.os.IBinder binder) {
      if (binder == null)
        return null;

      android.os.IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
      // A same-process implementation is returned as is, with no parceling; any other binder is
      // wrapped in a proxy.
      if ((iface != null) && (iface instanceof IOpenIdService))
        return (IOpenIdService)iface;

      return new OpenIdProxy(binder);
    }

    public static class OpenIdProxy
      implements IOpenIdService
    {
      public android.os.IBinder remote;

      public OpenIdProxy(android.os.IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public String getOpenId(String reqNo, String packageName, String key) throws android.os.RemoteException {

        android.os.Parcel parcel = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken(IOpenIdService.OpenIdStub.DESCRIPTOR);
          parcel.writeString(reqNo);
          parcel.writeString(packageName);
          parcel.writeString(key);
          // Transaction code 1 and the order of the three strings form the wire format, so the
          // receiving side must read them in this order.
          remote.transact(1, parcel, reply, 0);

          // Rethrows any exception the remote side wrote into the reply, before the result string
          // is read.
          reply.readException();

          return reply.readString();
        } finally {

          reply.recycle();
          parcel.recycle();
        }
      }

      @Override
      public android.os.IBinder asBinder()
      {
        return this.remote;
      }
    }
  }
}
