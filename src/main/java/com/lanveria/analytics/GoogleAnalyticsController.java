/*
 * Declares an empty class with no fields or methods.
 */
package com.lanveria.analytics;

public class GoogleAnalyticsController {
}
