/* Stand-in for the Facebook SDK: Graph request methods. */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
