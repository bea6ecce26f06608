// Stand-in for Facebook's Graph API (a sign-in service, not served here).
package com.facebook;

public class GraphResponse {
}
