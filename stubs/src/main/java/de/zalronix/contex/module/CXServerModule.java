/*
 * Stand-in for the contex server's module type, which no registry serves: a host asks start(),
 * and if it is true calls initialize with its own Spring context as the parent.
 */
package de.zalronix.contex.module;

import org.springframework.context.ApplicationContext;

public interface CXServerModule {

    String getModuleName();

    ModuleType getModuleType();

    boolean start();

    void initialize(ApplicationContext parent) throws CXModuleException;
}
