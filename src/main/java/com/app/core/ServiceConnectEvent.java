/*
 * Event published under the fixed EVENT_NAME that carries a service connection state and the class
 * it targets.
 */
package com.app.core;

public class ServiceConnectEvent extends BaseEvent {
    public static final String EVENT_NAME = "event.service.connect.changed";
    private final ConnectionState state;
    private final Class<?> serviceClass;

    /**
     * 发送ServiceConnectEvent事件
     *
     * @param state        the connection state
     * @param serviceClass 接受监听的Class对象
     */
    public ServiceConnectEvent(final ConnectionState state, final Class<?> serviceClass) {
        super(EVENT_NAME);
        this.state = state;
        this.serviceClass = serviceClass;

    }

    public boolean matches(final Class<?> eventClass) {
        // Compares class names rather than Class identity, so a same-named class from another
        // loader also matches; a null serviceClass never matches.
        return serviceClass != null && serviceClass.getName().equals(eventClass.getName());
    }

    public ConnectionState getState() {
        return state;
    }

    public enum ConnectionState {
        connected, disconnected, lost
    }
}
