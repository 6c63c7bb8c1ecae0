/*
 * Declares an empty class with no members.
 */
package com.lanveria.utils;

public class FPSController {
}
