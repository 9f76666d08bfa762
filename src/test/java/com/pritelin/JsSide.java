package com.pritelin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the part of React Native's JS side, which can't run here: it takes the modules from the
 * packages that the app's own host registers, calls their methods with a Promise as the bridge
 * does, and receives what they emit through RCTDeviceEventEmitter.
 */
public class JsSide {

    /** What a promise was rejected with, as the module passed it. */
    public record Rejected(List<Object> args) {
    }

    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /** Each event as {name, data}, in the order they came. */
    public final List<Object[]> events = new ArrayList<>();
    private final Map<String, NativeModule> modules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public JsSide() throws Exception {
        context.initializeWithInstance((CatalystInstance) stub(CatalystInstance.class));
        ReactNativeHost host = ((ReactApplication) context.getApplicationContext()).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            // React Native's own package serves TurboModules, which need the native runtime.
            if (!(reactPackage instanceof TurboReactPackage)) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
            }
        }
    }

    public NativeModule module(String name) {
        return modules.get(name);
    }

    /** A module's constants, as the bridge hands them to the JS side. */
    public Map<String, Object> constants(String name) {
        return ((BaseJavaModule) modules.get(name)).getConstants();
    }

    /**
     * Calls a module's @ReactMethod, with a Promise after the arguments when it takes one, lets the
     * main looper run, and returns what the promise settled with (a {@link Rejected} if rejected).
     */
    public Object call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = modules.get(moduleName);
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Object[] settled = new Object[1];
                List<Object> all = new ArrayList<>(Arrays.asList(args));
                if (method.getParameterCount() > args.length) {
                    all.add(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Promise.class},
                            (proxy, m, a) -> settled[0] = m.getName().equals("resolve") ? a[0] : new Rejected(Arrays.asList(a))));
                }
                method.setAccessible(true);
                method.invoke(module, all.toArray());
                shadowOf(Looper.getMainLooper()).idle();
                return settled[0];
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    /**
     * A stand-in for the bridge's native objects (CatalystInstance, its queues, the JS modules):
     * getJSModule answers with a module whose emit is recorded in {@link #events}.
     */
    private Object stub(Class<?> type) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> returnType = method.getReturnType();
            if (method.getName().equals("getJSModule")) {
                return stub((Class<?>) args[0]);
            } else if (method.getName().equals("emit")) {
                events.add(args);
            } else if (returnType == boolean.class) {
                return false;
            } else if (returnType.isInterface()) {
                return stub(returnType);
            }
            return null;
        });
    }
}
