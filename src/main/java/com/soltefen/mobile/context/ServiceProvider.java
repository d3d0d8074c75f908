package com.soltefen.mobile.context;

/**
 * Gives a part access to the agent's services.
 */
public class ServiceProvider implements ServiceRegistry {

    public final ServiceRegistry registry;

    public ServiceProvider(ServiceRegistry registry) {
        this.registry = registry;
    }

    @Override
    public <T> T getService(int id) {
        return registry.getService(id);
    }
}
