package com.cyvirix.commons.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 枚举工具类
 */
public class EnumUtil {

    /**
     * 根据枚举自身的取值（如 MarkerEnum 的 id、ImageAlignEnum 的 align）查找枚举常量。
     * 取值是枚举中除 getName()（中文说明）以外返回 String 的 getter。
     * @param enumClass 枚举类型
     * @param value 取值
     * @return 对应的枚举常量，value 为 null 或没有对应常量时返回 null
     */
    public static <E extends Enum<E>> E valueOf(Class<E> enumClass, String value) {
        if (null == value) {
            return null;
        }
        for (E constant : enumClass.getEnumConstants()) {
            for (Method method : enumClass.getDeclaredMethods()) {
                if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 0 && method.getReturnType() == String.class
                        && method.getName().startsWith("get") && !"getName".equals(method.getName())) {
                    try {
                        if (value.equals(method.invoke(constant))) {
                            return constant;
                        }
                    } catch (ReflectiveOperationException e) {
                        // 不能调用的 getter 不参与比较
                    }
                }
            }
        }
        return null;
    }
}
