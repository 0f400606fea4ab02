package com.zendavia.cloudtech.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class InstanceUtil {

    /**
     * Creates the presenter that a screen names as type argument {@code i} of its base class
     * (e.g. {@code BaseActivity<LoginPresenter>}). Gives null when the base class has no such
     * argument or the class can't be created with its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Object o, int i) {
        Type superType = o.getClass().getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) superType).getActualTypeArguments()[i];
        // IPresenter<IView> arrives as a parameterized type; its raw class is the one to create.
        if (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        try {
            return ((Class<T>) arg).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
