package com.fm.commons.logic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance per class, made with its no-argument constructor on first use.
 */
public class BeanFactory {
    private static final Map<Class<?>, Object> beans = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getBean(Class<T> cls) {
        return (T) beans.computeIfAbsent(cls, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + c.getName(), e);
            }
        });
    }
}
