/*
 * Reads the advertising id and the limit-tracking flag by binding to the Google Play services
 * identifier service and talking to its binder directly with raw parcels. getAdvertisingId checks
 * that the Play Store package exists and binds with a ServiceWaiter. It then blocks in takeBinder
 * until the connection callback hands over the binder, wraps that binder in AdIdInterface for two
 * transactions and packs the answers into AdIdInfo. After a successful bind, the service is
 * unbound on each return or rethrow path. The call blocks, so it must run off the main thread, and
 * a failure inside comes back as null rather than an exception.
 */
package com.zallevia.goldentime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {
    public static AdIdInfo getAdvertisingId(Context context)
            throws PackageManager.NameNotFoundException, IOException {
        // The check sits outside the try so the IllegalStateException reaches the caller. Blocking
        // on the main thread would wait for a connection callback that is delivered on that same
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the Play Store package is not installed, and the
            // outer catch turns that into a null result.
            pm.getPackageInfo("com.android.vending", 0);
            ServiceWaiter waiter = new ServiceWaiter();
            // 将连接到Google Play的远程服务连接请求封装到一个Intent中
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            //bindService方法绑定谷歌服务创建 连接
            if (context.bindService(intent,waiter,Context.BIND_AUTO_CREATE)) {
                try {
                    AdIdInterface service = new AdIdInterface(waiter.takeBinder());
                    AdIdInfo info = new AdIdInfo(service.getAdId(), service.isLimitAdTrackingEnabled(true));
                    context.unbindService(waiter);
                    return info;
                } catch (Exception e) {
                    context.unbindService(waiter);
                    throw e;
                } catch (Throwable e) {
                    context.unbindService(waiter);
                    return null;
                }
            }
            // Reached only when bindService returns false. This IOException is itself caught just
            // below, so the caller sees null.
            throw new IOException("Google Play connection failed");
        } catch (Exception e) {
            // Every exception raised inside the try ends here as a null result, including the one
            // rethrown after unbinding.
            return null;
        }
    }


    /**
     * 通过Binder直接调用Google Play服务的广告ID接口
     */
    final static class AdIdInterface implements IInterface {
        private IBinder binder;

        public AdIdInterface(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Sends transaction 1 with only the interface token and reads the reply string as the id,
         * and a RemoteException yields an empty string. Both parcels are recycled in finally
         * however the call ends.
         */
        public String getAdId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try
            {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                id= "";
            }
            finally
            {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Sends transaction 2 with the token and the flag as an int, 1 for true and 0 for false. A
         * reply of 0 gives false and any other value gives true, so a reply of 1 returns true. Any
         * Throwable leaves the default of true.
         */
        public boolean isLimitAdTrackingEnabled(boolean flag)
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limited = true;
            try
            {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(flag ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                int i = reply.readInt();
                if (i == 0) {
                    limited = false;
                }
                return limited;
            }
            catch (Throwable e)
            {

            }
            finally
            {
                reply.recycle();
                data.recycle();
            }
            return limited;
        }
    }

    /**
     * Hands the binder from the connection callback to the waiting thread through a queue that
     * holds one element.
     */
    final static class ServiceWaiter implements ServiceConnection{
        boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        private ServiceWaiter() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        /**
         * Allowed once per waiter, and a second call throws IllegalStateException. take blocks
         * with no timeout until onServiceConnected has put the binder.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            } else {
                this.connected = true;
                return this.binderQueue.take();
            }
        }
    }

    /**
     * Immutable result. Only the id has a getter, and the tracking flag is stored but not exposed.
     */
    public final static class AdIdInfo {
        private final String adId;
        private final boolean limitAdTracking;
        AdIdInfo(String adId, boolean isTrackingLimited) {
            this.adId = adId;
            this.limitAdTracking = isTrackingLimited;
        }
        public String getAdId() {
            return this.adId;
        }
    }
}
