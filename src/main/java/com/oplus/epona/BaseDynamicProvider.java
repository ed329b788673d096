/*
 * Provides a provider name made of the authority field, a dot and the component the subclass
 * supplies.
 */
package com.oplus.epona;

public abstract class BaseDynamicProvider implements DynamicProvider {

    public String authority;

    public final String withAuthority(String component) {
        // If authority is still null, string concatenation gives "null.component" rather than
        // throwing.
        return this.authority + "." + component;
    }

    public abstract String getComponent();

    @Override
    public String getName() {
        return withAuthority(getComponent());
    }

}
