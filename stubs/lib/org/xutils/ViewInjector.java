package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for xUtils3's ViewInjector: sets the @ContentView layout, fills @ViewInject fields and
 * binds @Event methods as listeners (default View.OnClickListener), for activities and fragments.
 */
public class ViewInjector {

    private interface Finder {
        View find(int id);
    }

    public void inject(final Activity activity) {
        ContentView cv = findContentView(activity.getClass());
        if (cv != null) {
            activity.setContentView(cv.value());
        }
        injectInto(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView cv = findContentView(fragment.getClass());
        if (cv == null) {
            return null;
        }
        final View root = inflater.inflate(cv.value(), container, false);
        injectInto(fragment, new Finder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
        return root;
    }

    private static ContentView findContentView(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                return cv;
            }
        }
        return null;
    }

    private static void injectInto(final Object target, Finder finder) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, finder.find(vi.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                Event ev = m.getAnnotation(Event.class);
                if (ev == null) {
                    continue;
                }
                m.setAccessible(true);
                Class<?> type = ev.type();
                Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (method.getDeclaringClass() == Object.class) {
                                    return method.getName().equals("equals") ? proxy == args[0]
                                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                            : "listener of " + m.getName();
                                }
                                Object r = m.invoke(target, args);
                                if (r == null && method.getReturnType() == boolean.class) {
                                    return false;
                                }
                                return r;
                            }
                        });
                String setter = "set" + type.getSimpleName();
                for (int id : ev.value()) {
                    View v = finder.find(id);
                    if (v == null) {
                        continue;
                    }
                    try {
                        v.getClass().getMethod(setter, type).invoke(v, listener);
                    } catch (Exception e) {
                        throw new RuntimeException("cannot bind " + setter + " on " + v, e);
                    }
                }
            }
        }
    }
}
