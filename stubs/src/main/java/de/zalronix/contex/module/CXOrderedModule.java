/*
 * Stand-in for the contex server's ordered module type, which no registry serves.
 */
package de.zalronix.contex.module;

public interface CXOrderedModule {

    int order();
}
