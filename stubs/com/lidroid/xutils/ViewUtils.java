/* Stand-in for xUtils 2 (not served by any registry), written for this project: ViewUtils. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills @ViewInject fields and wires @OnClick methods by reflection, walking the handler's class
 * and its superclasses until a framework class is reached.
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** The view is both the handler and the root its ids are looked up in. */
    public static void inject(View view) {
        injectObject(view, view);
    }

    /** Sets the @ContentView layout, if any, then injects from the activity's views. */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); !isFramework(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectObject(activity, activity.getWindow().getDecorView());
    }

    /** Injects the handler's fields and methods (e.g. a fragment or holder) from the given root view. */
    public static void inject(Object handler, View view) {
        injectObject(handler, view);
    }

    private static void injectObject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = root.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e(TAG, "cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view == null) {
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invoke(handler, method, v);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Object handler, Method method, View v) {
        try {
            // A click method with no parameters is also called here, whereas xUtils passes the
            // listener's arguments (the clicked View) to the method.
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, v);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFramework(Class<?> c) {
        if (c == null || c == Object.class) {
            return true;
        }
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }
}
