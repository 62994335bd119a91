/*
 * Copies values from one object to another by reflection. Fields are paired by name and exact
 * type, and each value moves through the source's getter and the target's setter. Getter and
 * setter lookups fall back one level to the superclass. A field with no match is skipped, as is
 * one whose accessors are missing or fail, after its stack trace is printed, so the copy can be
 * partial.
 */
package com.velreren.youxi.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过同名字段的getter/setter复制属性
 */
public class BeanCopier {

    public static void copyProperties(Object newObject, Object oldObject) throws Exception {
        Class<?> oldClass = oldObject.getClass();
        Class<?> newClass = newObject.getClass();

        Field[] oldFields = oldClass.getDeclaredFields();

        // Superclass fields are used only when the source class declares none at all; otherwise
        // inherited fields are ignored.
        if (oldFields.length == 0) {
            oldFields = oldClass.getSuperclass().getDeclaredFields();
        }

        for (int i = 0; i < oldFields.length; i++) {

            String name = oldFields[i].getName();

            Field field = null;
            try {
                // getDeclaredField sees only fields declared by the target class itself, so a
                // field the target only inherits leaves this null and is skipped.
                field = newClass.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (field == null || oldFields[i].getType() != field.getType()) {
                continue;
            }

            // Accessor names come from capitalizing the first letter, so a field named age maps to
            // getAge and setAge; boolean fields are also looked up with the get prefix.
            String getMethodName = "get" + name.substring(0, 1).toUpperCase()
                    + name.substring(1);
            String setMethodName = "set" + name.substring(0, 1).toUpperCase()
                    + name.substring(1);
            try {

                Method getMethod = null;
                Method setMethod = null;
                try {
                    getMethod = oldClass.getDeclaredMethod(getMethodName);
                } catch (NoSuchMethodException e) {
                    getMethod = oldClass.getSuperclass().getDeclaredMethod(
                            getMethodName);
                }

                try {
                    setMethod = newClass.getDeclaredMethod(setMethodName,
                            oldFields[i].getType());
                } catch (NoSuchMethodException e) {
                    setMethod = newClass.getSuperclass().getDeclaredMethod(
                            setMethodName, oldFields[i].getType());
                }

                setMethod.invoke(newObject, getMethod.invoke(oldObject));

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
