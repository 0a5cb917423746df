/*
 * Empty final class with no fields, methods or behavior.
 */
package transport.bus.tbilisi.ttc;

public final class AppInjectorPlaceholder {}
