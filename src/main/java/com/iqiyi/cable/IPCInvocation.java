package com.iqiyi.cable;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call to a module in another process: the module's class name, the method and its parameter
 * types, the arguments, and for async calls the binder results come back through.
 */
class IPCInvocation extends ParcelBlobCodec implements Parcelable {
    private String className;
    private String methodName;
    private Object[] arguments;
    private Class[] parameterTypes;
    private IBinder callbackBinder;

    private IPCInvocation(String className, String methodName, Object[] arguments, Class[] parameterTypes,
                          IBinder callbackBinder) {
        this.className = className;
        this.methodName = methodName;
        this.arguments = arguments;
        this.parameterTypes = parameterTypes;
        this.callbackBinder = callbackBinder;
    }

    static IPCInvocation createSync(String className, String methodName, Object[] arguments, Class[] parameterTypes) {
        return new IPCInvocation(className, methodName, arguments, parameterTypes, null);
    }

    static IPCInvocation createAsync(String className, String methodName, Object[] arguments, Class[] parameterTypes,
                                     IPCCallback.Stub callback) {
        return new IPCInvocation(className, methodName, arguments, parameterTypes, callback.asBinder());
    }

    String getClassName() {
        return className;
    }

    String getMethodName() {
        return methodName;
    }

    Object[] getArguments() {
        return arguments;
    }

    Class[] getParameterTypes() {
        return parameterTypes;
    }

    IBinder getCallbackBinder() {
        return callbackBinder;
    }

    /**
     * Drops the references this invocation holds; it is not used afterwards.
     */
    void recycle() {
        arguments = null;
        parameterTypes = null;
        callbackBinder = null;
        clearFlags();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(methodName);
        String[] typeNames = new String[parameterTypes == null ? 0 : parameterTypes.length];
        for (int i = 0; i < typeNames.length; i++) {
            typeNames[i] = parameterTypes[i].getName();
        }
        dest.writeStringArray(typeNames);
        dest.writeStrongBinder(callbackBinder);
        writePayload(dest, arguments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static Class<?> typeForName(String name) throws ClassNotFoundException {
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default: return Class.forName(name, false, IPCInvocation.class.getClassLoader());
        }
    }

    public static final Creator<IPCInvocation> CREATOR = new Creator<IPCInvocation>() {
        @Override
        public IPCInvocation createFromParcel(Parcel source) {
            String className = source.readString();
            String methodName = source.readString();
            String[] typeNames = source.createStringArray();
            Class[] types = new Class[typeNames.length];
            try {
                for (int i = 0; i < typeNames.length; i++) {
                    types[i] = typeForName(typeNames[i]);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            IBinder callbackBinder = source.readStrongBinder();
            IPCInvocation invocation = new IPCInvocation(className, methodName, null, types, callbackBinder);
            invocation.arguments = (Object[]) invocation.readPayload(source);
            return invocation;
        }

        @Override
        public IPCInvocation[] newArray(int size) {
            return new IPCInvocation[size];
        }
    };

    @Override
    public String toString() {
        return "IPCInvocation{" + className + "." + methodName + "}";
    }
}
