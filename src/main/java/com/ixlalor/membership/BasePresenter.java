/*
 * Presenter contract with two lifecycle hooks, start and destroy.
 */
package com.ixlalor.membership;

public interface BasePresenter {

    void start();

    void destroy();
}
