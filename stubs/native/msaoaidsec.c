/* Stand-in for libmsaoaidsec.so, the native part of the MSA OAID SDK (vendor library, not served by any registry).
 * The app only loads it (System.loadLibrary("msaoaidsec") in MyApp and SplashActivity's SecurityHelper); built by
 * the pom into target/native, which surefire puts on java.library.path. */
int msaoaidsec_version(void) { return 1; }
