/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package com.prilatec.nvocc.model;

public class RobOrderModel {
}
