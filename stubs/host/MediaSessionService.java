package stubs.host;

import android.content.pm.ParceledListSlice;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.ParcelableListBinder;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Android's system media session service, which Robolectric (the app's host here)
 * does not have. A session that the app makes gets a controller that hands each transport control
 * and command to the session's callback, as the system does, and answers with what the session
 * last set (flags, queue, metadata, playback state). Robolectric loads it as the shadow of
 * MediaSessionManager (src/test/resources/robolectric.properties).
 */
@Implements(MediaSessionManager.class)
public class MediaSessionService extends ShadowMediaSessionManager {

    @Implementation
    @SuppressWarnings("unchecked")
    protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle sessionInfo) {
        Map<String, Object> set = new HashMap<>();
        set.put("setQueue", new ArrayList<>());
        ISessionController controller = stub(ISessionController.class, (method, args) -> {
            String name = method.getName();
            if (name.startsWith("get")) {
                Object value = set.get("set" + name.substring(3));
                return name.equals("getFlags") ? Long.valueOf(value == null ? 0 : (Integer) value)
                        : name.equals("getQueue") ? new ParceledListSlice<>((List<MediaSession.QueueItem>) value) : value;
            }
            // A control from a controller (its package first) reaches the session's callback.
            String on = "on" + (name.equals("sendCommand") ? "command" : name);
            for (Method target : ISessionCallback.class.getMethods()) {
                if (target.getName().equalsIgnoreCase(on) && target.getParameterCount() == args.length + 2) {
                    Object[] forwarded = new Object[args.length + 2];
                    forwarded[0] = args[0];
                    forwarded[1] = Process.myPid();
                    forwarded[2] = Process.myUid();
                    System.arraycopy(args, 1, forwarded, 3, args.length - 1);
                    target.invoke(callback, forwarded);
                }
            }
            // Calls with no matching callback, registerCallback among them, do nothing. So
            // controller callbacks never hear of changes, unlike on the system service.
            return null;
        });
        return stub(ISession.class, (method, args) -> {
            switch (method.getName()) {
                case "getController":
                    return controller;
                case "getBinderForSetQueue":
                    return new ParcelableListBinder<>(MediaSession.QueueItem.class, queue -> set.put("setQueue", queue));
                default:
                    if (args != null && args.length > 0) {
                        set.put(method.getName(), args[0]);
                    }
                    return null;
            }
        });
    }

    private interface Handler {
        Object invoke(Method method, Object[] args) throws Exception;
    }

    /**
     * An implementation of a binder interface: asBinder gives one Binder, a boolean or int that the
     * handler leaves null is false or 0, the rest is the handler's.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Handler handler) {
        Binder binder = new Binder();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            Object value = handler.invoke(method, args == null ? new Object[0] : args);
            if (value == null && method.getReturnType() == boolean.class) {
                return false;
            }
            return value == null && method.getReturnType() == int.class ? 0 : value;
        });
    }
}
