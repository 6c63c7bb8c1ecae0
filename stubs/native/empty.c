/* Stand-in for the native libraries that the Java side only loads (liblua, libbsdiff): empty. */
