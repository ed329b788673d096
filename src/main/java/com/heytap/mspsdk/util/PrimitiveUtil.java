package com.heytap.mspsdk.util;

public class PrimitiveUtil {

    /**
     * 支持基本类型 Boolean boolean <br>
     * Byte byte Character char Integer int Float float Double double <br>
     * 其他类型返回 null
     *
     * @param clazz 返回类型
     * @return 根据返回类型自动生成的默认值
     */
    public static Object getDefaultValue(Class clazz) {
        // On a primitive class, isAssignableFrom matches only that same primitive. Each check
        // therefore covers just the wrapper and its primitive; long, short and everything else
        // fall through to null.
        if (Integer.class == clazz || int.class.isAssignableFrom(clazz)) {
            return 0;
        }
        if (Character.class == clazz || char.class.isAssignableFrom(clazz)) {
            return (char) 0;
        }
        if (Float.class == clazz || float.class.isAssignableFrom(clazz)) {
            return 0.0f;
        }
        if (Double.class == clazz || double.class.isAssignableFrom(clazz)) {
            return 0.0d;
        }
        if (Byte.class == clazz || byte.class.isAssignableFrom(clazz)) {
            return (byte) 0;
        }
        if (Boolean.class == clazz || boolean.class.isAssignableFrom(clazz)) {
            return Boolean.FALSE;
        }
        return null;
    }


}
