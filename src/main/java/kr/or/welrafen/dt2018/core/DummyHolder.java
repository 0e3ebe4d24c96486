/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package kr.or.welrafen.dt2018.core;

public class DummyHolder {
}
