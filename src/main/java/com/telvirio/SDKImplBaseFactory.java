/*
 * Base factory for the SDK. A subclass names a class, and createImpl builds it by reflection.
 */
package com.telvirio;

/**
 * 按实现类名创建 SDK 实现
 */
public abstract class SDKImplBaseFactory {

    public abstract String getImplClass();

    public TelviRio createImpl() {
        try {
            // The named class needs an accessible no-argument constructor. Any reflection failure
            // is rethrown as IllegalStateException carrying the class name.
            return (TelviRio) Class.forName(getImplClass()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + getImplClass(), e);
        }
    }
}
