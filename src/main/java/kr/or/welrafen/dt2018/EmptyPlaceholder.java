/*
 * Declares a class with no fields, methods or behaviour.
 */
package kr.or.welrafen.dt2018;

public class EmptyPlaceholder {
}
