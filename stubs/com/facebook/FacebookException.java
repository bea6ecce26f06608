// Stand-in for Facebook sign-in (a sign-in service, not served here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
