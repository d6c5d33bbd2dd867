/*
 * Process-wide singleton that binds the UPnP Android service and, once connected, forwards
 * discovery, router and search requests to it. Every operation other than binding checks
 * upnpService first and does nothing while the service is absent. Discovery listeners are held by
 * registryListener, which is attached to the service registry on connect and removed on stop. The
 * bound device is stored apart from the service, and RendererPlayer reads it to find the services
 * it commands.
 */
package com.veltetia.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veltetia.upnp.extra.OnActionListener;
import com.veltetia.upnp.model.DeviceDisplay;
import com.veltetia.util.Debug;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDAServiceType;

/**
 * DLNA 管理：绑定 UPnP 服务、设备检索、WiFi 监听、投屏设备绑定
 */
public class DlnaManager implements IDlnaRegistry {

    public static final DlnaManager instance = new DlnaManager();

    private final DlnaRegistryListener registryListener = new DlnaRegistryListener();
    private final DlnaWifiReceiver wifiReceiver = new DlnaWifiReceiver();

    private AndroidUpnpService upnpService;
    /**
     * Non-null from the moment binding is requested until stopService; this is what makes
     * startService bind only once.
     */
    private ServiceConnection connection;
    /** 当前投屏设备 */
    private DeviceDisplay boundDevice;

    private DlnaManager() {
    }

    public static DlnaManager getInstance() {
        return instance;
    }

    /** 绑定 UPnP 服务；连接后注册设备监听并回调 onDlnaInit */
    public void startService(Context context, final OnDlnaInitCallback callback) {
        if (connection != null) {
            // Already bound (or binding): a caller after connection still gets its callback.
            if (upnpService != null && callback != null) callback.onDlnaInit();
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Debug.out("DlnaManager.onServiceConnected: " + name);
                // An unexpected binder leaves upnpService null, and the callback is never called.
                if (!(service instanceof AndroidUpnpService)) return;
                upnpService = (AndroidUpnpService) service;
                // The listener is attached before the callback runs, so devices found during or
                // after onDlnaInit reach the discovery listeners.
                upnpService.getRegistry().addListener(registryListener);
                if (callback != null) callback.onDlnaInit();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Debug.out("DlnaManager.onServiceDisconnected: " + name);
                // connection stays set, so startService will not bind again; with BIND_AUTO_CREATE
                // the system can call onServiceConnected later, which runs the same setup again.
                upnpService = null;
            }
        };
        // Bound on the application context so the service outlives the activity that starts it.
        Context app = context.getApplicationContext();
        app.bindService(new Intent(app, AppAndroidUPnPService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void stopService(Context context) {
        if (upnpService != null) {
            upnpService.getRegistry().removeListener(registryListener);
        }
        if (connection != null) {
            context.getApplicationContext().unbindService(connection);
        }
        // Both fields are reset even if nothing was bound, so stopService can be called twice
        // without unbinding twice, and a later startService binds anew.
        connection = null;
        upnpService = null;
    }

    public void registerWiFiReceiver(Context context) {
        wifiReceiver.register(context);
    }

    public void unregisterWiFiReceiver(Context context) {
        wifiReceiver.unregister(context);
    }

    public void turnOnRouter() {
        // Acts on the router of the underlying UpnpService; does nothing while the service is not
        // connected.
        if (upnpService != null) upnpService.get().getRouter().enable();
    }

    public void turnOffRouter() {
        if (upnpService != null) upnpService.get().getRouter().disable();
    }

    /** 清除已发现的设备 */
    public void clear() {
        if (upnpService != null) upnpService.getRegistry().removeAllRemoteDevices();
    }

    /** 检索设备 */
    public void search() {
        if (upnpService != null) {
            upnpService.getControlPoint().search();
        } else {
            Debug.error("DlnaManager.search: UPnP服务未启动");
        }
    }

    /** 执行投屏指令用的控制点，服务未启动时为 null */
    public ControlPoint getControlPoint() {
        return upnpService != null ? upnpService.getControlPoint() : null;
    }

    @Override
    public void registerDiscoveryListener(OnDiscoveryListener listener) {
        registryListener.registerDiscoveryListener(listener);
    }

    @Override
    public void unregisterDiscoveryListener(OnDiscoveryListener listener) {
        registryListener.unregisterDiscoveryListener(listener);
    }

    public boolean getHasBound() {
        return boundDevice != null;
    }

    public DeviceDisplay getBoundDevice() {
        return boundDevice;
    }

    /**
     * 绑定投屏设备；listener 可为 null，收到是否绑定到带 AVTransport 服务的设备
     */
    public void bind(Device<?, ?, ?> device, OnActionListener listener) {
        // The device counts as bound even when it lacks AVTransport, so getHasBound turns true and
        // ok only informs the listener; a null device clears the binding.
        boundDevice = device != null ? new DeviceDisplay(device) : null;
        boolean ok = device != null && device.findService(new UDAServiceType("AVTransport")) != null;
        Debug.out("DlnaManager.bind: " + boundDevice + " ---> " + ok);
        if (listener != null) listener.onSendFinish(ok);
    }

    public void unbound() {
        Debug.out("DlnaManager.unbound: " + boundDevice);
        boundDevice = null;
    }
}
