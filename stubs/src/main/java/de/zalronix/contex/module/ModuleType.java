/*
 * Stand-in for the contex server's module type, which no registry serves.
 */
package de.zalronix.contex.module;

public enum ModuleType {
    Management, Service
}
