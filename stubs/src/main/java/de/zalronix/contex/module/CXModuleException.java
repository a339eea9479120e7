/*
 * Stand-in for the contex server's module exception, which no registry serves.
 */
package de.zalronix.contex.module;

public class CXModuleException extends Exception {
}
